/*
 * Pays for an order passed in the intent extras (money, type, id, goodsname), either from the
 * account balance or through Alipay. Choosing balance and tapping pay slides up a PasswordInput.
 * Its commit callback sends the password and order number to the server on a worker thread. The
 * Alipay path calls AlipayService.pay; if that succeeds, it asks the server to confirm payment
 * with an action chosen by order type. Both paths report to the handler with a what code (1
 * success, 2 failure, 3 wrong password, 4 Alipay not completed); the handler also dismisses the
 * shared loading dialog and hides the password area.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.billing.AlipayService;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.PasswordInput;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

/**
 * 支付页面：余额支付（支付密码）或支付宝支付
 */
public class PayActivity extends Activity implements
		PasswordInput.PasswordInputInterface {
	private static final String SERVER = "http://www.spaceshare.example/SpaceShareSystem/";

	private TextView pay_title;
	private TextView tv_pay_allmoney;
	private TextView tv_pay_money;
	private RelativeLayout rl_pay_weilupay;
	private RelativeLayout rl_pay_alipay;
	private ImageView iv_weilupay_select;
	private ImageView iv_alipay_select;
	private Button btn_pay;
	private PasswordInput pi;
	private RelativeLayout rl_payarea;
	private Dialog dialog;

	private String money = "";
	/** 订单类型 */
	private String type = "";
	/** 订单号 */
	private String id = "";
	private String goodsname;
	/** 余额支付（否则支付宝） */
	private boolean isWeilupay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		Bundle extras = getIntent().getExtras();
		money = extras.getString("money");
		type = extras.getString("type");
		id = extras.getString("id");
		goodsname = extras.getString("goodsname");
		initTitleBar();
		pay_title = (TextView) findViewById(R.id.pay_title);
		tv_pay_allmoney = (TextView) findViewById(R.id.tv_pay_allmoney);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		rl_pay_weilupay = (RelativeLayout) findViewById(R.id.rl_pay_weilupay);
		rl_pay_alipay = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
		iv_weilupay_select = (ImageView) findViewById(R.id.iv_weilupay_select);
		iv_alipay_select = (ImageView) findViewById(R.id.iv_alipay_select);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		pi = (PasswordInput) findViewById(R.id.pi_ap);
		rl_payarea = (RelativeLayout) findViewById(R.id.rl_ap_payarea);

		// If goodsname is missing from the extras, the title falls back to the balance top-up
		// label.
		pay_title.setText(goodsname != null ? goodsname : "余额充值");
		tv_pay_allmoney.setText("¥" + money);
		tv_pay_money.setText("需支付：¥" + money);
		pi.setInputInterface(this);
		// An empty listener makes the area clickable, so taps on it are consumed and do not reach
		// the views beneath it.
		rl_payarea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// 充值只能用支付宝
		if (type.equals(StaticData.SAVE_ACCOUNT)) {
			// This hides the balance option and selects Alipay, so btn_pay can only take the
			// Alipay path for this order type.
			rl_pay_weilupay.setVisibility(View.GONE);
			select(false);
		}
		rl_pay_weilupay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select(true);
			}
		});
		rl_pay_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select(false);
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isWeilupay starts as true, so a balance payment is tried if neither option was
				// tapped.
				if (isWeilupay) {
					payAction();
				} else {
					alipay();
				}
			}
		});
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("支付");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * This keeps the flag and the two check icons in step, so exactly one option shows as
	 * selected.
	 */
	private void select(boolean weilupay) {
		isWeilupay = weilupay;
		iv_weilupay_select.setImageResource(weilupay ? R.mipmap.ok_select
				: R.mipmap.ok_noselect);
		iv_alipay_select.setImageResource(weilupay ? R.mipmap.ok_noselect
				: R.mipmap.ok_select);
	}

	// 弹起
	private void payAction() {
		// Earlier input is cleared every time the panel is shown.
		pi.reBuild();
		AnimationSet animationSet = new AnimationSet(true);
		// Y moves from one own-height below to zero, so the panel slides up from the bottom over
		// 500 ms.
		TranslateAnimation tranAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		tranAnimation.setDuration(500);
		animationSet.addAnimation(tranAnimation);
		pi.startAnimation(animationSet);
		rl_payarea.setVisibility(View.VISIBLE);
	}

	@Override
	public void cancleAction() {
		// PasswordInput calls this when the user dismisses it. It only hides the area; no request
		// is made.
		rl_payarea.setVisibility(View.GONE);
	}

	// 余额支付
	@Override
	public void commit() {
		// The password is read on the main thread, before the worker starts, from a static getter
		// on PasswordInput.
		final String psw = PasswordInput.getPasswordString();
		showDialog();
		new Thread() {
			public void run() {
				Message message = new Message();
				// SPACE_PAY orders use their own server action; every other type uses the expert
				// payment action.
				String action = type.equals(StaticData.SPACE_PAY) ? "spacePay"
						: "payExpertByAccount";
				String result = HttpConnect.doGet(SERVER + action
						+ ".action?order_num=" + id + "&pay_password=" + psw);
				// The server answers with a string: "1" means success, "-6" means wrong password,
				// and anything else means failure.
				if (result.equals("1")) {
					message.what = 1;
				} else if (result.equals("-6")) {
					message.what = 3;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	// 支付宝支付，付款后向服务器确认
	private void alipay() {
		showDialog();
		new Thread() {
			public void run() {
				Message message = new Message();
				// A false return means the user did not finish paying, so no confirmation request
				// is sent.
				if (!AlipayService.pay(id, money)) {
					message.what = 4;
				} else {
					// The default action is the top-up confirmation, and space and profession
					// orders replace it. For example, type PROFESSION_PAY confirms with
					// confirmAppointmentPaying_alipay.
					String action = "chargePaying_alipay";
					if (type.equals(StaticData.SPACE_PAY)) {
						action = "confirmSpacePaying";
					} else if (type.equals(StaticData.PROFESSION_PAY)) {
						action = "confirmAppointmentPaying_alipay";
					}
					String result = HttpConnect.doGet(SERVER + action
							+ ".action?order_num=" + id);
					message.what = result.equals("1") ? 1 : 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private void showDialog() {
		// The null check stops a second tap from opening another dialog while one is showing; the
		// handler sets dialog back to null.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(PayActivity.this,
					"正在支付", false);
			dialog.show();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// Every outcome hides the password area, but only success (1) closes the page.
			rl_payarea.setVisibility(View.GONE);
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "支付成功",
						Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "支付失败",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				Toast.makeText(getApplicationContext(), "支付密码错误",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 4) {
				Toast.makeText(getApplicationContext(), "支付未完成，订单未付款",
						Toast.LENGTH_LONG).show();
			}
		};
	};
}
