/*
 * Collects a user name, sex, age and a password typed twice, and checks them when submit is
 * tapped. It then registers the account and updates sex and age with two requests on a worker
 * thread. The result comes back through the handler. what 1 shows success and closes the page so
 * the user can log in; any other code reports failure and leaves the page open.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

/**
 * 注册第二步：用户名、性别、年龄与密码（手机号已由服务器会话验证）
 */
public class RegisterUserinfoActivity extends Activity{

	private EditText et_aru_username;
	private EditText et_aru_age;
	private EditText et_aru_psw;
	private EditText et_aru_enterpsw;
	private LinearLayout ll_aru_sexmalepoint;
	private LinearLayout ll_aru_sexfemalepoint;
	private Button submit;
	/**
	 * The default matches the male marker. The two sex rows overwrite it and swap the theme and
	 * grey colors between their markers.
	 */
	private String sex = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_userinfo);
		TextView title = (TextView) findViewById(R.id.title_tv);
		ImageView back = (ImageView) findViewById(R.id.back_img);
		title.setText("完善资料");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_aru_username = (EditText) findViewById(R.id.et_aru_username);
		et_aru_age = (EditText) findViewById(R.id.et_aru_age);
		et_aru_psw = (EditText) findViewById(R.id.et_aru_psw);
		et_aru_enterpsw = (EditText) findViewById(R.id.et_aru_enterpsw);
		ll_aru_sexmalepoint = (LinearLayout) findViewById(R.id.ll_aru_sexmalepoint);
		ll_aru_sexfemalepoint = (LinearLayout) findViewById(R.id.ll_aru_sexfemalepoint);
		submit = (Button) findViewById(R.id.btn_aru_submit);
		findViewById(R.id.ll_aru_sexmale).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "男";
				ll_aru_sexmalepoint.setBackgroundResource(R.color.app_theme);
				ll_aru_sexfemalepoint.setBackgroundResource(R.color.app_grey);
			}
		});
		findViewById(R.id.ll_aru_sexfemale).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "女";
				ll_aru_sexmalepoint.setBackgroundResource(R.color.app_grey);
				ll_aru_sexfemalepoint.setBackgroundResource(R.color.app_theme);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name = et_aru_username.getText().toString();
				final String age = et_aru_age.getText().toString();
				final String psw = et_aru_psw.getText().toString();
				// The empty checks come before the match check, so an empty password is reported
				// as incomplete, not as mismatched. The confirm field is not checked for emptiness
				// here.
				if(name.equals("") || age.equals("") || psw.equals("")){
					Toast.makeText(getApplicationContext(), "请填写完整信息", Toast.LENGTH_LONG).show();
				}else if(!psw.equals(et_aru_enterpsw.getText().toString())){
					Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_LONG).show();
				}else{
					//注册并更新资料
					new Thread(){
						String str;
						public void run() {
							Message msg = new Message();
							// Name and sex go through UnicodeUtil before being joined into the
							// query string; the password and age are sent as typed.
							str = HttpConnect.doGet("http://www.spaceshare.example/SpaceShareSystem/registerUserAction.action?account="
									+ UnicodeUtil.stringToUnicode(name) + "&password=" + psw);
							Log.e("--", "register:" + str);
							// Only a body of exactly "1" counts as registered.
							if(str.equals("1")){
								// The profile update runs only after registration succeeds. Its
								// response is not read, so it cannot change the result code.
								HttpConnect.doGet("http://www.spaceshare.example/SpaceShareSystem/updateUser.action?sex="
										+ UnicodeUtil.stringToUnicode(sex) + "&age=" + age);
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							// The Toast and finish calls must run on the main thread, so the
							// worker only posts the code.
							handler.sendMessage(msg);
						};
					}.start();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This runs on the main thread, where the handler was created.
			if(msg.what == 1){
				Toast.makeText(getApplicationContext(), "注册成功，请登录", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
			}
		};
	};

}
