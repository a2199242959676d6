/*
 * Login screen that signs a user in against the server and logs in by itself when a username is
 * already saved in preferences. login() takes credentials from preferences or the two fields,
 * shows a loading dialog and starts a worker thread. That thread fetches the server time, hashes
 * the password with it, sends the request and posts the reply string to a Handler. On success the
 * Handler saves the credentials, opens city selection or the main screen and finishes the host
 * activity; otherwise it clears the saved credentials and shows an error toast. onAttach must set
 * mActivity before the views are built, because every step uses it.
 */
package com.dalvodor.combapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.activity.ForgetPasswordActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SelectCityActivity;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.MD5;
import com.dalvodor.combapp.utils.StaticData;

import java.net.URLEncoder;

public class LoginFragment extends BaseFragment {

    //登录地址
    public static final String USER_LOGIN_URL = "http://www.app-server.example/SpaceShareSystem/userLogin.action";
    //获取服务器当前时间
    public static final String CURRENT_TIME = "http://www.app-server.example/SpaceShareSystem/getSystemMilli.action";
    private static final String TAG = "LoginFragment";
    private EditText username,password;
    private TextView tv_login_forgetpsw;
    private Button loginBtn;
    private Activity mActivity;
    private Dialog dialog;
    /**
     * Static and shared with the worker thread started by login(). Each call sets both before that
     * thread starts, and the values outlive the fragment instance.
     */
    private static String user,psw;
    /**
     * Built with a Callback on the thread that creates the fragment, so handleMessage runs there
     * and may touch views. Returning false lets the Handler's own handleMessage run afterwards as
     * well.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            // Only the exact string "1" counts as success. Any other reply, including the Integer
            // -1 posted on an exception, takes the failure branch.
            if(msg.obj.equals("1")){//登录成功
                //记录数据
                StaticData.setSPData(mActivity, "username", username.getText().toString());
                StaticData.setSPData(mActivity, "psw", password.getText().toString());
                // An empty select_city preference marks a user who has never chosen a city, so the
                // city picker opens instead of the main screen.
                if(StaticData.getSPData(mActivity, "select_city").equals("")){//第一次登录
                    //转到选择城市界面
                    startActivity(new Intent(mActivity, SelectCityActivity.class));
                }else{//选过城市
                    //转到主界面
                    startActivity(new Intent(mActivity, MainActivity.class));
                }
                StaticData.isLive = true;
                // Finishing the host activity removes the login screen, so Back from the next
                // screen does not return here.
                mActivity.finish(); //关闭当前登录界面
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
            }else{
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
                // Clearing the saved pair stops initViews from retrying on the next start, since
                // it only logs in by itself when the saved username is non-empty.
                StaticData.setSPData(mActivity, "username", "");
                StaticData.setSPData(mActivity, "psw", "");
                StaticData.isLive = false;
                Toast.makeText(mActivity, "登录失败,请检查手机号或密码", Toast.LENGTH_LONG).show();
            }
            return false;
        }
    });
    
    public static LoginFragment newInstance() {
        LoginFragment f = new LoginFragment();
        return f;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }
    
    private void initViews(View view) {
        username = (EditText)view.findViewById(R.id.et_login_username1);
        password = (EditText)view.findViewById(R.id.et_login_password1);
        tv_login_forgetpsw = (TextView)view.findViewById(R.id.tv_login_forgetpsw);
        loginBtn = (Button)view.findViewById(R.id.btn_login_login1);
        
        // A username is saved only in the success branch of the Handler, so a stored one makes
        // login run at once without waiting for the button.
        if(!StaticData.getSPData(mActivity, "username").equals("")){//下一次登录
            login();
        }
        
        loginBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                login();
            }
        });
        tv_login_forgetpsw.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mActivity, ForgetPasswordActivity.class));
            }
        });
    }
    
    private void initDisplay() {
        
    }
    
    @Override
    public String getFragmentName() {
        return TAG ;
    }
    
    private void clearPsw(){
        //清除用户输入的密码
        password.setText("");
    }
    
    /**
     * Picks credentials, shows a loading dialog and starts the request thread. The dialog is
     * created only when none is open, so repeated taps while waiting do not stack dialogs.
     */
    private void login(){
        username.clearFocus();
        password.clearFocus();
        // Saved credentials win over whatever is typed. They are copied back into the fields so
        // the success branch can save them again.
        if(!StaticData.getSPData(mActivity, "username").equals("")){//下一次登录
            user = StaticData.getSPData(mActivity, "username");
            psw = StaticData.getSPData(mActivity, "psw");
            username.setText(user);
            password.setText(psw);
        }else{
            user = username.getText().toString();
            psw = password.getText().toString();
        }
        if(dialog == null){
            dialog = LoadingDialog.createLoadingDialog(mActivity, "正在登录", true);
            dialog.show();
        }
        new Thread(){
            String currentTime;
            String encodePsw;
            String str;
            Message msg;
            @Override
            public void run() {
                try {
                    //携带手机号与加密密码等参数上传服务器并获取返回信息
                    currentTime = HttpConnect.doGet(CURRENT_TIME);
                    String md5Psw = MD5.MD5ForLowerCase(psw);
                    encodePsw = MD5.MD5ForLowerCase(currentTime + md5Psw);
                    // Only the phone number is URL-encoded; the hash is hex and needs no encoding.
                    str = HttpConnect.doGet(USER_LOGIN_URL + "?phone="+URLEncoder.encode(user, "UTF-8") +"&password=" + encodePsw);
                    Log.d("nimabi", "---USER_LOGIN_URL---"+str);
                    msg = new Message();
                    msg.obj = str;
                    handler.sendMessage(msg);
                    
                } catch (Exception e) {
                    // Any failure, including network or encoding errors, posts -1 so the Handler
                    // closes the dialog and reports failure.
                    msg = new Message();
                    msg.obj = -1;
                    handler.sendMessage(msg);
                }
            };
        }.start();
    }
}
