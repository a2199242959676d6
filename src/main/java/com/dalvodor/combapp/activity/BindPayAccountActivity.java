/*
 * Lets the user bind a payment account and set a six-digit pay password through two chained server
 * calls. A click validates the fields, shows a loading dialog and sends the account on a
 * background thread. The handler's message codes drive the rest: 1 starts the password request; 2
 * closes the dialog, opens MyMoneyManagerActivity, refreshes StaticData.user in the background and
 * finishes; 3 closes the dialog and reports failure. The click listener and the handler share the
 * dialog field, and the dialog stays open across both requests.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

import com.google.gson.Gson;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

public class BindPayAccountActivity extends Activity {
	private EditText et_abpa_account, et_abpa_paypsw, et_abpa_enterpsw;
	private Button btn_abpa_submitaccount;
	private Dialog dialog;
	/**
	 * Runs on the thread that created the activity. Code 1 means the account request returned "1",
	 * 2 means the password request did, and 3 means either request failed or threw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 账号绑定成功，设置支付密码
				// The password request starts only from code 1, so it never runs unless the
				// account request returned "1".
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							String result = HttpConnect
									.doGet("http://www.spaceshare.example/SpaceShareSystem/setPayPassword.action?pay_password="
											+ Uri.encode(et_abpa_paypsw.getText()
													.toString()));
							if (result.equals("1")) {
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								msg.what = 3;
								handler.sendMessage(msg);
							}
						} catch (Exception ex) {
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				}.start();
			} else if (msg.what == 2) {// 密码设置成功
				// The null check and reset let a later click build a fresh dialog, since the click
				// listener only creates one when the field is null.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "设置成功", 1).show();
				Intent intent = new Intent(BindPayAccountActivity.this,
						MyMoneyManagerActivity.class);
				startActivity(intent);
				// Refreshes StaticData.user from findUserInfo without waiting; the parsed JSON
				// replaces the object whenever the request completes.
				new Thread() {
					@Override
					public void run() {
						String userStr = HttpConnect
								.doGet("http://www.spaceshare.example/SpaceShareSystem/findUserInfo.action");
						Log.e("---", userStr);
						Gson gson = new Gson();
						StaticData.user = gson.fromJson(userStr, UserInfo.class);
					}
				}.start();
				finish();
			} else if (msg.what == 3) {// 设置失败
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "设置失败，请重试", 1).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_pay_account);
		btn_abpa_submitaccount = (Button) findViewById(R.id.btn_abpa_submitaccount);
		et_abpa_account = (EditText) findViewById(R.id.et_abpa_account);
		et_abpa_paypsw = (EditText) findViewById(R.id.et_abpa_paypsw);
		et_abpa_enterpsw = (EditText) findViewById(R.id.et_abpa_enterpsw);

		initTitleBar();

		btn_abpa_submitaccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure: empty account, an account CommonUtils accepts
				// as neither a mobile number nor an email, empty pay password, mismatched
				// confirmation, then a length other than six. For example, "12345" typed twice
				// passes the earlier checks but is rejected here because its length is 5.
				if (et_abpa_account.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入支付宝账号",
							Toast.LENGTH_LONG).show();
				} else if (!CommonUtils.isMobileNO(et_abpa_account
						.getText().toString())
						&& !CommonUtils.isEmailNO(et_abpa_account
								.getText().toString())) {
					Toast.makeText(getApplicationContext(), "支付宝账号格式不对",
							Toast.LENGTH_LONG).show();
				} else {
					if (et_abpa_paypsw.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "支付密码不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						if (!et_abpa_enterpsw.getText().toString().equals(
								et_abpa_paypsw.getText().toString())) {
							Toast.makeText(getApplicationContext(), "密码不一致",
									Toast.LENGTH_LONG).show();
						} else {
							if (et_abpa_paypsw.getText().toString().length() == 6) {
								// A dialog is created and shown only when none is open, so
								// repeated clicks do not stack dialogs, but the request thread
								// still starts on each click.
								if (dialog == null) {
									dialog = LoadingDialog.createLoadingDialog(
											BindPayAccountActivity.this, "正在设置",
											false);
									dialog.show();
								}
								new Thread() {
									@Override
									public void run() {
										Message msg = new Message();
										try {
											String result = HttpConnect
													.doGet("http://www.spaceshare.example/SpaceShareSystem/payAccount.action?pay_account="
															+ Uri.encode(et_abpa_account
																	.getText()
																	.toString()));
											// Only the exact body "1" counts as success; any other
											// body or any exception sends code 3.
											if (result.equals("1")) {
												msg.what = 1;
												handler.sendMessage(msg);
											} else {
												msg.what = 3;
												handler.sendMessage(msg);
											}
										} catch (Exception ex) {
											msg.what = 3;
											handler.sendMessage(msg);
										}
									}
								}.start();
							} else {
								Toast.makeText(getApplicationContext(),
										"密码长度必须是6位", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		});
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText("设置支付账号及密码");
		ImageView titleBtnBack = (ImageView) findViewById(R.id.back_img);
		titleBtnBack.setVisibility(View.VISIBLE);
		titleBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
