/*
 * Builds one button per entry of btnNames at runtime and adds each to the test_useraction layout.
 * Clicking button i sends a GET to urls[i] with a fixed code and new password on a background
 * thread, and the reply is logged with the button's name.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvodor.combapp.utils.HttpConnect;

public class UesrActionActivity extends Activity {
	/**
	 * btnNames and urls are parallel arrays read with the same index; urls needs at least as many
	 * entries as btnNames, otherwise the lookup throws inside the try and the click does nothing.
	 */
	private String[] btnNames = { "客户端更新用户信息" };
	private String[] urls = { "http://www.shareserver.example/SpaceShareSystem/forgetPW.action" };
	private Button[] buttons;
	private LinearLayout test_useraction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uesr_action);
		test_useraction = (LinearLayout) findViewById(R.id.test_useraction);
		buttons = new Button[btnNames.length];
		for (int i = 0; i < btnNames.length; i++) {
			buttons[i] = new Button(getApplicationContext());
			buttons[i].setText(btnNames[i]);
			// This copy of i gives the anonymous listener a final value to capture, since the loop
			// variable itself changes.
			final int index = i;
			buttons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread() {
						String str;
						public void run() {
							try {
								str = HttpConnect
										.doGet(urls[index]
												+ "?code=681978&newPassword=12345678");
								Log.e("--", btnNames[index] + str);
							} catch (Exception e) {
							}

						};
					}.start();
				}
			});
			test_useraction.addView(buttons[i]);
		}
	}

}
