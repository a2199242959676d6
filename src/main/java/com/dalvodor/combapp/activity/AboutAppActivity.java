/*
 * Shows the about screen: the app name from resources joined to StaticData.VERSION, under a shared
 * title bar whose back arrow closes the screen.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodor.combapp.R;
import com.dalvodor.combapp.utils.StaticData;

public class AboutAppActivity extends Activity {
    private TextView tv_aaa_version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        tv_aaa_version = ((TextView) findViewById(R.id.tv_aaa_version));
        // The label is the app name, two spaces, then the version, so both parts are set in one
        // call.
        tv_aaa_version.setText(getResources().getString(R.string.app_name)
                + "  " + StaticData.VERSION);
        initTitleBar();
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("关于软件");

        // The back image must be made visible here before it can be tapped; tapping it finishes
        // this activity and returns to the screen that started it.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutAppActivity.this.finish();
            }
        });
    }
}
