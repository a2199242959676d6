/*
 * Edits the current user's account name. The field is prefilled from the decoded StaticData.user
 * account. Submit rejects an empty value; otherwise it shows a loading dialog, and a background
 * thread sends the encoded value. The server's reply code is turned into a message code, which the
 * main-thread handler shows as a toast. Only on success is the stored account replaced and the
 * screen closed.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class ChangeUserInfoActivity extends Activity {
    private Button btn_user_info_submit;
    private EditText et_user_info_val;
    private Dialog dialog;
    /**
     * Message codes: 1 success, 2 generic failure, 3 reply "-8", 4 reply "-82", 5 reply "-99".
     * Each branch dismisses the loading dialog and sets it to null, so the next submit creates a
     * fresh one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_LONG).show();
                // Re-encoded with stringToUnicode so the stored account stays in the same form
                // that onCreate decodes with unicodeToString.
                StaticData.user.setAccount(UnicodeUtil.stringToUnicode(et_user_info_val.getText().toString()));
                ChangeUserInfoActivity.this.finish();
            }else if (msg.what == 2){
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"修改失败",Toast.LENGTH_LONG).show();
            }else if (msg.what == 3){
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"账号冲突",Toast.LENGTH_LONG).show();
            }else if (msg.what == 4){
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"用户存在",Toast.LENGTH_LONG).show();
            }else if (msg.what == 5){
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"系统错误",Toast.LENGTH_LONG).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info);
        btn_user_info_submit = (Button) findViewById(R.id.btn_user_info_submit);
        et_user_info_val = (EditText) findViewById(R.id.et_user_info_val);
        initTitleBar();
        // The account is stored unicode-escaped and decoded here for editing.
        et_user_info_val.setText(UnicodeUtil.unicodeToString(StaticData.user.getAccount()));
        btn_user_info_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; conflicts and duplicates are reported by the
                // server codes.
                if (et_user_info_val.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"用户名不能为空",Toast.LENGTH_LONG).show();
                }else{
                    // An existing loading dialog is kept, so repeated taps do not open a second
                    // one.
                    if (dialog == null) {
                        dialog = LoadingDialog.createLoadingDialog(ChangeUserInfoActivity.this, "正在修改",false);
                        dialog.show();
                    }
                    new Thread(){
                        @Override
                        public void run() {
                            Message message = new Message();
                            try {
                                // Only the account field is sent, encoded with stringToUnicode to
                                // match how it is stored.
                                String result = HttpConnect.doGet("http://www.host.example/SpaceShareSystem/updateAccount.action?account="+UnicodeUtil.stringToUnicode(et_user_info_val.getText().toString()));//修改用户名
                                if (result.equals("1")){
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }else if(result.equals("-1")){
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }else if(result.equals("-8")){
                                    message.what = 3;
                                    handler.sendMessage(message);
                                }else if(result.equals("-82")){
                                    message.what = 4;
                                    handler.sendMessage(message);
                                }else if(result.equals("-99")){
                                    message.what = 5;
                                    handler.sendMessage(message);
                                }else{
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }
                    }.start();
                }
            }
        });
    }
    /**
     * Title bar setup: the back icon is shown and closes the screen without saving.
     */
    private void initTitleBar() {
        ImageView back = (ImageView)findViewById(R.id.back_img);
        TextView title = (TextView)findViewById(R.id.title_tv);
        title.setText("修改用户名");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangeUserInfoActivity.this.finish();
            }
        });
    }
}
