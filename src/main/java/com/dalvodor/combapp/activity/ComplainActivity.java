/*
 * Collects complaint text for the item whose tip_id arrives in the launching intent's extras. It
 * sends the text to the feedback endpoint with type=2 from a background thread. The handler reacts
 * on the main thread: on success it shows a centered toast with the launcher icon and closes the
 * screen; on failure it asks the user to retry. A TextWatcher keeps a remaining-characters label
 * based on a limit of 300.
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

import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class ComplainActivity extends Activity {
    private EditText et_aas;
    /**
     * Remaining characters shown to the user, starting at the 300 limit that onTextChanged also
     * uses.
     */
    private int less = 300;
    private TextView tv_aas_num;
    private Button submit;
    /**
     * Filled from the "tip_id" extra by getBundleData and appended to the query as-is, without
     * stringToUnicode.
     */
    private String tip_id = "";
    private Toast toast;
    /**
     * what 1 means the server replied exactly "1"; what 2 covers any other reply or an exception.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                toast = Toast.makeText(getApplicationContext(),
                        "投诉请求提交成功，请等待投诉结果",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // The cast relies on the default toast view being a LinearLayout; the icon is
                // inserted at index 0 so it sits before the message text.
                LinearLayout toastView = (LinearLayout) toast.getView();
                toastView.setGravity(Gravity.CENTER);
                ImageView imageCodeProject = new ImageView(getApplicationContext());
                imageCodeProject.setImageResource(R.mipmap.ic_launcher);
                toastView.addView(imageCodeProject, 0);
                toast.show();
                ComplainActivity.this.finish();
            }else if (msg.what == 2){
                Toast.makeText(getApplicationContext(),"提交失败，请重试",Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // Must run before the submit listener can fire, because the request reads tip_id.
        getBundleData();
        initTitleBar();
        et_aas = (EditText) findViewById(R.id.et_ac);
        tv_aas_num = (TextView) findViewById(R.id.tv_ac_num);
        submit = (Button) findViewById(R.id.btn_ac_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the length limit is shown by the counter, not
                // enforced here.
                if (et_aas.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"请输入投诉内容",Toast.LENGTH_LONG).show();
                }else{
                    new Thread(){
                        @Override
                        public void run() {
                            Message message = new Message();
                            try {
                                // Only the content is unicode-escaped; tip_id and the fixed type=2
                                // are appended as they are.
                                String result = HttpConnect.doGet("http://www.host.example/SpaceShareSystem/addTickling.action?content=" + UnicodeUtil.stringToUnicode(et_aas.getText().toString())+"&tip_id="+tip_id+"&type=2");//投诉
                                if (result.equals("1")){
                                    message.what = 1;
                                }else{
                                    message.what = 2;
                                }
                                // One send after choosing the code, so success and rejected
                                // replies share a single path.
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }

                    }.start();
                }
            }
        });
        et_aas.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The label updates only while the length is under 300. For example, 120
                // characters gives 300 - 120 = 180. At 300 or more, the label keeps its last
                // value.
                if (et_aas.getText().length()< 300){
                    less = 300 - et_aas.getText().length();
                    tv_aas_num.setText(""+less);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Reads the extras of the launching intent; the complaint target is taken from the "tip_id"
     * key.
     */
    private void getBundleData(){
        Bundle bundleData = this.getIntent().getExtras();
        tip_id = bundleData.getString("tip_id");
    }
    /**
     * Title bar setup: the back icon is shown and closes the screen without submitting.
     */
    private void initTitleBar() {
        ImageView back = (ImageView)findViewById(R.id.back_img);
        TextView title = (TextView)findViewById(R.id.title_tv);
        title.setText("投诉");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ComplainActivity.this.finish();
            }
        });
    }

}
