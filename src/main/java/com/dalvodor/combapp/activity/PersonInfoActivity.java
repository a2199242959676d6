/*
 * Shows the profile of the user held in StaticData.user. It loads a round avatar with Glide and
 * fills in the account, the city and street, the company and the introduction, each decoded by
 * UnicodeUtil.unicodeToString before display. Tapping the avatar row opens UploadUserLogoActivity,
 * and tapping the name row opens ChangeUserInfoActivity. When the page resumes, only the account
 * text is read again, so the other fields keep the values set in onCreate until the activity is
 * created anew.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

/**
 * 个人信息的页面
 */
public class PersonInfoActivity extends Activity {
    private RoundImageView logo;
    private TextView name;
    private TextView address;
    private TextView job;
    private TextView content;

    private RelativeLayout rl_api_logo;
    private RelativeLayout rl_api_name;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // initTitleBar has to run after setContentView, because it looks up the title bar views in
        // the layout that call inflates.
        initTitleBar();
        name = (TextView) findViewById(R.id.tv_api_name);
        address = (TextView) findViewById(R.id.tv_api_address);
        job = (TextView) findViewById(R.id.tv_api_job);
        content = (TextView) findViewById(R.id.tv_api_content);
        rl_api_logo = (RelativeLayout)findViewById(R.id.rl_api_logo);
        rl_api_name = (RelativeLayout)findViewById(R.id.rl_api_name);
        logo = (RoundImageView) findViewById(R.id.iv_api_11);

        // The image path stored on the user is appended to a fixed server base, and the
        // placeholder logo is shown while the image loads.
        Glide
                .with(this)
                .load("http://www.host.example/SpaceShareSystem/"+ StaticData.user.getImage_url())
                .centerCrop()
                .placeholder(R.mipmap.mineinfo_logo)
                .crossFade()
                .into(logo);

        name.setText(UnicodeUtil.unicodeToString(StaticData.user.getAccount()));
        // City and street share one text view, joined by three spaces.
        address.setText(UnicodeUtil.unicodeToString(StaticData.user.getCity())+"   "+UnicodeUtil.unicodeToString(StaticData.user.getStreet()));
        job.setText(UnicodeUtil.unicodeToString(StaticData.user.getCompany()));
        content.setText(UnicodeUtil.unicodeToString(StaticData.user.getIntroduction()));
        rl_api_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonInfoActivity.this, UploadUserLogoActivity.class));
            }
        });

        rl_api_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonInfoActivity.this,ChangeUserInfoActivity.class));
            }
        });

    }

    /**
     * Gives the shared title bar a fixed label and shows its back arrow, which finishes this
     * activity when tapped.
     */
    private void initTitleBar(){
        ImageView back = (ImageView) findViewById(R.id.back_img);
        TextView centerTextView = (TextView) findViewById(R.id.title_tv);
        centerTextView.setText("我");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first start the name is set twice. On
        // returning from a launched activity, it shows whatever account StaticData.user holds at
        // that moment.
        name.setText(UnicodeUtil.unicodeToString(StaticData.user.getAccount()));
        super.onResume();
    }
}
