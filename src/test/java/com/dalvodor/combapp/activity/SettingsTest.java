package com.dalvodor.combapp.activity;

import static com.dalvodor.combapp.activity.MineTabTest.nextStarted;
import static com.dalvodor.combapp.activity.MineTabTest.openMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** AppSettingActivity (the 设置 row of the 我 tab) and the screens it opens. */
public class SettingsTest extends AppTestCase {

    private AppSettingActivity settings() {
        return Robolectric.buildActivity(AppSettingActivity.class).setup().get();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
    }

    @Test
    public void changePasswordNeedsTheOldOneThenLogsOut() {
        Store.User me = loggedInUser();
        settings().findViewById(R.id.wsv_aas_changepsw).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_acp_oldpsw)).setText("654321");
        ((EditText) change.findViewById(R.id.et_acp_psw)).setText("abc12345");
        ((EditText) change.findViewById(R.id.et_acp_enterpsw)).setText("abc12345");
        change.findViewById(R.id.btn_acp_submit).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Store.md5("123456"), me.pwd_md5);

        ((EditText) change.findViewById(R.id.et_acp_oldpsw)).setText("123456");
        change.findViewById(R.id.btn_acp_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals(Store.md5("abc12345"), me.pwd_md5);
        assertFalse(StaticData.isLive);
    }

    @Test
    public void emptyFeedbackIsRefusedThenFeedbackIsSent() {
        loggedInUser();
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.wsv_aas_suggest).performClick();
        assertEquals(AppSuggestActivity.class.getName(), nextStarted(settings));
        AppSuggestActivity suggest = Robolectric.buildActivity(AppSuggestActivity.class).setup().get();
        suggest.findViewById(R.id.btn_aas_submit).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());

        ((EditText) suggest.findViewById(R.id.et_aas)).setText("希望多些城市");
        assertEquals("294", ((TextView) suggest.findViewById(R.id.tv_aas_num)).getText().toString());
        suggest.findViewById(R.id.btn_aas_submit).performClick();
        waitFor(suggest::isFinishing);
        assertEquals(1, store.feedback.size());
        assertEquals("希望多些城市", store.feedback.get(0).content);
    }

    @Test
    public void clearCacheEmptiesTheImageFolder() throws Exception {
        File temp = new File(Environment.getExternalStorageDirectory() + "/weilutemp/u1.jpg");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        settings().findViewById(R.id.wsv_aas_clear).performClick();
        confirmDialog();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(temp.exists());
    }

    @Test
    public void logoutThenTheMineTabOffersLogin() {
        loggedInUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openMineTab(main.get());
        assertEquals("tester", ((TextView) main.get().findViewById(R.id.tv_fsh_login)).getText().toString());
        main.pause();

        AppSettingActivity settings = settings();
        settings.findViewById(R.id.btn_aas_logout).performClick();
        confirmDialog();
        waitFor(settings::isFinishing);
        main.resume();
        assertEquals("登录", ((TextView) main.get().findViewById(R.id.tv_fsh_login)).getText().toString());
        assertEquals("-82", HttpConnect.doGet(SERVER + "findUserInfo.action"));
    }

    @Test
    public void aboutOpensFromSettings() {
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.wsv_aas_aboutapp).performClick();
        assertEquals(AboutAppActivity.class.getName(), nextStarted(settings));
    }

    @Test
    public void helpPagesOpenWithTheirTitles() {
        AppHelpActivity help = Robolectric.buildActivity(AppHelpActivity.class).setup().get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.title_tv)).getText().toString());
        HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
        assertEquals("帮助标题", ((TextView) info.findViewById(R.id.title_tv)).getText().toString());
    }
}
