/*
 * Lets a user reset the login password by phone. A first tap requests an SMS code for a valid
 * phone number, and submit then sends that code with the new password. Each request runs on its
 * own thread, calls HttpConnect.doGet and posts a Message whose what code tells the handler which
 * toast to show. The handler runs on the thread that built the activity, so every view change
 * happens there. Codes 12 and 13 report the code request, 1 closes the screen after a reset, and
 * any other value reports a failed reset.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.HttpConnect;

public class ForgetPasswordActivity extends Activity{

	private TextView title;
	private ImageView back;
	private LinearLayout ll_afp_01;
	private LinearLayout ll_afp_02;
	private LinearLayout ll_getcode;
	private EditText telEditText;
	private EditText codeEditText;
	private EditText pswEditText;
	private EditText enterpswEditText;
	private Button submit;
	private TextView getCodeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		title = (TextView) findViewById(R.id.title_tv);
		back = (ImageView) findViewById(R.id.back_img);
		ll_afp_01 = (LinearLayout) findViewById(R.id.ll_afp_01);
		ll_afp_02 = (LinearLayout) findViewById(R.id.ll_afp_02);
		ll_getcode = (LinearLayout) findViewById(R.id.ll_afp_getcode);
		telEditText = (EditText) findViewById(R.id.et_afp_tel);
		codeEditText = (EditText) findViewById(R.id.et_afp_code);
		pswEditText = (EditText) findViewById(R.id.et_afp_psw);
		enterpswEditText = (EditText) findViewById(R.id.et_afp_enterpsw);
		submit = (Button) findViewById(R.id.btn_afp_submit);
		getCodeTextView = (TextView) findViewById(R.id.tv_afp_getcode);
		title.setText("忘记密码");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});
		ll_getcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty input is checked first, so CommonUtils.isMobileNO only sees a non-empty
				// number; either failure shows a toast and sends no request.
				if(telEditText.getText().toString().equals("")){
					Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				}else if (!CommonUtils.isMobileNO(telEditText.getText().toString())) {
					Toast.makeText(ForgetPasswordActivity.this, "手机号不合法", Toast.LENGTH_LONG).show();
				}else{
					//发送验证码
					new Thread(){
						String str;
						public void run() {
							try {
								Message msg = new Message();
								// The phone text is read again on the worker thread and added to
								// the query as typed; the server reply is compared as a plain
								// string.
								str = HttpConnect.doGet("http://www.spaceshare-server.example/SpaceShareSystem/sendForgetPasswordSMSAction.action?phone="+telEditText.getText().toString());
								Log.e("--", ""+str);
								
								// Only the exact reply "1" counts as sent (what 12); every other
								// reply becomes what 13.
								if(str.equals("1")){
									msg.what = 12;
								}else{
									msg.what = 13;
								}
								handler.sendMessage(msg);
							} catch (Exception e) {
							}
						};
					}.start();
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only equality of the two password fields is checked here, so an empty pair also
				// matches and is sent.
				if(pswEditText.getText().toString().equals(enterpswEditText.getText().toString())){
					
				//修改密码
				new Thread(){
				String str;
				public void run() {
					try {
						// Uri.encode percent-escapes both values so characters such as & or a
						// space cannot split the query; a password a&b goes out as a%26b.
						str = HttpConnect.doGet("http://www.spaceshare-server.example/SpaceShareSystem/forgetPW.action?code="+Uri.encode(codeEditText.getText().toString())+"&newPassword="+Uri.encode(pswEditText.getText().toString()));
						Log.e("--", ""+str);
						Message message = new Message();
						message.obj = str;
						// "1".equals accepts a null reply, which maps to 0 and the failure toast,
						// like any reply other than "1".
						message.what = "1".equals(str) ? 1 : 0;
						handler.sendMessage(message);
						
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_LONG).show();
					}
				};
					
				}.start();
				}else{
					Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
	}

	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			if(msg.what==1){
				Toast.makeText(getApplicationContext(), "成功修改密码", Toast.LENGTH_LONG).show();
				ForgetPasswordActivity.this.finish();
			}else if (msg.what==12) {
				Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_LONG).show();
				// The get-code label changes only on success; the row stays tappable, so another
				// tap requests another code.
				getCodeTextView.setText("已发送");
			}else if (msg.what ==13) {
				Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_LONG).show();
			}
			
		};
	};

	
	
}
