/*
 * Tops up the account balance. The amount is typed on the in-app DoubleInputView keypad, and the
 * system keyboard is kept hidden. Submit asks the server for an order number on a worker thread.
 * On what 1 the handler opens PayActivity with the amount, StaticData.SAVE_ACCOUNT and the order
 * number, then closes; on what 2 it asks the user to retry.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.ui.DoubleInputView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

public class SaveMoneyActivity extends Activity {
	private EditText money;
	private DoubleInputView div;
	private Button submit;
	/**
	 * Written by the worker before it posts what 1, so the handler reads the value returned by the
	 * request.
	 */
	private String orderNum = ""; 
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what==1){
				Intent intent = new Intent(SaveMoneyActivity.this,PayActivity.class);
				Bundle bundle = new Bundle();
				String amount = money.getText().toString();
				// The amount is never empty here, because submit refuses empty text. A trailing
				// dot is padded: "12." is sent as "12.0", while "12.5" is sent unchanged.
				String lastChar = ""+amount.charAt(amount.length()-1);
				Log.e("---", "a= "+lastChar);
				if (lastChar.equals(".")){
					bundle.putString("money", amount+"0");
					Log.e("---", "aa= "+lastChar);
				} else {
					bundle.putString("money", amount);
					Log.e("---", "aaa= "+lastChar);
				}
				bundle.putString("type", StaticData.SAVE_ACCOUNT);
				// PayActivity receives the amount under "money", the top-up kind under "type" and
				// the order number under "id".
				bundle.putString("id", orderNum);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing means back from PayActivity does not return to this form.
				finish();
			} else if (msg.what==2){
				Toast.makeText(getApplicationContext(), "请重试", Toast.LENGTH_LONG).show();
			}
		
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_money);
		initTitleBar();
		div = (DoubleInputView)findViewById(R.id.div_asm);
		money = (EditText)findViewById(R.id.et_asm_01);
		submit = (Button)findViewById(R.id.btn_asm_01);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Keyboard is hidden here and again on each tap, because all entry goes through div.
		imm.hideSoftInputFromWindow(money.getWindowToken(), 0); //强制隐藏键盘

		div.setInputInterface(new DoubleInputView.DoubleInputInterface() {
			
			@Override
			public void doKey() {
				// Each keypad press replaces the field text with the keypad's current string from
				// the static getDoubleString.
				money.setText(DoubleInputView.getDoubleString());
			}
			
			@Override
			public void cancleAction() {
				
			}
		});
		// Tapping the field reveals the keypad; onResume hides it again.
		money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(money.getWindowToken(), 0); //强制隐藏键盘
				div.setVisibility(View.VISIBLE);
				Log.e("--","double");
			}
		});
		money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the button background changes. The button stays clickable, and submit
				// itself checks for empty text.
				if (money.getText().length()>0){
					submit.setBackgroundResource(R.drawable.btn_blue_selector);
				} else {
					submit.setBackgroundResource(R.drawable.btn_cannot_use);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (money.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_LONG).show();
				} else {
					initOrderNum();
				}
			}
		});
		
		
		
	}
	/**
	 * The whole response body is taken as the order number; any exception posts what 2 instead.
	 */
	private void initOrderNum(){
		new Thread(){
			@Override
			public void run() {
				Message message = new Message();
				try {
					String url = "http://www.spaceshare.example/SpaceShareSystem/produceMoneyOrder.action";
					orderNum = HttpConnect.doGet(url);
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}.start();
	}
	
	private void initTitleBar(){
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title =(TextView)findViewById(R.id.title_tv);
		title.setText("余额充值");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on return, so the keypad appears only after the field is
		// tapped.
		div.setVisibility(View.GONE);
	}
}
