/*
 * Wallet screen. onCreate shows a loading dialog and starts a worker thread that fetches the
 * account balance as text, stores it in lessmoney and signals the handler. Four rows open the
 * withdraw, top-up, change-pay-password and forgot-pay-password screens, and tapping the balance
 * opens the record list. The withdraw screen receives the balance as its maximum. On result code 1
 * it returns a new balance string that replaces the one shown.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.HttpConnect;

public class MyMoneyManagerActivity extends Activity {

	private RelativeLayout rl_ammm_getmoney;
	private RelativeLayout rl_ammm_savemoney;
	private RelativeLayout rl_ammm_changepsw;
	private RelativeLayout rl_ammm_forgetpsw;
	private Dialog dialog;
	private TextView tv_ammm_moneyless;
	/**
	 * The balance as text, shared by the worker thread, the handler, the withdraw click handler
	 * and onActivityResult.
	 */
	private String lessmoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money_manager);
		initTitleBar();
		rl_ammm_getmoney = (RelativeLayout)findViewById(R.id.rl_ammm_getmoney);
		rl_ammm_savemoney = (RelativeLayout)findViewById(R.id.rl_ammm_savemoney);
		rl_ammm_changepsw = (RelativeLayout)findViewById(R.id.rl_ammm_changepsw);
		rl_ammm_forgetpsw = (RelativeLayout)findViewById(R.id.rl_ammm_forgetpsw);
		tv_ammm_moneyless = (TextView)findViewById(R.id.tv_ammm_moneyless);
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(
					MyMoneyManagerActivity.this, "正在加载", false);
			dialog.show();
		}
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String str = HttpConnect.doGet("http://app-server.example/SpaceShareSystem/accountMoney.action");
					// Saved before parsing, so after a failure it holds the raw reply until the
					// handler resets it. For example, "12.5" parses to 12.5 and gives what 1, "-1"
					// gives what 2, and "" makes parseDouble throw, which is caught below as what
					// 2.
					lessmoney = str;
					// 网络出错时返回""或负的错误码
					message.what = Double.parseDouble(str) < 0 ? 2 : 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}

			}
		}.start();
		rl_ammm_getmoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMoneyManagerActivity.this,GetMoneyActivity.class);
				Bundle bundle = new Bundle();
				// The balance string is parsed again here, so "12.5" becomes a maxPrice of 12.5.
				bundle.putDouble("maxPrice", Double.parseDouble(lessmoney));
				intent.putExtras(bundle);
				// Request code 1. The reply is read in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		rl_ammm_savemoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyMoneyManagerActivity.this, SaveMoneyActivity.class));
			}
		});
		rl_ammm_changepsw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyMoneyManagerActivity.this, ChangePayPasswordActivity.class));
			}
		});
		rl_ammm_forgetpsw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyMoneyManagerActivity.this, ForgetPayPasswordActivity.class));
			}
		});
		tv_ammm_moneyless.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyMoneyManagerActivity.this, MyMoneyRecordActivity.class));
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Shows the server's text exactly as received, with no formatting.
				tv_ammm_moneyless.setText(lessmoney);
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Resetting to "0.0" keeps the parseDouble in the withdraw click from failing
				// after a load error, and gives a maximum of 0.
				lessmoney = "0.0";
				tv_ammm_moneyless.setText("加载失败");
				break;
			}
		}
	};
	
	private void initTitleBar() {
		ImageView back = (ImageView)findViewById(R.id.back_img);
		TextView titleTV = (TextView)findViewById(R.id.title_tv);
		titleTV.setText("我的钱包");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled, and requestCode is not checked.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			lessmoney = bundle.getString("lessmoney");
			tv_ammm_moneyless.setText(lessmoney);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
