/*
 * Collects a title, price, time and content and sends them to the server, either as a new topic or
 * as a service under the stored topic. The "type" and "servicetype" extras are read in onCreate,
 * and the header shows the current user's avatar, name and address from StaticData.user. When
 * submit is pressed and every field is filled, a loading dialog appears and a worker thread makes
 * one GET request. The worker then posts what 2 (success) or what 0 (failure) to the handler. On
 * success the handler builds a ServiceBean from the fields, returns it to the caller and finishes.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.entity.ServiceBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class ReleaseTopicInfoActivity extends Activity {
	/**
	 * Loading dialog for the pending request; the handler dismisses it and sets it to null, so the
	 * next submit creates a new one.
	 */
	private Dialog dialog1;
	private Button btn_arti_nextstepcommit;
	private RoundImageView riv_arti_logo;
	private TextView nameTextView,addressTextView;
	private EditText et_arti_tops,et_arti_price,et_arti_time,et_arti_topcontent;
	private ServiceBean serviceBean;
	private String servicetype = "";
	private String type = "";
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views; only what 2 and what 0 are handled.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==2){
				if (dialog1!=null) {
					dialog1.dismiss();
					dialog1 = null;
				}
				Toast.makeText(getApplicationContext(), "发布话题成功", Toast.LENGTH_LONG).show();
				// The topic id is read back from StaticData. In the "first" branch the worker
				// stored the new id before posting, so the bean carries it. Price text such as
				// "12.5" becomes 12.5.
				serviceBean = new ServiceBean(0, Integer.parseInt(StaticData.getSPData(getApplicationContext(), "topic_id")), et_arti_tops.getText().toString(), et_arti_topcontent.getText().toString(), Double.parseDouble(et_arti_price.getText().toString()), et_arti_time.getText().toString());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("serviceBean", serviceBean);
				intent.putExtras(bundle);
				// Result code 1 with the bean under "serviceBean" lets the starting activity read
				// it in onActivityResult.
				setResult(1, intent);
				Log.e("---", "data  finish");
				finish();
			} else if(msg.what==0){
				if (dialog1!=null) {
					dialog1.dismiss();
					dialog1 = null;
				}
				Toast.makeText(getApplicationContext(), "发布话题失败", Toast.LENGTH_LONG).show();
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_topic_info);
		Bundle bundle = getIntent().getExtras();
		servicetype = bundle.getString("servicetype");
		// "first" selects publishMessage (new topic); any other value selects addService under the
		// saved topic_id.
		type = bundle.getString("type");
		initTitleBar();
		riv_arti_logo = (RoundImageView) findViewById(R.id.riv_arti_logo);
		et_arti_tops = (EditText)findViewById(R.id.et_arti_tops);
		et_arti_price = (EditText)findViewById(R.id.et_arti_price);
		et_arti_time = (EditText)findViewById(R.id.et_arti_time);
		et_arti_topcontent = (EditText)findViewById(R.id.et_arti_topcontent);
		btn_arti_nextstepcommit = (Button)findViewById(R.id.btn_arti_nextstepcommit);
		nameTextView = (TextView)findViewById(R.id.tv_arti_name);
		addressTextView = (TextView)findViewById(R.id.tv_arti_cityaddress);
		// The avatar URL is the server base plus the user's image_url; the placeholder shows until
		// Glide finishes loading.
		Glide.with(this).load("http://www.spaceshare.example/SpaceShareSystem/"+StaticData.user.getImage_url()).centerCrop().placeholder(R.mipmap.mine_logo).crossFade().into(riv_arti_logo);
		nameTextView.setText(UnicodeUtil.unicodeToString((StaticData.user.getAccount())));
		// City and street are each converted with UnicodeUtil.unicodeToString and joined by two
		// spaces.
		addressTextView.setText(UnicodeUtil.unicodeToString(StaticData.user.getCity())+"  "+UnicodeUtil.unicodeToString(StaticData.user.getStreet()));
		btn_arti_nextstepcommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: title, price, time, content. Only the first empty field is
				// reported, and nothing is sent.
				if (et_arti_tops.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入话题", Toast.LENGTH_LONG).show();
				} else if (et_arti_price.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入价格", Toast.LENGTH_LONG).show();
				} else if (et_arti_time.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入时间", Toast.LENGTH_LONG).show();
				} else if (et_arti_topcontent.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入话题内容", Toast.LENGTH_LONG).show();
				}
				else {
					// Creates a dialog only when none is showing; the request thread below still
					// starts on every valid tap.
					if(dialog1==null){
						dialog1 = LoadingDialog.createLoadingDialog(ReleaseTopicInfoActivity.this, "正在发布", false);
						dialog1.show();
					}
					new Thread() {
						@Override
						public void run() {
							// Created before the try so the catch can send the same message with
							// what 0 for any exception.
							Message message = new Message();
							try {
								if (type.equals("first")){
								// Type, title and content go through stringToUnicode; time and
								// price are appended exactly as typed.
								String path = "http://www.spaceshare.example/SpaceShareSystem/publishMessage.action?type="
										+ UnicodeUtil.stringToUnicode(servicetype)																	
										+ "&title="
										+ UnicodeUtil.stringToUnicode(et_arti_tops.getText().toString())																
										+ "&time=" 
										+ et_arti_time.getText().toString()
										+ "&price="
										+ et_arti_price.getText().toString()
										+ "&content=" 
										+ UnicodeUtil.stringToUnicode(et_arti_topcontent.getText().toString());
								String result = HttpConnect.doGet(path);
								// The reply is the new topic id as text. For example, "37" gives
								// id 37, which is stored as "37" with what 2. "0" or a negative
								// number gives what 0, and non-numeric text throws and lands in
								// the catch.
								int id = Integer.parseInt(result);
								if (id>0) {
									message.what = 2;
									// Stored before the message is sent, so the handler's
									// getSPData sees the new id.
									StaticData.setSPData(getApplicationContext(), "topic_id", id+"");
								} else
									message.what = 0;
								}else{
									// Attaches the service to the topic_id saved by an earlier
									// "first" publish.
									String path = "http://www.spaceshare.example/SpaceShareSystem/"+"addService.action?title="
												+ UnicodeUtil.stringToUnicode(et_arti_tops.getText().toString())																
												+ "&time=" 
												+ et_arti_time.getText().toString()
												+ "&price="
												+ et_arti_price.getText().toString()
												+ "&content=" 
												+ UnicodeUtil.stringToUnicode(et_arti_topcontent.getText().toString())
												+ "&topic_id=" 
												+ StaticData.getSPData(getApplicationContext(), "topic_id");
									String data =HttpConnect.doGet(path);
									// Only the exact reply "1" counts as success.
									if(data.equals("1")){
										message.what =2;
									}else{
										message.what = 0;
									}
								}
								// One send point shared by both branches.
								handler.sendMessage(message);
							} catch (Exception e) {
								message.what = 0;
								handler.sendMessage(message);
							}
						}
					}.start();
				}
			}
		});
		
	}
	/**
	 * Sets the title and shows the back image; back finishes without setting a result.
	 */
	private void initTitleBar(){
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("发布话题");
		ImageView back = (ImageView) findViewById(R.id.back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
