/*
 * Collects a customer's name, phone and remark for an order passed in through Intent extras, and
 * sends them to the server. onCreate reads the order fields, fills the summary views and checks
 * the form on submit. updateOrder then sends an HTTP GET on a worker thread, choosing the endpoint
 * and parameter names by the type extra, and posts the raw reply to handler. handler runs on the
 * main thread: a reply of "1" shows a confirmation dialog for SPACE_PAY orders or opens
 * PayActivity for PROFESSION_PAY orders, and any other reply shows an error toast.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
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
import com.dalvodor.combapp.ui.DialogAlert;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.DateTimeUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

/**
 * 完善订单信息的页面
 */
public class PrefectSpaceOrderActivity extends Activity {
	/**
	 * Endpoint for SPACE_PAY orders; PROFESSION_PAY orders go to productOrder.action on the same
	 * base.
	 */
	public static final String UPDATE_ORDER = "http://www.host.example/SpaceShareSystem/"
			+ "updateSpaceOrder.action";

	/** 提交按钮 */
	private Button submit;

	/** 姓名输入框 */
	private EditText nameEditText;
	/** 备注输入框 */
	private EditText markEditText;
	/** 手机输入框 */
	private EditText phoneEditText;
	/** logo */
	private RoundImageView iv_logo;

	/**
	 * Created in handler only after a successful SPACE_PAY reply.
	 */
	private DialogAlert dialogSubmitted;

	private TextView tv_apso_orderid;

	/**
	 * Both price views get the same text.
	 */
	private TextView tv_apso_price01;
	private TextView tv_apso_price02;
	private TextView tv_apso_time;
	/** 标题 */
	private TextView tv_apso_title;

	/** 用户名字 */
	private TextView tv_apso_username;

	/** 空间ID */
	private String spaceId = "";

	/** 订单ID */
	private String orderId = "";

	/** 订单号 */
	private String orderNum = "";

	/** 订单类型 */
	private String type = "";

	/** 价格 */
	private String price = "";

	/** 标题 */
	private String serviceName = "";

	/** 用户名字 */
	private String userName = "";

	/** 图片 */
	private String img_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefect_space_order);
		// Every order field below comes from the launching Intent's extras, and a string key that
		// is absent yields null.
		Bundle extras = getIntent().getExtras();
		spaceId = extras.getString("spaceId");
		orderId = extras.getString("orderId");
		orderNum = extras.getString("orderNum");
		serviceName = extras.getString("serviceName");
		userName = extras.getString("userName");
		// The price arrives as a double and is kept in string form, e.g. 120.0 becomes "120.0".
		// That text is shown in the views, sent in the request and passed on as the payment
		// amount. A missing key gives 0.0.
		price = extras.getDouble("price") + "";
		type = extras.getString("type");
		img_url = extras.getString("img_url");

		initTitleBar();

		submit = (Button) findViewById(R.id.btn_apso_submit);
		iv_logo = (RoundImageView) findViewById(R.id.iv_apso_logo);
		nameEditText = (EditText) findViewById(R.id.et_apso_name);
		markEditText = (EditText) findViewById(R.id.et_apso_content);
		phoneEditText = (EditText) findViewById(R.id.et_apso_tel);
		tv_apso_orderid = (TextView) findViewById(R.id.tv_apso_orderid);
		tv_apso_price01 = (TextView) findViewById(R.id.tv_apso_price01);
		tv_apso_price02 = (TextView) findViewById(R.id.tv_apso_price02);
		tv_apso_time = (TextView) findViewById(R.id.tv_apso_time);
		tv_apso_title = (TextView) findViewById(R.id.tv_apso_title);
		tv_apso_username = (TextView) findViewById(R.id.tv_apso_username);
		Glide
			.with(this)
			.load("http://www.host.example/SpaceShareSystem/"+img_url)
			.centerCrop()
			.placeholder(R.mipmap.mine_logo)
			.crossFade()
			.into(iv_logo);
		// Both order types fill the same three views in the same way; a type that matches neither
		// leaves them as the layout defines them.
		if (type.equals(StaticData.SPACE_PAY)) {
			tv_apso_title.setText(serviceName);
			tv_apso_username.setText(userName);
			tv_apso_orderid.setText("订单号：" + orderNum);

		} else if (type.equals(StaticData.PROFESSION_PAY)) {
			tv_apso_title.setText(serviceName);
			tv_apso_username.setText(userName);
			tv_apso_orderid.setText("订单号：" + orderNum);
		}
		// The time shown is the moment this page opens, not a time taken from the order.
		tv_apso_time.setText(DateTimeUtils.getNowTime());
		tv_apso_price01.setText("预计消费:¥" + price);
		tv_apso_price02.setText("预计消费:¥" + price);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: name present, phone
				// present, phone format per CommonUtils.isMobileNO, then remark present. Only when
				// all of them pass is the request sent.
				if (nameEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入姓名", 1).show();
				} else if (phoneEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入手机号码", 1).show();
				} else if (!CommonUtils.isMobileNO(phoneEditText.getText()
						.toString())) {
					Toast.makeText(getApplicationContext(), "手机格式不对", 1).show();
				} else if (markEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入备注", 1).show();
				} else {
					updateOrder();
				}
			}
		});
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView centerTextView = (TextView) findViewById(R.id.title_tv);
		centerTextView.setText("完善信息");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefectSpaceOrderActivity.this.finish();
			}
		});
	}

	/**
	 * 更改订单信息
	 */
	private void updateOrder() {
		// The network call runs off the main thread, and its reply goes back through handler,
		// because views may only be changed on the main thread.
		new Thread() {
			String str = "";

			@Override
			public void run() {
				try {
					// Name and remark are converted with UnicodeUtil.stringToUnicode before going
					// into the query, while phone, price and order number go in as typed.
					if (type.equals(StaticData.SPACE_PAY)) {
						str = HttpConnect
								.doGet(UPDATE_ORDER
										+ "?id="
										+ orderId
										+ "&username="
										+ UnicodeUtil
												.stringToUnicode(nameEditText
														.getText().toString())
										+ "&mark="
										+ UnicodeUtil
												.stringToUnicode(markEditText
														.getText().toString())
										+ "&price="
										+ price
										+ "&phone="
										+ phoneEditText.getText().toString()
										+ "&order_num=" + orderNum);
						// A message is sent only when the type matches one of the two kinds, and
						// it carries the reply unchanged as msg.obj.
						Message msg = new Message();
						msg.obj = str;
						handler.sendMessage(msg);
						Log.e("--", "updateOrder" + str);
					} else if (type.equals(StaticData.PROFESSION_PAY)) {
						// For PROFESSION_PAY orders, orderId is sent as topic_id and spaceId as
						// service_id.
						str = HttpConnect
								.doGet("http://www.host.example/SpaceShareSystem/"
										+ "productOrder.action"
										+ "?topic_id="
										+ orderId
										+ "&service_id="
										+ spaceId
										+ "&price="
										+ price
										+ "&order_num="
										+ orderNum
										+ "&username="
										+ UnicodeUtil
												.stringToUnicode(nameEditText
														.getText().toString())
										+ "&phone="
										+ phoneEditText.getText().toString()
										+ "&mark="
										+ UnicodeUtil.stringToUnicode(markEditText.getText().toString()));
						Message msg = new Message();
						msg.obj = str;
						handler.sendMessage(msg);
						Log.e("--", "updateOrder" + str);
					}
				} catch (Exception e) {
				}
			}

		}.start();
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, which is the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the exact reply "1" counts as success.
			if (msg.obj.equals("1")) {
				if (type.equals(StaticData.SPACE_PAY)) {
					dialogSubmitted = new DialogAlert(
							PrefectSpaceOrderActivity.this, false);
					dialogSubmitted.setContent("提交成功", "订单下单成功，请等待客服人员与您联系，并完成交易后付款！", "确定", "取消");
					// Both dialog buttons close this page.
					dialogSubmitted.setDialogCallback(
							new DialogAlert.Dialogconfirm() {

								@Override
								public void dialogdo() {
									finish();
								}
							}, new DialogAlert.Dialogcancel() {

								@Override
								public void dialogCancel() {
									finish();
								}
							});
					dialogSubmitted.show();
				} else if (type.equals(StaticData.PROFESSION_PAY)) {
					// PayActivity receives money, type, id (the order number) and goodsname, which
					// is built as serviceName(userName).
					Intent intent = new Intent(
							PrefectSpaceOrderActivity.this,
							PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("money", price);
					if (type.equals(StaticData.SPACE_PAY)) {
						bundle.putString("type", StaticData.SPACE_PAY);
						bundle.putString("id", orderNum);
						bundle.putString("goodsname",
								serviceName + "(" + userName + ")");
					} else if (type.equals(StaticData.PROFESSION_PAY)) {
						bundle.putString("type", StaticData.PROFESSION_PAY);
						bundle.putString("id", orderNum);
						bundle.putString("goodsname",
								serviceName + "(" + userName + ")");
					}
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing here means that going back from PayActivity skips this form.
					finish();
				}

			} else {
				Toast.makeText(getApplicationContext(), "错误", 1).show();
			}
			super.handleMessage(msg);
		}
	};
}
