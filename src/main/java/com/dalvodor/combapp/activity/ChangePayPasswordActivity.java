/*
 * Changes the six-digit pay password. The click checks that the new value and its confirmation
 * match and have length six, then a background thread sends the old, new and confirmation values,
 * and the handler shows the result. Success finishes the activity and leaves stored user data
 * untouched.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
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

import com.dalvodor.combapp.utils.HttpConnect;

public class ChangePayPasswordActivity extends Activity {
	private EditText newPsw, enterPsw, oldPsw;
	private Button btn_acp_submit;
	/**
	 * what 1 means the server returned exactly "1". Every other reply arrives as 0 and keeps the
	 * screen open for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(getApplicationContext(), "修改成功", 1).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "修改失败", 1).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_password);
		initTitleBar();
		oldPsw = (EditText) findViewById(R.id.et_acpp_oldpsw);
		newPsw = (EditText) findViewById(R.id.et_acpp_psw);
		enterPsw = (EditText) findViewById(R.id.et_acpp_enterpsw);
		btn_acp_submit = (Button) findViewById(R.id.btn_acpp_submit);
		btn_acp_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, mismatch first and then length. So "123" typed twice fails
				// on length, and "123456" with "123457" fails on mismatch.
				if (newPsw.getText().toString()
						.equals(enterPsw.getText().toString())) {
					if (newPsw.getText().toString().length() == 6) {
						new Thread() {
							public void run() {
								// Here the confirmation is sent too, as new_pay_password1, and
								// every value is URL-encoded.
								String result = HttpConnect
										.doGet("http://www.spaceshare.example/SpaceShareSystem/modifyPayPassword.action?pay_password="
												+ Uri.encode(oldPsw.getText().toString())
												+ "&new_pay_password="
												+ Uri.encode(newPsw.getText().toString())
												+ "&new_pay_password1="
												+ Uri.encode(enterPsw.getText().toString()));
								Log.e("--", "change:" + result);
								Message msg = new Message();
								if (result.equals("1")) {
									msg.what = 1;
								} else {
									msg.what = 0;
								}
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "密码必须为6位",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "两次密码不对",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText("修改支付密码");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
