/*
 * Shows one order and, unless the screen is in view-only mode, lets the user post a comment on it.
 * onCreate binds the views, then getData reads the order, the view-only flag and the order type
 * from the intent extras. getData fetches the full order details on a background thread, and the
 * handler shows the result on the main thread. The header fields come straight from the passed
 * order, without waiting for the network. Submitting also runs in the background and reads the
 * detail bean that getData loaded. The handler's message codes connect the two threads, and the
 * loading dialog is shared between them.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.OrderAllInfoBean;
import com.dalvodor.combapp.entity.ProfessionOrderBean;
import com.dalvodor.combapp.entity.SpaceOrderAllInfoBean;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class ProfessionCommentActivity extends Activity {
	private TextView title;
	private TextView tv_apc_orderid;
	private TextView tv_apc_username;
	private TextView tv_apc_price01;
	private TextView tv_apc_time;
	private TextView tv_apc_title;
	private TextView et_apc_name;
	private TextView et_apc_tel;
	private TextView et_apc_content;
	private TextView tv_apc_price02;
	private TextView tv_apc_comment;
	private RoundImageView iv_apc_logo;
	private EditText et_apc_comment;
	private Button btn_apc_submit;
	//订单
	private ProfessionOrderBean orderBean;
	//是不是只看
	private boolean isLook;
	/**
	 * Shared by the load flow and the submit flow. It is created only when null and set back to
	 * null by the handler after dismissal, so at most one loading dialog shows at a time and the
	 * next request gets a fresh one.
	 */
	private Dialog dialog;
	//订单信息
	private OrderAllInfoBean orderAllInfoBean;
	/**
	 * Filled by the background load when type is "space". The space comment request reads its
	 * space id, so this bean must be loaded before a submit can succeed.
	 */
	private SpaceOrderAllInfoBean spaceOrderAllInfoBean;
	//类型
	private String type="";
	/**
	 * Runs on the main thread. Codes 1 and 5 fill the contact fields for profession and space
	 * orders, 2 reports a load failure, 3 reports success and closes the screen, and 4 reports a
	 * submit failure. Every branch dismisses the loading dialog first.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Name and remark arrive Unicode-escaped and are decoded for display; the phone
				// number is shown as received.
				et_apc_name.setText(UnicodeUtil.unicodeToString(orderAllInfoBean.getName()));
				et_apc_tel.setText(orderAllInfoBean.getPhone());
				et_apc_content.setText(UnicodeUtil.unicodeToString(orderAllInfoBean.getMark()));
			}else if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "加载失败", 1).show();
			}else if (msg.what == 3) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "提交成功", 1).show();
				finish();
			}else if (msg.what == 4) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "提交失败", 1).show();
			}else if (msg.what == 5) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				et_apc_name.setText(UnicodeUtil.unicodeToString(spaceOrderAllInfoBean.getName()));
				et_apc_tel.setText(spaceOrderAllInfoBean.getPhone());
				et_apc_content.setText(UnicodeUtil.unicodeToString(spaceOrderAllInfoBean.getMark()));
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_comment);
		tv_apc_orderid = (TextView) findViewById(R.id.tv_apc_orderid);
		tv_apc_username =(TextView) findViewById(R.id.tv_apc_username);
		tv_apc_price01 = (TextView) findViewById(R.id.tv_apc_price01);
		tv_apc_time=(TextView) findViewById(R.id.tv_apc_time);
		tv_apc_title = (TextView) findViewById(R.id.tv_apc_title);
		et_apc_name = (TextView) findViewById(R.id.et_apc_name);
		et_apc_tel=(TextView) findViewById(R.id.et_apc_tel);
		et_apc_content=(TextView) findViewById(R.id.et_apc_content);
		tv_apc_price02 = (TextView) findViewById(R.id.tv_apc_price02);
		tv_apc_comment = (TextView) findViewById(R.id.tv_apc_comment);
		iv_apc_logo = (RoundImageView) findViewById(R.id.iv_apc_logo);
		et_apc_comment =(EditText) findViewById(R.id.et_apc_comment);
		btn_apc_submit = (Button) findViewById(R.id.btn_apc_submit);
		title = (TextView) findViewById(R.id.title_tv);
		
		// getData must run after the views above are found, because it toggles the visibility of
		// the submit button, the comment box and its label. initTitleBar then reads isLook, which
		// getData sets.
		getData();
		initTitleBar();
		
		tv_apc_orderid.setText("订单号："+orderBean.getOrder_num());
		// When the order carries no username, the logged-in user's account from StaticData is
		// shown instead.
		if (orderBean.getUsername()!=null) {
			tv_apc_username.setText(UnicodeUtil.unicodeToString(orderBean.getUsername()));
		}else {
			tv_apc_username.setText(UnicodeUtil.unicodeToString(StaticData.user.getAccount()));
		}
		tv_apc_price01.setText("预计消费："+orderBean.getPrice());
		tv_apc_time.setText(orderBean.getOrder_time());
		tv_apc_price02.setText("消费："+orderBean.getPrice());
		// The image path from the order is appended to the server base path; mine_logo shows while
		// the image loads or if it is missing.
		Glide.with(this).load("http://www.share-server.example/SpaceShareSystem/"+orderBean.getImage_url()).centerCrop()
			.placeholder(R.mipmap.mine_logo).crossFade().into(iv_apc_logo);//图片
		btn_apc_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty comment is rejected with a prompt and no request is sent.
				// Whitespace-only text still passes this check.
				if (et_apc_comment.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入评价内容", 1).show();
				}else {
					if (dialog==null) {
						dialog = LoadingDialog.createLoadingDialog(ProfessionCommentActivity.this,"正在提交",false);
						dialog.show();
					}
					// If the detail load has not finished or has failed, the bean read below is
					// null. The resulting exception is caught and code 4 is sent.
					new Thread(){
						public void run() {
							Message message = new Message();
							try {
								// The endpoint depends on type: "space" comments against the space
								// id and "profession" against the topic id. Any other type sends
								// no message. The comment text is Unicode-escaped before it is put
								// in the query.
								if (type.equals("space")) {
									String string = HttpConnect.doGet("http://www.share-server.example/SpaceShareSystem/comment.action?order_id="+orderBean.getId()+"&space_id="+spaceOrderAllInfoBean.getSpace_id()+"&content="+UnicodeUtil.stringToUnicode(et_apc_comment.getText().toString()));
									// Only the exact body "1" counts as success; any other
									// response is reported as code 4.
									if (string.equals("1")) {
										message.what=3;
									}else {
										message.what=4;
									}
									handler.sendMessage(message);
								}else if (type.equals("profession")) {
									String string = HttpConnect.doGet("http://www.share-server.example/SpaceShareSystem/commentExpert.action?order_id="+orderBean.getId()+"&topic_id="+orderAllInfoBean.getTopic_id()+"&content="+UnicodeUtil.stringToUnicode(et_apc_comment.getText().toString()));
									if (string.equals("1")) {
										message.what=3;
									}else {
										message.what=4;
									}
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								message.what=4;
								handler.sendMessage(message);
							}
						};
					}.start();
				}
						
			}
		});
	}
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		if (isLook) {
			title.setText("订单详情");
		}else {
			title.setText("发表评价");
		}
		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Must run before initTitleBar, since it sets isLook, and after the views are bound.
	 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		orderBean = (ProfessionOrderBean) bundle.getSerializable("order");
		isLook = bundle.getBoolean("isLook");
		type = bundle.getString("type");
		// In view-only mode the comment input, its label and the submit button are hidden, so only
		// the order details remain.
		if (isLook) {
			btn_apc_submit.setVisibility(View.GONE);
			et_apc_comment.setVisibility(View.GONE);
			tv_apc_comment.setVisibility(View.GONE);
		}else {
			btn_apc_submit.setVisibility(View.VISIBLE);
			et_apc_comment.setVisibility(View.VISIBLE);
			tv_apc_comment.setVisibility(View.VISIBLE);
		}
		if (dialog==null) {
			dialog = LoadingDialog.createLoadingDialog(this,"正在加载",false);
			dialog.show();
		}
		new Thread(){
			public void run() {
				Message message = new Message();
				try {
					// A space order is looked up by its id and reported as code 5. A profession
					// order is looked up by its order number and reported as code 1. Network or
					// JSON parse errors become code 2.
					if (type.equals("space")) {
						String string = HttpConnect.doGet("http://www.share-server.example/SpaceShareSystem/findSpaceOrderInfo.action?id="+orderBean.getId());
						Gson gson = new Gson();
						spaceOrderAllInfoBean = gson.fromJson(string, SpaceOrderAllInfoBean.class);
						message.what=5;//加载完毕
						handler.sendMessage(message);
					}else if (type.equals("profession")) {
						String string = HttpConnect.doGet("http://www.share-server.example/SpaceShareSystem/findOrderInfo.action?order_num="+orderBean.getOrder_num());
						Gson gson = new Gson();
						orderAllInfoBean = gson.fromJson(string, OrderAllInfoBean.class);
						message.what=1;//加载完毕
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what=2;
					handler.sendMessage(message);
				}
			};
		}.start();
	}
}
