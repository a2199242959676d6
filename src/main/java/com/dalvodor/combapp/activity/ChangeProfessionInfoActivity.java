/*
 * Lets the user edit their expert profile: name, company, title, email, city, street and
 * introduction. The form is prefilled from the shared StaticData.user, whose fields are kept
 * unicode-escaped and are decoded here for display. The city is picked from a DialogSelect list
 * built from StaticData.cityInfoBeans rather than typed. On submit the fields are checked in
 * order, then a background thread sends them as one GET query and reports back through the
 * handler, which closes the loading dialog and, on success only, copies the form back into
 * StaticData.user and closes the screen.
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

import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class ChangeProfessionInfoActivity extends Activity {
    private EditText et_acpi_username;
    private EditText et_acpi_company;
    private EditText et_acpi_occupation;
    private EditText et_acpi_email;
    private TextView et_acpi_city;
    private EditText et_acpi_street;
    private EditText et_acpi_introduction;
    private Button submit;
    private Dialog dialog;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views and the dialog;
     * the worker thread only sends it messages. what 1 means the server replied exactly "1"; what
     * 2 covers any other reply and any exception.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The shared user is updated only after the server accepts the change, and values
                // are re-encoded with stringToUnicode to match the stored form that onCreate
                // decodes with unicodeToString. Email is stored as typed, just as onCreate reads
                // it without decoding.
                StaticData.user.setCity(UnicodeUtil.stringToUnicode(et_acpi_city.getText().toString()));
                StaticData.user.setCompany(UnicodeUtil.stringToUnicode(et_acpi_company.getText().toString()));
                StaticData.user.setEmail(et_acpi_email.getText().toString());
                StaticData.user.setIntroduction(UnicodeUtil.stringToUnicode(et_acpi_introduction.getText().toString()));
                StaticData.user.setStreet(UnicodeUtil.stringToUnicode(et_acpi_street.getText().toString()));
                StaticData.user.setOccupation(UnicodeUtil.stringToUnicode(et_acpi_occupation.getText().toString()));
                StaticData.user.setUsername(UnicodeUtil.stringToUnicode(et_acpi_username.getText().toString()));
                Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_LONG).show();
                ChangeProfessionInfoActivity.this.finish();
            }else if (msg.what == 2){
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"修改失败",Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Static, so the last chosen index and city name outlive this activity instance and carry over
     * to the next one in the same process; tablePos is passed to DialogSelect as its initial
     * selection.
     */
    private static int tablePos = 0;
    private static String tableName = "";
    /**
     * City names in the same order as StaticData.cityInfoBeans, so one index identifies both the
     * label and its bean.
     */
    private String[] tableStrings;
    private DialogSelect dialogSelect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profession_info);
        et_acpi_username = (EditText) findViewById(R.id.et_acpi_username);
        et_acpi_company = (EditText) findViewById(R.id.et_acpi_company);
        et_acpi_occupation = (EditText) findViewById(R.id.et_acpi_occupation);
        et_acpi_email = (EditText) findViewById(R.id.et_acpi_email);
        et_acpi_city = (TextView) findViewById(R.id.et_acpi_city);
        et_acpi_street = (EditText) findViewById(R.id.et_acpi_street);
        et_acpi_introduction = (EditText) findViewById(R.id.et_acpi_introduction);
        submit = (Button) findViewById(R.id.btn_acpi_submit);
        initTitleBar();
        // Any exception while building the city list or reading the user fields (for example a
        // NullPointerException if StaticData.user is null) closes the screen instead of leaving a
        // half-filled form.
        try{
            tableStrings = new String[StaticData.cityInfoBeans.size()];
            for(int i = 0;i<StaticData.cityInfoBeans.size();i++){
                tableStrings[i] =StaticData.cityInfoBeans.get(i).getCity();
            }
            et_acpi_username.setText(UnicodeUtil.unicodeToString( StaticData.user.getUsername()));
            et_acpi_company.setText(UnicodeUtil.unicodeToString( StaticData.user.getCompany()));
            et_acpi_occupation.setText(UnicodeUtil.unicodeToString( StaticData.user.getOccupation()));
            et_acpi_email.setText(StaticData.user.getEmail());
            et_acpi_city.setText(UnicodeUtil.unicodeToString( StaticData.user.getCity()));
            et_acpi_street.setText(UnicodeUtil.unicodeToString( StaticData.user.getStreet()));
            et_acpi_introduction.setText(UnicodeUtil.unicodeToString( StaticData.user.getIntroduction()));
            // tableName starts as the decoded current city; changeCity overwrites it with the
            // picked name.
            tableName = UnicodeUtil.unicodeToString( StaticData.user.getCity());
            et_acpi_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCity();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }catch (Exception e){
            finish();
        }

    }

    /**
     * Only the first failing check shows a toast. For example, with company empty and a malformed
     * email, only the company message appears. Email is tested for emptiness before
     * CommonUtils.isEmailNO, so the format check only sees non-empty text.
     */
    private void submit(){
        if(et_acpi_username.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"真实姓名不能为空",Toast.LENGTH_LONG).show();
        }else if(et_acpi_company.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"任职机构不能为空",Toast.LENGTH_LONG).show();
        }else if(et_acpi_occupation.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"头衔不能为空",Toast.LENGTH_LONG).show();
        }else if(et_acpi_email.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"邮箱不能为空",Toast.LENGTH_LONG).show();
        }else if(!CommonUtils.isEmailNO(et_acpi_email.getText().toString())){
            Toast.makeText(getApplicationContext(),"邮箱格式不对",Toast.LENGTH_LONG).show();
        }else if(et_acpi_city.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"城市不能为空",Toast.LENGTH_LONG).show();
        }else if(et_acpi_street.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"区域不能为空",Toast.LENGTH_LONG).show();
        }else if(et_acpi_introduction.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(),"简介不能为空",Toast.LENGTH_LONG).show();
        }else{
            // An existing loading dialog is reused, so a second tap while one is showing does not
            // stack another dialog on screen.
            if (dialog == null) {
                dialog = LoadingDialog.createLoadingDialog(ChangeProfessionInfoActivity.this, "正在修改",false);
                dialog.show();
            }
            new Thread(){
                @Override
                public void run() {
                    // A new Message is built on each run, and each path below sends it exactly
                    // once.
                    Message message = new Message();
                    try {
                        // Every field, including email, goes through stringToUnicode before being
                        // concatenated into the query string.
                        String result = HttpConnect.doGet("http://www.host.example/SpaceShareSystem/modifyExpertInfo.action?username="+UnicodeUtil.stringToUnicode(et_acpi_username.getText().toString())
                                +"&company="+UnicodeUtil.stringToUnicode(et_acpi_company.getText().toString())
                                +"&occupation="+UnicodeUtil.stringToUnicode(et_acpi_occupation.getText().toString())
                                +"&email="+UnicodeUtil.stringToUnicode(et_acpi_email.getText().toString())
                                +"&city="+UnicodeUtil.stringToUnicode(et_acpi_city.getText().toString())
                                +"&street="+UnicodeUtil.stringToUnicode(et_acpi_street.getText().toString())
                                +"&introduction="+UnicodeUtil.stringToUnicode(et_acpi_introduction.getText().toString()));//修改行家信息
                        // Only the exact string "1" counts as success; any other body, such as "0"
                        // or "1" followed by a newline, becomes what 2.
                        if (result.equals("1")){
                            message.what = 1;
                            handler.sendMessage(message);
                        }else{
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Network or parsing failures are reported with the same what 2 as a
                        // rejected update, so the user sees one failure toast either way.
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
            }.start();

        }
    }

    /**
     * Sets up the shared title bar: the back icon is made visible and closes the screen without
     * sending anything.
     */
    private void initTitleBar() {
        ImageView back = (ImageView)findViewById(R.id.back_img);
        TextView title = (TextView)findViewById(R.id.title_tv);
        title.setText("行家信息修改");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangeProfessionInfoActivity.this.finish();
            }
        });
    }
    /**
     * A fresh DialogSelect is built on each tap, using tableStrings and the current tablePos as
     * the preselected entry. The clicked view's id is used directly as the index into
     * tableStrings.
     */
    private void changeCity(){
        dialogSelect = new DialogSelect(ChangeProfessionInfoActivity.this, R.style.dialog_select, new DialogSelect.LeaveDialogListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                tableName = tableStrings[id];
                tablePos = id;
                // Only the visible text changes here; StaticData.user gets the new city only after
                // a successful submit.
                et_acpi_city.setText(tableStrings[tablePos]);
                dialogSelect.cancel();



            }
        }, "选择城市", tableStrings, tablePos);
        dialogSelect.show();
    }
}
