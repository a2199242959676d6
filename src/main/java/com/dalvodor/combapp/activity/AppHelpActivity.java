/*
 * Shows a static help layout under the shared title bar, where the back arrow is the only control.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodor.combapp.R;

public class AppHelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help);
        initTitleBar();
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("帮助");

        // The back arrow is made visible before it is wired; pressing it finishes this screen and
        // returns to the caller.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelpActivity.this.finish();
            }
        });
    }
}
