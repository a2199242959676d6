/*
 * Lets a user register with a phone number and an SMS code. The code-request row and the next
 * button each start a background thread. The thread calls the server through HttpConnect.doGet,
 * turns the reply into a small message code and posts it to the handler. The handler then shows a
 * toast or opens RegisterUserinfoActivity on the UI thread. The phone number is checked with
 * CommonUtils.isMobileNO before either request is made. The service text opens WebViewActivity on
 * a fixed page.
 */
package com.dalvodor.combapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.RegisterUserinfoActivity;
import com.dalvodor.combapp.activity.WebViewActivity;
import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.HttpConnect;

public class RegisterFragment extends BaseFragment {
	private static final String TAG = "RegisterFragment";
	private EditText et_register_tel, et_register_code;
	private Button submit;
	private LinearLayout ll_register_getcode;
	private TextView tv_register_getcodetips;
	private TextView tv_register_service;

	private Activity mActivity;

	public static RegisterFragment newInstance() {
		RegisterFragment registerFragment = new RegisterFragment();
		return registerFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that the listeners and the handler can build toasts and intents from the host
		// activity.
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound here so that they exist before any listener or handler message touches
		// them.
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDisplay();
	}

	private void initViews(View view) {
		submit = (Button) view.findViewById(R.id.btn_register_next);
		et_register_tel = (EditText) view.findViewById(R.id.et_register_tel);
		et_register_code = (EditText) view.findViewById(R.id.et_register_code);
		tv_register_getcodetips = (TextView) view
				.findViewById(R.id.tv_register_getcodetips);
		tv_register_service = (TextView) view
				.findViewById(R.id.tv_register_service);

		ll_register_getcode = (LinearLayout) view
				.findViewById(R.id.ll_register_getcode);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The phone is validated first, and the code request is made only when the code
				// field is not empty, so at most one of the two toasts shows per click.
				if (!CommonUtils.isMobileNO(et_register_tel.getText().toString())) {
					Toast.makeText(mActivity, "手机号有误", Toast.LENGTH_LONG).show();

				} else {
					if (!et_register_code.getText().toString().equals("")) {
						new Thread() {

							@Override
							public void run() {
								// The request carries only the entered code, encoded with
								// Uri.encode; the phone field is not sent with it.
								String result = HttpConnect
										.doGet("http://www.app-host.example/SpaceShareSystem/registerPhone.action?code="
												+ Uri.encode(et_register_code.getText()
												.toString()));

								Message msg = new Message();
								// Reply mapping: "1" gives what 0, which opens the next step;
								// "-98" gives what 11, which says the account already exists; any
								// other reply gives what 1, which reports a wrong code.
								if (result.equals("1")) {
									msg.what = 0;

									handler.sendMessage(msg);
								} else if(result.equals("-98")){
									msg.what = 11;
									handler.sendMessage(msg);
								}
								else {
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}

						}.start();
					} else {
						Toast.makeText(mActivity, "请输入验证码",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		ll_register_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Thread() {

					@Override
					public void run() {
						Message msg = new Message();
						// All the checks run on the worker thread, and each branch only sets
						// msg.what. An empty field gives 5, a phone that fails isMobileNO gives 4,
						// a server reply of "1" gives 2, and any other reply gives 3. A single
						// sendMessage then reports the result.
						if (!et_register_tel.getText().toString().equals("")) {
							if (CommonUtils.isMobileNO(et_register_tel
									.getText().toString())) {
								// The phone text is appended to the query as typed, with no
								// encoding.
								String result = HttpConnect
										.doGet("http://www.app-host.example/SpaceShareSystem/registerPhoneSMSAction.action?phone="
												+ et_register_tel.getText()
												.toString());
								if (result.equals("1")) {
									msg.what = 2;
								} else {
									msg.what = 3;
								}
							} else {
								msg.what = 4;
							}
						} else {
							msg.what = 5;
						}
						handler.sendMessage(msg);
					}

				}.start();

			}
		});

		tv_register_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				// WebViewActivity receives the page address under the extra key "url".
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://www.app-host.example/SpaceShareSystem/service.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	// Reports the results of the background requests on the UI thread
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && isAdded()) {// 离开界面后不再打开下一步
				Intent intent = new Intent(mActivity,
						RegisterUserinfoActivity.class);
				startActivity(intent);

			} else if (msg.what == 1) {
				Toast.makeText(mActivity, "验证码错误", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				Toast.makeText(mActivity, "验证码已经发送", Toast.LENGTH_LONG).show();
				// The tip text stays "sent" until the view is recreated; nothing here resets it.
				tv_register_getcodetips.setText("已发送");
			} else if (msg.what == 3) {
				Toast.makeText(mActivity, "验证码获取失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 4) {
				Toast.makeText(mActivity, "手机号不合法", Toast.LENGTH_LONG).show();
			} else if (msg.what == 5) {
				Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_LONG).show();
			} else if (msg.what == 11) {
				Toast.makeText(mActivity, "账号已经存在", Toast.LENGTH_LONG).show();
			}

		}

	};

	/**
	 * Called from onActivityCreated after initViews has run; it has no body.
	 */
	private void initDisplay() {

	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

}
