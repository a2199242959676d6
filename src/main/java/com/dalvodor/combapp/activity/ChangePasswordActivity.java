/*
 * Changes the login password. Once the new value and its confirmation match, a background thread
 * sends the old and new passwords, and the handler reads the outcome. On success it logs the user
 * out locally by clearing StaticData.user, setting isLive to false, blanking the saved username
 * and password and turning notifications off, then finishes.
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
import com.dalvodor.combapp.utils.StaticData;

public class ChangePasswordActivity extends Activity {
	private EditText newPsw, enterPsw, oldPsw;
	private Button btn_acp_submit;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG)
						.show();
				// Clears the session both in memory and in stored preferences, so the old
				// credentials are no longer kept after the change.
				StaticData.user = null;
				StaticData.isLive = false;
				StaticData.setSPData(ChangePasswordActivity.this, "username",
						"");
				StaticData.setSPData(ChangePasswordActivity.this, "psw", "");
				StaticData.setSPData(getApplicationContext(), "notify", "off");
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initTitleBar();
		oldPsw = (EditText) findViewById(R.id.et_acp_oldpsw);
		newPsw = (EditText) findViewById(R.id.et_acp_psw);
		enterPsw = (EditText) findViewById(R.id.et_acp_enterpsw);
		btn_acp_submit = (Button) findViewById(R.id.btn_acp_submit);
		btn_acp_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Equality of the two fields is the only local check; empty or short values are
				// sent as they are.
				if (newPsw.getText().toString()
						.equals(enterPsw.getText().toString())) {
					new Thread() {
						public void run() {
							// Only the old and new passwords are sent, each URL-encoded with
							// Uri.encode; the confirmation stays local.
							String result = HttpConnect
									.doGet("http://www.spaceshare.example/SpaceShareSystem/changePSW.action?password="
											+ Uri.encode(oldPsw.getText().toString())
											+ "&newPassword="
											+ Uri.encode(newPsw.getText().toString()));
							Log.e("--", "change:" + result);
							Message msg = new Message();
							// Any body except exactly "1" becomes code 0, which the handler shows
							// as failure.
							if (result.equals("1")) {
								msg.what = 1;
							} else {
								msg.what = 0;
							}
							handler.sendMessage(msg);
						}
					}.start();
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
		tv.setText("修改密码");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
