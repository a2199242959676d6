/*
 * Withdraws part of an account balance. The caller passes the most that can be taken as maxPrice,
 * the user types an amount on an on-screen number pad, and after range checks a password pad
 * slides up. When the password is committed, a worker thread sends the amount and password to the
 * withdraw action and posts what 1, 2 or 3. The handler then closes the loading dialog and either
 * returns the remaining balance to the caller or slides the pad back down with an error toast. The
 * number keypad and the password pad are shown one at a time.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.ui.DoubleInputView;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.PasswordInput;
import com.dalvodor.combapp.utils.HttpConnect;

public class GetMoneyActivity extends Activity implements
		PasswordInput.PasswordInputInterface {
	private EditText money;
	private Button submit;
	private DoubleInputView div;
	private PasswordInput pi;
	private RelativeLayout rl_payarea;
	private Dialog dialog;

	/**
	 * Upper bound for one withdrawal, read once from the launching intent's extras and used for
	 * the hint, the range check and the remaining balance.
	 */
	private Double maxPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		maxPrice = getIntent().getExtras().getDouble("maxPrice");
		initTitleBar();
		money = (EditText) findViewById(R.id.et_agm_01);
		submit = (Button) findViewById(R.id.btn_agm_01);
		div = (DoubleInputView) findViewById(R.id.div_agm);
		pi = (PasswordInput) findViewById(R.id.pi_agm);
		rl_payarea = (RelativeLayout) findViewById(R.id.rl_agm_payarea);
		money.setHint("本次最多提现" + maxPrice + "元");
		// 不显示软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The amount is entered through the DoubleInputView keypad rather than the system
		// keyboard, so the soft keyboard is hidden here and again on each tap of the field.
		imm.hideSoftInputFromWindow(money.getWindowToken(), 0);

		pi.setInputInterface(this);
		// An empty listener makes the pay area clickable, so taps on it are consumed there instead
		// of reaching views underneath.
		rl_payarea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		div.setInputInterface(new DoubleInputView.DoubleInputInterface() {

			@Override
			public void doKey() {
				// Each key press replaces the field text with the keypad's whole current string,
				// which in turn fires the text watcher below.
				money.setText(div.getDoubleString());
			}

			@Override
			public void cancleAction() {

			}
		});

		money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不显示软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(money.getWindowToken(), 0);

				div.setVisibility(View.VISIBLE);
				rl_payarea.setVisibility(View.GONE);
				Log.e("--", "double");
			}
		});

		money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the background changes; the button stays clickable, which is why onClick
				// repeats the empty check.
				if (money.getText().length() > 0) {
					submit.setBackgroundResource(R.drawable.btn_blue_selector);
				} else {
					submit.setBackgroundResource(R.drawable.btn_cannot_use);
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
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 未输入金额时按钮不可用
				if (money.getText().length() == 0) {
					return;
				}
				// Both checks parse the text as a double. With a maxPrice of 100.0, 150 is
				// rejected as too large, "0" or "0.00" parses to 0 and is rejected, and 30.5 opens
				// the password pad.
				if (Double.parseDouble(money.getText().toString()) > maxPrice) {
					Toast.makeText(getApplicationContext(), "您输入的金额过大,请重新输入",
							Toast.LENGTH_LONG).show(); 
				} else if (Double.parseDouble(money.getText().toString()) == 0) {
					Toast.makeText(getApplicationContext(), "提现金额不能为0,请重新输入",
							Toast.LENGTH_LONG).show();
				} else {
					// 确认需要提现的金额
					payAction();
				}

			}
		});
	}

	// 初始化顶部bar
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("余额转出");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetMoneyActivity.this.finish();
			}
		});

	}

	// 弹起
	private void payAction() {
		// The pad is reset with reBuild, then slides over 500 ms from one full height of itself
		// below its place up to its place, while the keypad is hidden.
		pi.reBuild();
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation tranAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		tranAnimation.setDuration(500);
		animationSet.addAnimation(tranAnimation);
		pi.startAnimation(animationSet);
		rl_payarea.setVisibility(View.VISIBLE);
		div.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts with both the password area and the keypad hidden.
		rl_payarea.setVisibility(View.GONE);
		div.setVisibility(View.GONE);
	}

	@Override
	public void cancleAction() {

		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation tranAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		tranAnimation.setDuration(500);
		animationSet.addAnimation(tranAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding waits for the slide-down to finish so the movement stays visible.
				rl_payarea.setVisibility(View.GONE);
			}
		});
		pi.startAnimation(animationSet);

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "提现成功",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The remaining balance is maxPrice minus the submitted amount, sent back as a
				// string under "lessmoney" with result code 1; 100.0 minus 30.5 gives "69.5".
				bundle.putString("lessmoney", maxPrice-(Double.parseDouble(money.getText().toString()))+"");
				intent.putExtras(bundle);
				GetMoneyActivity.this.setResult(1, intent);
				GetMoneyActivity.this.finish();

			} else if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				cancleAction();
				Toast.makeText(getApplicationContext(), "提现失败",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				cancleAction();
				Toast.makeText(getApplicationContext(), "密码错误",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	@Override
	public void commit() {

		final String psw = PasswordInput.getPasswordString();

		// Only one loading dialog is made; a second commit while one is open reuses it.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(GetMoneyActivity.this,
					"正在请求", true);
			dialog.show();
		}
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String moneyString = money.getText().toString();
					// A trailing decimal point gets a zero added before the amount goes into the
					// query, so "12." becomes "12.0".
					String lastChar = moneyString.charAt(moneyString.length()-1)+"";
					Log.e("---", "a= "+lastChar);
					if(lastChar.equals(".")){
						moneyString+= "0";
					}
					String result = HttpConnect.doGet("http://www.spaceshare-server.example/SpaceShareSystem/withDraw.action?price="+moneyString+"&pay_password="
							+ psw);
					// Reply "1" is success (what 1) and "-6" is a wrong password (what 3); any
					// other reply, or an exception, becomes what 2.
					if (result.equals("1")) {
						message.what = 1;
						handler.sendMessage(message);
					} else if (result.equals("-6")) {
						message.what = 3;
						handler.sendMessage(message);
					} else {
						message.what = 2;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
					
				}
			};
		}.start();
	}
}
