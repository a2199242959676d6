/*
 * A manual test screen for the SpaceShare server: each button starts a background thread that
 * sends one GET request through HttpConnect.doGet, with hard-coded or typed parameters, and writes
 * the response to the log. initViews binds every view and wires each button to one request method.
 * The activity registers itself with AppManager on creation and unregisters in onDestroy.
 * Scrolling the ObservableScrollView calls back into onScrollChanged, which fades in the
 * background of the jianbian layout as the user scrolls down. No response reaches the UI; results
 * show up only in logcat.
 */
package com.dalvodor.combapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvodor.combapp.listeners.ScrollViewListener;
import com.dalvodor.combapp.ui.ObservableScrollView;
import com.dalvodor.combapp.utils.AppManager;
import com.dalvodor.combapp.utils.DimenUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.UnicodeUtil;

public class SecondTestActivity extends BaseActivity implements ScrollViewListener {

    private final static String TAG = "SecondTestActivity";

    private ObservableScrollView scrollView;
    /**
     * Its background drawable alpha follows the scroll position, starting fully transparent.
     */
    private LinearLayout jianbian;
    private Button exitBtn, updataBtn, modifyBtn, changeAccountBtn, selfBtn, otherBtn, selectBtn, openBtn, releaseBtn, getCodeBtn, postCodeBtn, registerBtn,changePswBtn,forgetPswBtn,postForgetPswBtn;
    private Button upUserImgBtn,upIDCardImgBtn;
    /**
     * codeEditText supplies the code sent by postCode, pswCodeEditText the one sent by
     * sendForgetPsw.
     */
    private EditText codeEditText,pswCodeEditText;

    /**
     * Fetched in initViews, where this activity is added; onDestroy removes it again.
     */
    private AppManager appManager;

    /**
     * All endpoints share one base path and are called with GET, with the request methods below
     * appending their parameters as a query string.
     */
    public static final String REGISTER_URL = "http://www.spaceshare.example/SpaceShareSystem/registerUserAction.action";// 注册用户
    public static final String USER_LOGOUT_URL = "http://www.spaceshare.example/SpaceShareSystem/userQuit.action";// 用户注销
    public static final String POST_CODE_URL = "http://www.spaceshare.example/SpaceShareSystem/registerPhone.action";// 提交验证码
    public static final String GET_CODE_URL = "http://www.spaceshare.example/SpaceShareSystem/registerPhoneSMSAction.action";// 发送验证码
    public static final String FIND_USER_INFO = "http://www.spaceshare.example/SpaceShareSystem/findUserInfo.action";//查询用户信息
    /**
     * Used by changePsw with the current password and newPassword query parameters.
     */
    public static final String CHANGE_PSW = "http://www.spaceshare.example/SpaceShareSystem/changePSW.action";
    public static final String CHANGE_ACCOUNT_URL = "http://www.spaceshare.example/SpaceShareSystem/updateAccount.action";//修改用户名
    public static final String CHANGE_INFO_URL = "http://www.spaceshare.example/SpaceShareSystem/modifyUser.action";//修改用户信息
    public static final String FORGET_PSW = "http://www.spaceshare.example/SpaceShareSystem/sendForgetPasswordSMSAction.action";//忘记密码->获取验证码
    public static final String POST_FORGET_PSW = "http://www.spaceshare.example/SpaceShareSystem/forgetPW.action";//提交验证码并重设密码
    public static final String SELECT_USER_INFO = "http://www.spaceshare.example/SpaceShareSystem/findUserByPC.action";//按城市查找用户信息
    public static final String UPDATA_INFO_URL = "http://www.spaceshare.example/SpaceShareSystem/updateUser.action";//更新用户资料
    /**
     * One endpoint for both states: open() sends open=1, release() sends open=0.
     */
    public static final String OPEN_SHOP_INFO = "http://www.spaceshare.example/SpaceShareSystem/openShop.action";//开放/取消店铺

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_second_test);
        appManager = AppManager.getAppManager();
        appManager.addActivity(this);

        scrollView = (ObservableScrollView) findViewById(R.id.sv);
        jianbian = (LinearLayout) findViewById(R.id.jianbian);
        exitBtn = (Button) findViewById(R.id.exit);
        updataBtn = (Button) findViewById(R.id.updata);
        modifyBtn = (Button) findViewById(R.id.modify);
        changeAccountBtn = (Button) findViewById(R.id.change_account);
        selfBtn = (Button) findViewById(R.id.find_self);
        otherBtn = (Button) findViewById(R.id.find_other);
        selectBtn = (Button) findViewById(R.id.select_byplace);
        openBtn = (Button) findViewById(R.id.open);
        releaseBtn = (Button) findViewById(R.id.release);
        getCodeBtn = (Button) findViewById(R.id.get_code);
        postCodeBtn = (Button) findViewById(R.id.post_code);
        registerBtn = (Button) findViewById(R.id.register);
        changePswBtn = (Button) findViewById(R.id.change_psw);
        forgetPswBtn=(Button)findViewById(R.id.forget_psw);
        postForgetPswBtn = (Button)findViewById(R.id.post_forget_psw);
        upUserImgBtn = (Button)findViewById(R.id.up_user_img);
        upIDCardImgBtn = (Button)findViewById(R.id.up_idcard_img);
        codeEditText = (EditText)findViewById(R.id.et_code);
        pswCodeEditText = (EditText)findViewById(R.id.et_psw_code);
        // Starting at 0 matches the value onScrollChanged computes for y = 0, so the gradient
        // stays invisible until the user scrolls.
        jianbian.getBackground().setAlpha(0);//设置alpha为0
        // From here on, each scroll of sv calls onScrollChanged on this activity.
        scrollView.setScrollViewListener(this);

        // Each button below starts exactly one request method; nothing stops a button from being
        // pressed again while an earlier request is still running, so repeated taps run duplicate
        // requests in parallel threads.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });

        updataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata();
            }
        });

        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });

        changeAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccount();
            }
        });

        selfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findSelfInfo();
            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUser();
            }
        });

        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findOtherInfo();
            }
        });

        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });

        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        postCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCode();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        changePswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePsw();
            }
        });

        forgetPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPsw();
            }
        });

        postForgetPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendForgetPsw();
            }
        });

        upIDCardImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both upload buttons open UploadImageActivity with an Intent that carries no
                // extras, so that screen cannot tell from its extras which button was pressed.
                startActivity(new Intent(SecondTestActivity.this,UploadImageActivity.class));
            }
        });

        upUserImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondTestActivity.this,UploadImageActivity.class));
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from AppManager before the platform teardown, balancing the
        // addActivity call in initViews.
        appManager.finishActivity(SecondTestActivity.this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the custom enter and exit animations replace the default
        // transition for this close.
        overridePendingTransition(R.anim.comb_enter_anim,R.anim.comb_exit_anim);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {

        //根据滚动距离设置渐变透明度，仅在y不超过200dp时更新
        int height = DimenUtils.dip2px(getApplicationContext(), 200);
        if (y <= height) {
            // Multiplication comes before division in integer math: y = 100 gives 25600 / 400 = 64
            // and y = 200 gives 128; dividing first would truncate to 0 for any y below 400. Once
            // y passes height, no update happens and the alpha keeps its last value.
            int alpha2 = y*256/400;
            jianbian.getBackground().setAlpha(alpha2);

            // Logs the raw offset and the pixel limit on every update.
            Log.e("--", y+"  "+height);
        }
    }

    /**
     * Sends fixed profile values (sex, age 22, occupation, province 1, city 1) to UPDATA_INFO_URL,
     * passing the text values through UnicodeUtil.stringToUnicode before they go into the query.
     * The call runs on a new thread because Android does not allow network I/O on the main thread;
     * the response is only logged, and an exception ends the thread without any output.
     */
    private void updata(){
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(UPDATA_INFO_URL + "?sex="+ UnicodeUtil.stringToUnicode("女")+"&age=22&occupation=" +UnicodeUtil.stringToUnicode("妓女")+
                                    "&province_id=1&city_id=1");
                    Log.e("--","updata"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Only requests USER_LOGOUT_URL; the activity is not finished and no local state is cleared.
     */
    private void exitApp() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(USER_LOGOUT_URL);
                    Log.e("--","out"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Works like updata but targets CHANGE_INFO_URL and sends sort_id=1 in place of sex.
     */
    private void modify() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(CHANGE_INFO_URL + "?sort_id=1&age=22&occupation=" +UnicodeUtil.stringToUnicode("妓女")+
                                    "&province_id=1&city_id=1");
                    Log.e("--","modify"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Sends a fixed account name, run through stringToUnicode, to CHANGE_ACCOUNT_URL.
     */
    private void changeAccount() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(CHANGE_ACCOUNT_URL + "?account="+UnicodeUtil.stringToUnicode("尼玛"));
                    Log.e("--","changeAccount"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Calls FIND_USER_INFO with no parameters, while findOtherInfo adds an account parameter to
     * the same URL.
     */
    private void findSelfInfo() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(FIND_USER_INFO);
                    Log.e("--","findSelfInfo:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    private void findOtherInfo() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(FIND_USER_INFO + "?account=" + UnicodeUtil.stringToUnicode("尼玛"));
                    Log.e("--","findOtherInfo:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Queries by province_id=1 and city_id=1, the same ids that updata and modify send.
     */
    private void selectUser() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(SELECT_USER_INFO +"?province_id=1&city_id=1");
                    Log.e("--","selectUser:"+str);
                }catch (Exception e){

                }
            }

        }.start();
    }

    private void open() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(OPEN_SHOP_INFO +"?open=1");
                    Log.e("--","open:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    private void release() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(OPEN_SHOP_INFO +"?open=0");
                    Log.e("--","release:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Asks GET_CODE_URL to send a code to a fixed phone number; the code typed into et_code is
     * then sent by postCode.
     */
    private void getCode() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(GET_CODE_URL+"?phone=13000000000");
                    Log.e("--","getcode:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Reads the et_code text when the thread runs and appends it to the query as typed; an empty
     * field sends code= with no value.
     */
    private void postCode() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(POST_CODE_URL+"?code="+codeEditText.getText().toString());
                    Log.e("--","postcode:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Registers a fixed account with password 12345678, both sent in the query string.
     */
    private void register() {
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(REGISTER_URL+"?account="+ UnicodeUtil.stringToUnicode("张三")+"&password=12345678");
                    Log.e("--","register:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Changes the password from 666666 to 777777, both values fixed in the URL.
     */
    private void changePsw(){
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(CHANGE_PSW+"?password=666666&newPassword=777777");
                    Log.e("--","changePsw:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * First step of the reset: requests a code for the same fixed phone number that getCode uses.
     */
    private void forgetPsw(){
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(FORGET_PSW+"?phone=13000000000");
                    Log.e("--","forgetPsw:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }

    /**
     * Second step: sends the code from et_psw_code with new password 666666, which matches the
     * current password that changePsw sends. Its log prefix is the same as forgetPsw's, so both
     * steps appear under one tag.
     */
    private void sendForgetPsw(){
        new Thread(){
            String str;
            @Override
            public void run() {
                try {
                    str = HttpConnect
                            .doGet(POST_FORGET_PSW+"?code="+pswCodeEditText.getText().toString()+"&newPassword=666666");
                    Log.e("--","forgetPsw:"+str);
                }catch (Exception e){

                }
            }
        }.start();
    }
}
