/*
 * Lets the user publish up to three topics under one service type. onCreate shows a loading dialog
 * and fetches the type names on a background thread, decoding each with UnicodeUtil into
 * type_list; the handler then closes the dialog and shows a toast if the load failed. Picking a
 * type fills the label, and the add button opens ReleaseTopicInfoActivity. Each ServiceBean it
 * returns is appended and the topic rows are redrawn. Once a topic exists the type is locked, and
 * finish clears the stored topic_id before closing.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.ServiceBean;
import com.dalvodor.combapp.entity.TypelistBean;
import com.dalvodor.combapp.ui.DialogAlert;
import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyTopicManagerActivity extends Activity{

	private ImageView iv_amtm_addtopic;
	private LinearLayout ll_service;
	private TextView tv_amtm_selecttype;
	private LayoutInflater inflater;
	private DialogSelect selectDialog;
	private DialogAlert dialogExit;
	private Dialog dialog;
	//下拉类型
	private ArrayList<String> type_list = new ArrayList<String>();
	//类型下拉标记
	private int poi = -1;
	//放置serviceBean的集合
	private ArrayList<ServiceBean> serviceBeans = new ArrayList<ServiceBean>();
	
	/**
	 * Runs on the main thread. what 1 means the type list loaded, and what 2 means the load failed
	 * or returned nothing; in both cases the loading dialog is dismissed and the field set to
	 * null.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;

			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic_manager);
		
		initTitleBar();
		iv_amtm_addtopic = (ImageView)findViewById(R.id.iv_amtm_addtopic);
		ll_service = (LinearLayout)findViewById(R.id.ll_amtm_service);
		tv_amtm_selecttype = (TextView)findViewById(R.id.tv_amtm_selecttype);
		inflater = LayoutInflater.from(getApplicationContext());
		
		// The null check keeps this to one loading dialog; the handler sets the field back to null
		// after dismissing it.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(MyTopicManagerActivity.this, "正在加载", false);
			dialog.show();
		}
		new Thread(){
			
			public void run() {
				
				Message message = new Message();
				try {
					String res = HttpConnect
							.doGet("http://www.server.example/SpaceShareSystem/getAllType.action");
					// An empty body and an empty JSON array both mean there are no types and are
					// reported as failure (what 2), as are the exceptions caught below.
					if (res.equals("")) {
						message.what = 2;
						handler.sendMessage(message);
					} else if (res.equals("[]")) {
						message.what = 2;
						handler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<List<TypelistBean>>() {
						}.getType();
						ArrayList<TypelistBean> typelistBeans = gson.fromJson(
								res, type);
						for (int i = 0; i < typelistBeans.size(); i++) {
							type_list.add(UnicodeUtil.unicodeToString(typelistBeans
									.get(i).getSort()));
						}
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}
			}
			
		}.start();
		
		iv_amtm_addtopic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label must no longer read 选择类型; only the select dialog replaces that text
				// with a chosen type.
				if (tv_amtm_selecttype.getText().toString().equals("选择类型")) {
					Toast.makeText(getApplicationContext(), "请选择类型再添加", Toast.LENGTH_LONG).show();
				} else {
					// The first topic carries the chosen type with mode first and request code 1.
					// Later topics send mode notfirst with an empty type and request code 2, as
					// the type is fixed once a topic exists.
					if (serviceBeans.size() == 0) {
						Intent intent = new Intent(MyTopicManagerActivity.this, ReleaseTopicInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "first");
						bundle.putString("servicetype", tv_amtm_selecttype.getText().toString());
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(MyTopicManagerActivity.this, ReleaseTopicInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "notfirst");
						bundle.putString("servicetype", "");
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
					}
				}
			}
		});
		
		tv_amtm_selecttype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type can be changed only while no topic has been added.
				if (serviceBeans.size() == 0) {
					selectDialog = new DialogSelect(MyTopicManagerActivity.this, R.style.dialog_select,
							new DialogSelect.LeaveDialogListener() {

								@Override
								public void onClick(View view) {
									// The clicked view's id is used directly as the index into
									// type_list and stored in poi, so the dialog's item views must
									// carry their positions as ids.
									int id = view.getId();
									poi = id;
									tv_amtm_selecttype
											.setText(type_list.get(poi));
									selectDialog.cancel();
								}

							}, "选择类型",
							type_list.toArray(new String[type_list.size()]),
							poi);
					selectDialog.show();
				} else {
					Toast.makeText(getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	//初始化显示的界面
	private void initView() {
		
		// Rebuilds every row from serviceBeans on each call, so the container matches the list. A
		// single holder object is reused for each row because its fields are needed only while
		// that row is filled.
		ll_service.removeAllViews();
		LinearLayout[] serviceLayout = new LinearLayout[serviceBeans.size()];
		TopServiceView serviceView = new TopServiceView();
		for (int i = 0 ; i < serviceBeans.size() ; i++) {
			serviceLayout[i] = (LinearLayout)inflater.inflate(R.layout.profession_topic_item, null);
			serviceView.tv_pti_money = (TextView)serviceLayout[i].findViewById(R.id.tv_pti_money);
			serviceView.tv_pti_name = (TextView)serviceLayout[i].findViewById(R.id.tv_pti_name);
			serviceView.tv_pti_content = (TextView)serviceLayout[i].findViewById(R.id.tv_pti_content);
			serviceView.tv_pti_time = (TextView)serviceLayout[i].findViewById(R.id.tv_pti_time);
			serviceView.tv_pti_share = (TextView)serviceLayout[i].findViewById(R.id.tv_pti_share);
			serviceView.iv_pti_share = (ImageView)serviceLayout[i].findViewById(R.id.iv_pti_share);
			serviceView.iv_pti_download = (ImageView)serviceLayout[i].findViewById(R.id.iv_pti_download);
			
			// For example, price 50 and time 2 show as ¥50/次 and 2小时.
			serviceView.tv_pti_money.setText("¥"+serviceBeans.get(i).getPrice()+"/次");
			serviceView.tv_pti_name.setText(serviceBeans.get(i).getTitle());
			serviceView.tv_pti_content.setText(serviceBeans.get(i).getContent());
			serviceView.tv_pti_time.setText(serviceBeans.get(i).getTime()+"小时");
			serviceView.iv_pti_share.setVisibility(View.GONE);
			serviceView.tv_pti_share.setVisibility(View.GONE);
			ll_service.addView(serviceLayout[i]);
		}
		
		// Three topics is the limit: the add button is hidden, and nothing here shows it again.
		if (serviceBeans.size() == 3) {
			iv_amtm_addtopic.setVisibility(View.GONE);
		}
		
	}
	
	private void initTitleBar(){

		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("发布话题");
		ImageView titleBtnBack = (ImageView)findViewById(R.id.back_img);
		titleBtnBack.setVisibility(View.VISIBLE);
		titleBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				exit();
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 with non-null data adds a topic, read from the extras key serviceBean.
		// The request code is not checked, so the first and later launches are handled the same
		// way.
		if (resultCode == 1) {
			if (data != null) {
				ServiceBean serviceBean = (ServiceBean)data.getExtras().getSerializable("serviceBean");
				serviceBeans.add(serviceBean);
				initView();
				Log.e("---", "data not null");
			}else {
				Log.e("---", "data  null");
			}
		}else {
			Log.e("---", "data  heh");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores an empty topic_id through StaticData.setSPData before closing, so this runs for the
	 * confirmed back button and for any other finish call.
	 */
	public void finish() {
		// 退出发送话题的Activity,清空SP中的话题ID
		StaticData.setSPData(getApplicationContext(), "topic_id", "");
		super.finish();
	}
	
	private void exit() {
		// Only the confirm callback calls finish; the cancel callback does nothing and leaves the
		// screen open.
		dialogExit = new DialogAlert(MyTopicManagerActivity.this, false);
		dialogExit.setContent("退出", "是否退出？", "确定", "取消");
		dialogExit.setDialogCallback(new DialogAlert.Dialogconfirm() {

			@Override
			public void dialogdo() {
				MyTopicManagerActivity.this.finish();
			}
		}, new DialogAlert.Dialogcancel() {

			@Override
			public void dialogCancel() {
				
			}
		});
		dialogExit.show();
	}
	
	//话题条目的视图控件
	public class TopServiceView{
		//发布话题的模板
		private TextView tv_pti_content,tv_pti_money,tv_pti_name;
		private TextView tv_pti_time,tv_pti_share;
		private ImageView iv_pti_download,iv_pti_share;
	}

}
