/*
 * Feedback screen: the user types a suggestion, a counter shows how many of 300 characters remain,
 * and submitting sends the text to the server on a worker thread. The worker posts what 1 for a
 * reply of "1" and what 2 for anything else or an exception. The handler on the main thread then
 * either shows a centered success toast with the app icon and closes the screen, or shows a
 * failure toast and stays.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.R;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class AppSuggestActivity extends Activity {
    private EditText et_aas;
    private Button submit;
    private TextView tv_aas_num;
    /**
     * Remaining characters out of 300, recomputed on each text change.
     */
    private int less=300;
    private Toast toast;
    /**
     * Runs on the main thread, where toasts and finish() are allowed; its messages come from the
     * submit worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    toast = Toast.makeText(getApplicationContext(), "提交成功",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // The toast's view is cast to LinearLayout so the launcher icon can be
                    // inserted at index 0, before the message text, with both centered.
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    toastView.setGravity(Gravity.CENTER);
                    ImageView imageCodeProject = new ImageView(
                            getApplicationContext());
                    imageCodeProject.setImageResource(R.mipmap.ic_launcher);
                    toastView.addView(imageCodeProject, 0);
                    toast.show();
                    // The toast was made with the application context, so closing the screen right
                    // after show() does not depend on this activity.
                    AppSuggestActivity.this.finish();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "提交失败，请重试",
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_suggest);
        initTitleBar();
        et_aas = ((EditText) findViewById(R.id.et_aas));
        tv_aas_num = ((TextView) findViewById(R.id.tv_aas_num));
        submit = ((Button) findViewById(R.id.btn_aas_submit));
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a completely empty box is rejected; text made only of whitespace is still
                // sent.
                if(et_aas.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "请输入建议内容",
                            Toast.LENGTH_LONG).show();
                }else {
                    new Thread(){
                        public void run() {
                            Message message = new Message();
                            try {
                                // The text goes through UnicodeUtil.stringToUnicode before it is
                                // appended to the query string as the content parameter.
                                String status = HttpConnect
                                        .doGet("http://www.server.example/SpaceShareSystem/feedBack.action?content="
                                                + UnicodeUtil.stringToUnicode(et_aas
                                                .getText().toString()));
                                if (status.equals("1")) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }
                            } catch (Exception e) {
                                message.what = 2;
                            }
                            // One send after the try covers success, a non-"1" reply and an
                            // exception alike.
                            handler.sendMessage(message);
                        };
                    }.start();
                }
            }
        });
        et_aas.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates only while the length is at most 300. For example, 12
                // characters gives 300 - 12 = 288. Above 300 the label keeps its last value.
                if(et_aas.getText().length()<=300){
                    less = 300-et_aas.getText().length();
                    tv_aas_num.setText(""+less);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("提交建议");

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSuggestActivity.this.finish();
            }
        });
    }
}
