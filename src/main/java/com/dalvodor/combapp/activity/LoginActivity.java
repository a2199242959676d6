/*
 * Phone-and-password login screen. initViews wires the title bar, the password clear icon and the
 * login and register buttons. Tapping login copies both fields into static fields and starts a
 * worker thread that fetches the server time, hashes the password with it, calls the login
 * endpoint and posts the raw reply to the handler. The handler runs on the main thread and either
 * opens MainActivity and closes this screen, or shows a failure toast. The activity registers
 * itself with AppManager in initViews and deregisters in onDestroy.
 */
package com.dalvodor.combapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.utils.AppManager;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.MD5;

import java.net.URLEncoder;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";

	private EditText username;
	private EditText password;
	private ImageView clear;
	private Button loginBtn;
	private Button registerBtn;
	private AppManager appManager;
	/**
	 * Written on the main thread in login() just before the worker thread starts, then read inside
	 * that thread.
	 */
	private static String user;
	private static String psw;

	public static final String USER_LOGIN_URL = "http://app-server.example/SpaceShareSystem/userLogin.action";

	/**
	 * Returns the server's current time as text, which login() puts in front of the password hash
	 * so the value sent depends on that time.
	 */
	public static final String CURRENT_TIME = "http://app-server.example/SpaceShareSystem/getSystemMilli.action";

	@Override
	protected void initVariables() {
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText("登录");
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		initTitleBar();

		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		username = (EditText) findViewById(R.id.et_login_username);
		password = (EditText) findViewById(R.id.et_login_password);
		clear = (ImageView) findViewById(R.id.iv_login_clearpsw);
		loginBtn = (Button) findViewById(R.id.btn_login_login);
		registerBtn = (Button) findViewById(R.id.btn_login_register);

		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s, so the clear icon shows only while the password
				// holds at least one character.
				if (password.getText().length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearPsw();
			}
		});

		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		registerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoRegister();
			}
		});
	}
	/**
	 * Receives the login reply, and only the exact string "1" counts as success. On any exception
	 * the worker sends the Integer -1, which never equals "1", so that path also ends in the
	 * toast.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj.equals("1")) {
				Log.d("nimabi", "成狗");
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
				finish();
			} else {
				Toast.makeText(LoginActivity.this, "登录失败,请检查手机号或密码", Toast.LENGTH_LONG).show();
			}

			return false;
		}
	});
	@Override
	protected void loadData() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// 移除此activity
		appManager.finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.comb_enter_anim, R.anim.comb_exit_anim);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	private void clearPsw() {
		password.setText("");
	}

	private void login() {
		username.clearFocus();
		password.clearFocus();
		user = username.getText().toString();
		psw = password.getText().toString();
		// Both HTTP calls run off the main thread, and the outcome reaches the UI only through
		// handler.
		new Thread() {
			String currentTime;
			Message msg;
			String result;
			String encodePsw;
			public void run() {
				try {
					currentTime = HttpConnect.doGet(CURRENT_TIME);
					// password is sent as md5(serverTime + md5(password))
					String md5Psw = MD5.MD5ForLowerCase(psw);
					encodePsw = MD5.MD5ForLowerCase(currentTime + md5Psw);
					// The phone number is URL-encoded as UTF-8, while encodePsw is appended
					// exactly as MD5 returned it.
					result = HttpConnect.doGet(USER_LOGIN_URL + "?phone="
							+ URLEncoder.encode(user, "UTF-8") + "&password=" + encodePsw);
					Log.d("nimabi", "---USER_LOGIN_URL---" + result);
					msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg = new Message();
					msg.obj = -1;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Opens the first registration screen without finishing this one, so going back returns to
	 * login.
	 */
	private void gotoRegister() {
		Intent intent = new Intent(LoginActivity.this,
				RegisterFirstActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.comb_enter_anim, R.anim.comb_exit_anim);
	}
}
