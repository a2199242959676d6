/*
 * Shows the logged-in user's expert profile from StaticData.user, with an edit icon that opens
 * ChangeProfessionInfoActivity. The views are bound once in onCreate and filled in onResume, so
 * the screen shows the current values each time it returns to the front.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class ProfessionPersonInfoActivity extends Activity {
	private TextView tv_appi_jobshow;
	private TextView tv_appi_cityaddress;
	private TextView tv_appi_username;
	private TextView tv_appi_company;
	private TextView tv_appi_email;
	private RoundImageView logo;
	private TextView tv_appi_aboutprofession;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_person_info);
		title=(TextView) findViewById(R.id.title_tv);
		tv_appi_jobshow = (TextView) findViewById(R.id.tv_appi_jobshow);
		tv_appi_cityaddress = (TextView) findViewById(R.id.tv_appi_cityaddress);
		tv_appi_aboutprofession = (TextView) findViewById(R.id.tv_appi_aboutprofession);
		tv_appi_username=(TextView) findViewById(R.id.tv_appi_username);
		tv_appi_company=(TextView) findViewById(R.id.tv_appi_company);
		tv_appi_email=(TextView) findViewById(R.id.tv_appi_email);
		logo=(RoundImageView) findViewById(R.id.riv_appi_logo);
		initTitleBar();
		
		
	}
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back_img);
		// The right-hand title image becomes the edit button.
		ImageView right = (ImageView) findViewById(R.id.right_img);
		title.setText("行家中心");
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.mipmap.editor);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ProfessionPersonInfoActivity.this,ChangeProfessionInfoActivity.class));
			
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The avatar path is appended to the server base path, with mine_logo shown while loading.
		Glide.with(this).load("http://www.share-server.example/SpaceShareSystem/"+StaticData.user.getImage_url()).centerCrop()
			.placeholder(R.mipmap.mine_logo).crossFade().into(logo);//图片
		// If any getter or decode throws, the fields after it keep their previous text. The email
		// is shown as stored, without Unicode decoding.
		try {
			tv_appi_username.setText(UnicodeUtil.unicodeToString(StaticData.user.getUsername()));
			tv_appi_jobshow.setText(UnicodeUtil.unicodeToString(StaticData.user.getOccupation()));
			tv_appi_aboutprofession.setText(UnicodeUtil.unicodeToString(StaticData.user.getIntroduction()));
			tv_appi_company.setText(UnicodeUtil.unicodeToString(StaticData.user.getCompany()));
			tv_appi_email.setText(StaticData.user.getEmail());
			// City and street are decoded separately and joined with three spaces.
			tv_appi_cityaddress.setText(UnicodeUtil.unicodeToString(StaticData.user.getCity())+"   "+UnicodeUtil.unicodeToString(StaticData.user.getStreet()));
		} catch (Exception e) {
		}
	
	}
		
}
