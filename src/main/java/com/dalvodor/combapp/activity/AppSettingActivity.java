/*
 * Settings screen that opens the about, change-password and feedback screens, clears cached files,
 * toggles a stored notify flag and logs the user out. Logout runs in two halves: logout() shows a
 * loading dialog and sends the server request on a worker thread, then posts what 1 (success) or 2
 * (failure) to the handler. The handler runs on the main thread, dismisses the dialog, and either
 * wipes the stored session or shows a toast. The dialog field is shared by both halves, and
 * StaticData holds the logged-in user and the stored flags read here.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodor.combapp.R;
import com.dalvodor.combapp.service.GetMessageService;
import com.dalvodor.combapp.ui.DialogAlert;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.DalvodorSettingView;
import com.dalvodor.combapp.utils.DataCleanManager;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.io.File;

public class AppSettingActivity extends Activity {
    private DalvodorSettingView about, clear, changePsw,suggest;
    private Button btn_aas_logout;
    private RelativeLayout rl_aas_receive;
    private ImageView iv_aas_notify;
    /**
     * The confirm dialogs are built anew on every click rather than reused.
     */
    private DialogAlert dialogClear, dialogLogout;
    /**
     * Loading dialog for logout; it is non-null only while a request is pending, and the handler
     * resets it to null so the next logout creates a fresh one.
     */
    private Dialog dialog;
    /**
     * Receives the worker thread's result on the main thread, where views and toasts may be
     * touched. what 1 means the server replied "1"; what 2 covers any other reply or an exception.
     * Other codes are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 退出成功，清空本地数据并关闭页面
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Clearing the in-memory user and blanking the saved username and password
                    // leaves no session for the next screen. notify is forced to off so the push
                    // toggle starts disabled.
                    StaticData.user = null;
                    StaticData.isLive = false;

                    StaticData.setSPData(AppSettingActivity.this, "username", "");
                    StaticData.setSPData(AppSettingActivity.this, "psw", "");
                    StaticData.setSPData(getApplicationContext(), "notify", "off");
                    AppSettingActivity.this.finish();

                    break;
                case 2:
                    // 退出失败，提示用户
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    Toast.makeText(getApplicationContext(), "退出登陆失败",
                            Toast.LENGTH_LONG).show();

                    break;
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        initTitleBar();

        about = ((DalvodorSettingView) findViewById(R.id.wsv_aas_aboutapp));
        clear = ((DalvodorSettingView) findViewById(R.id.wsv_aas_clear));
        changePsw = ((DalvodorSettingView) findViewById(R.id.wsv_aas_changepsw));
        suggest = ((DalvodorSettingView) findViewById(R.id.wsv_aas_suggest));
        btn_aas_logout = ((Button) findViewById(R.id.btn_aas_logout));
        rl_aas_receive = ((RelativeLayout) findViewById(R.id.rl_aas_receive));
        iv_aas_notify = ((ImageView) findViewById(R.id.iv_aas_notify));
        // Logging out only applies to a logged-in user, so the button is hidden when
        // StaticData.user is null.
        if (StaticData.user == null) {
            btn_aas_logout.setVisibility(View.GONE);
        } else {
            btn_aas_logout.setVisibility(View.VISIBLE);
        }

        // The switch icon mirrors the stored notify value. Any value other than on or off leaves
        // the layout's default image; the welcome screen writes off when the value is blank.
        if(StaticData.getSPData(getApplicationContext(), "notify").equals("on")){
            iv_aas_notify.setImageResource(R.mipmap.btn_switch_on);
        }else if (StaticData.getSPData(getApplicationContext(), "notify").equals("off")) {
            iv_aas_notify.setImageResource(R.mipmap.btn_switch_off);
        }
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSettingActivity.this,
                        AboutAppActivity.class));
            }
        });
        changePsw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSettingActivity.this,
                        ChangePasswordActivity.class));
            }
        });
        suggest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSettingActivity.this,
                        AppSuggestActivity.class));
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing happens only after the user confirms: the confirm callback calls
                // clear(), and the cancel callback does nothing.
                dialogClear = new DialogAlert(AppSettingActivity.this, false);
                dialogClear.setContent("清除", "是否清除缓存", "确定", "取消");
                dialogClear.setDialogCallback(new DialogAlert.Dialogconfirm() {
                    @Override
                    public void dialogdo() {
                        // 清除数据
                        clear();
                    }

                }, new DialogAlert.Dialogcancel() {

                    @Override
                    public void dialogCancel() {

                    }
                });
                dialogClear.show();
            }
        });
        btn_aas_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout is likewise behind a confirm dialog; only the confirm callback calls
                // logout().
                dialogLogout = new DialogAlert(AppSettingActivity.this, false);
                dialogLogout.setContent("退出", "是否退出登录", "确定", "取消");
                dialogLogout.setDialogCallback(new DialogAlert.Dialogconfirm() {
                    @Override
                    public void dialogdo() {
                        // 退出登陆
                        logout();
                    }

                }, new DialogAlert.Dialogcancel() {

                    @Override
                    public void dialogCancel() {

                    }
                });
                dialogLogout.show();
            }
        });
        rl_aas_receive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row flips notify between on and off and updates the icon to match.
                // Turning it on also starts GetMessageService; turning it off here only stores off
                // and changes the icon.
                if (StaticData.getSPData(getApplicationContext(), "notify").equals("on")) {
                    iv_aas_notify.setImageResource(R.mipmap.btn_switch_off);
                    StaticData.setSPData(getApplicationContext(), "notify", "off");
                } else if (StaticData.getSPData(getApplicationContext(), "notify").equals("off")) {
                    iv_aas_notify.setImageResource(R.mipmap.btn_switch_on);
                    StaticData.setSPData(getApplicationContext(), "notify", "on");
                    // 启动推送服务
                    startService(new Intent(AppSettingActivity.this, GetMessageService.class));


                }
            }
        });
    }

    /**
     * The loading dialog is created only if none is showing, so a repeated call reuses it. The
     * request then runs on a separate thread because network calls cannot run on the main thread.
     */
    private void logout() {
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在退出登录",
                    false);
            dialog.show();
        }
        new Thread() {
            public void run() {

                Message message = new Message();
                try {
                    String status = HttpConnect
                            .doGet("http://www.server.example/SpaceShareSystem/userQuit.action");
                    // Only the exact reply "1" counts as success. A null reply throws on equals
                    // and falls into the catch, which also reports failure as what 2.
                    if (status.equals("1")) {
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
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

    /**
     * Deletes the files in a temp folder on external storage, then the Glide image cache, then
     * confirms with a toast.
     */
    private void clear() {
        DataCleanManager.deleteFilesByDirectory(new File(Environment
                .getExternalStorageDirectory() + "/weilutemp/"));
        DataCleanManager.clearGlideImgCache(getApplicationContext());
        Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Sets the title text and shows the back arrow, which finishes this screen.
     */
    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("设置");

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingActivity.this.finish();
            }
        });
    }
}
