/*
 * Lets the user pick dates on a CalendarView and returns them to the caller as a Serializable
 * DateBean under the key date, with result code 1.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodor.combapp.entity.DateBean;
import com.dalvodor.combapp.ui.CalendarView;

public class SelectCalendarActivity extends Activity{

    private CalendarView cv;
    private Button btn_asc_enter;
    /**
     * Stays null until the confirm button is pressed, so leaving by back returns a null date.
     */
    private DateBean date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_calendar);

        btn_asc_enter = (Button) findViewById(R.id.btn_asc_enter);
        cv = (CalendarView) findViewById(R.id.cv_asc);

        initTitleBar();

        btn_asc_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before finish() so that the overridden finish can put it into the result.
                date = cv.getDates();
                finish();
            }
        });

    }

    private void initTitleBar() {
        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择日期");
        back_img.setVisibility(View.VISIBLE);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every way of closing goes through here, so the result is always set with code 1; callers
     * have to check the date extra for null rather than the result code.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        intent.putExtras(bundle);
        setResult(1, intent);
        super.finish();
    }
}
