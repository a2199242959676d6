/*
 * Resets the payment password. One tap asks the server to text a code, and submit sends that code
 * with the new password once both entries match and are six characters long. Both requests run on
 * new threads and report through what codes: 12 or 13 for the code request, 1 for a successful
 * change and anything else for a failure. The handler then updates the views on the activity's own
 * thread.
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

public class ForgetPayPasswordActivity extends Activity {

	
	private TextView title;
	private ImageView back;
	private LinearLayout ll_afp_01;
	private LinearLayout ll_afp_02;
	private LinearLayout ll_getcode;
	private EditText pswEditText;
	private EditText codeEditText;
	private EditText enterpswEditText;
	private Button submit;
	private TextView getCodeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_password);
		title = (TextView) findViewById(R.id.title_tv);
		back = (ImageView) findViewById(R.id.back_img);
		ll_afp_01 = (LinearLayout) findViewById(R.id.ll_afpp_01);
		ll_afp_02 = (LinearLayout) findViewById(R.id.ll_afpp_02);
		ll_getcode = (LinearLayout) findViewById(R.id.ll_afpp_getcode);
		pswEditText = (EditText) findViewById(R.id.et_afpp_psw);
		codeEditText = (EditText) findViewById(R.id.et_afpp_code);
		enterpswEditText = (EditText) findViewById(R.id.et_afpp_enterpsw);
		submit = (Button) findViewById(R.id.btn_afpp_submit);
		getCodeTextView = (TextView) findViewById(R.id.tv_afpp_getcode);
		title.setText("忘记支付密码");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetPayPasswordActivity.this.finish();
			}
		});
		ll_getcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					//发送验证码
					new Thread(){
						String str;
						public void run() {
							try {
								Message msg = new Message();
								// The code request carries no phone number or other parameter;
								// only the reply "1" maps to what 12, and anything else maps to
								// 13.
								str = HttpConnect.doGet("http://www.spaceshare-server.example/SpaceShareSystem/sendPayPasswordSMS.action");
								Log.e("--", ""+str);
								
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
		});

		
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pswEditText.getText().toString().equals(enterpswEditText.getText().toString())){
					// Length is checked after the match, so mismatched entries report the mismatch
					// first; "12345" gets the six-character toast, while "123456" is sent. The
					// check counts characters, not digits.
					if(pswEditText.getText().toString().length() == 6){
					//修改支付密码
					new Thread(){
					String str;
					// The Message is created when the thread object is built on the click, then
					// filled and posted from run.
					Message message = new Message();
					public void run() {
						// The code and the new password are added to the query as typed.
						str = HttpConnect.doGet("http://www.spaceshare-server.example/SpaceShareSystem/forgetPayPassword.action?code="+codeEditText.getText().toString()+"&new_pay_password="+pswEditText.getText().toString());
						Log.e("--", ""+str);
						
						message.obj = str;
						// A null reply, or any reply other than "1", becomes what 0, which the
						// handler's last branch shows as a failed change.
						message.what = "1".equals(str) ? 1 : 0;
						handler.sendMessage(message);
					};
						
					}.start();
					}else{
						Toast.makeText(getApplicationContext(), "密码必须为6位", Toast.LENGTH_LONG).show();
					}
					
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
				ForgetPayPasswordActivity.this.finish();
			}else if (msg.what==12) {
				Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_LONG).show();
				getCodeTextView.setText("已发送");
			}else if (msg.what ==13) {
				Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_LONG).show();
			}
			
		};
	};
}
