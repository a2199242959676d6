/*
 * Exercises the settings screen and the screens it opens: password change, feedback, cache
 * clearing, logout, about and help. The settings screen comes from a helper that also drains the
 * main looper. Rows are tapped only after checking that they lie fully inside the laid-out window.
 * Results are read from the stub store, the toast shadow, the file system and a direct request to
 * the stub server.
 */
package com.dalvodor.combapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** AppSettingActivity (the 设置 row of the 我 tab) and the screens it opens. */
public class SettingsTest extends AppTestCase {

    /**
     * Drains the main looper after setup so that posted layout and UI work has run before any row
     * is measured.
     */
    private AppSettingActivity settings() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Taps the row after checking that, laid out, it lies whole inside the window where a user can tap it. */
    private static void tapRow(AppSettingActivity settings, int id) {
        View row = settings.findViewById(id);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false for a view wholly off screen, and a clipped row shows
        // a shorter visible height, so both checks together require the whole row.
        assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        row.performClick();
    }

    @Test
    public void changePasswordNeedsTheOldOneThenLogsOut() {
        Store.User me = loggedInUser();
        tapRow(settings(), R.id.wsv_aas_changepsw);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A wrong old password with a matching new pair must fail and leave the stored hash at its
        // original value.
        type(change, R.id.et_acp_oldpsw, "654321");
        type(change, R.id.et_acp_psw, "abc12345");
        type(change, R.id.et_acp_enterpsw, "abc12345");
        change.findViewById(R.id.btn_acp_submit).performClick();
        waitToast("修改失败");
        assertEquals(Store.md5("123456"), me.pwd_md5);

        type(change, R.id.et_acp_oldpsw, "123456");
        change.findViewById(R.id.btn_acp_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals(Store.md5("abc12345"), me.pwd_md5);
        // A successful change must also end the session, which shows as StaticData.isLive being
        // false.
        assertFalse(StaticData.isLive);
    }

    @Test
    public void emptyFeedbackIsRefusedThenFeedbackIsSent() {
        loggedInUser();
        AppSettingActivity settings = settings();
        tapRow(settings, R.id.wsv_aas_suggest);
        started(settings, AppSuggestActivity.class);
        AppSuggestActivity suggest = Robolectric.buildActivity(AppSuggestActivity.class).setup().get();
        suggest.findViewById(R.id.btn_aas_submit).performClick();
        // The empty check runs synchronously, so the toast is read at once without waiting.
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());

        type(suggest, R.id.et_aas, "希望多些城市");
        // The counter shows the characters left: six typed characters leave "294" of 300.
        assertEquals("294", text(suggest, R.id.tv_aas_num));
        suggest.findViewById(R.id.btn_aas_submit).performClick();
        waitFor(suggest::isFinishing);
        assertEquals(1, store.feedback.size());
        assertEquals("希望多些城市", store.feedback.get(0).content);
    }

    @Test
    public void clearCacheEmptiesTheImageFolder() throws Exception {
        // Puts a file in the weilutemp folder of external storage, so that clearing can be seen to
        // delete it.
        File temp = new File(Environment.getExternalStorageDirectory() + "/weilutemp/u1.jpg");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        tapRow(settings(), R.id.wsv_aas_clear);
        // Clearing asks for confirmation first, and confirm() answers that dialog before the toast
        // is read.
        confirm();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(temp.exists());
    }

    @Test
    public void logoutThenTheMineTabOffersLogin() {
        loggedInUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openTab(main.get(), StaticData.SETTING_FRAGMENT_INDEX);
        assertEquals("tester", text(main.get(), R.id.tv_fsh_login));
        // The main screen is paused here, so resuming it after logout makes it redraw the login
        // label.
        main.pause();

        AppSettingActivity settings = settings();
        tapRow(settings, R.id.btn_aas_logout);
        confirm();
        waitFor(settings::isFinishing);
        main.resume();
        assertEquals("登录", text(main.get(), R.id.tv_fsh_login));
        // After logout, a direct request for the user's info must now get "-82" from the stub
        // server.
        assertEquals("-82", HttpConnect.doGet(SERVER + "findUserInfo.action"));
    }

    @Test
    public void aboutOpensFromSettings() {
        AppSettingActivity settings = settings();
        tapRow(settings, R.id.wsv_aas_aboutapp);
        started(settings, AboutAppActivity.class);
    }

    @Test
    public void helpPagesOpenWithTheirTitles() {
        AppHelpActivity help = Robolectric.buildActivity(AppHelpActivity.class).setup().get();
        // The help screens are built directly, and only their titles are checked.
        assertEquals("帮助", text(help, R.id.title_tv));
        HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
        assertEquals("帮助标题", text(info, R.id.title_tv));
    }
}
