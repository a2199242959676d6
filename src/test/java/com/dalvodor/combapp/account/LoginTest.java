/*
 * Checks login on AppLoginActivity and what it leaves behind: StaticData.isLive, the username and
 * psw kept through StaticData's shared-preference helpers, and the next screen. The login helper
 * creates the user with password 123456 and submits the given password, so "123456" succeeds and
 * anything else fails. The last test writes the preferences before the activity starts, to check
 * that a saved login with a chosen city goes straight to MainActivity.
 */
package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.AppLoginActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SelectCityActivity;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestCase {

    private static final String PHONE = "13912340000";

    /**
     * The helper creates the PHONE user each time it runs, so each test calls it at most once.
     */
    private AppLoginActivity login(String password) {
        store.createUser(PHONE, "123456", "tester");
        AppLoginActivity a = Robolectric.setupActivity(AppLoginActivity.class);
        type(a, R.id.et_login_username1, PHONE);
        type(a, R.id.et_login_password1, password);
        tap(a, R.id.btn_login_login1);
        return a;
    }

    @Test
    public void firstLoginIsSavedAndOpensCityChoice() {
        AppLoginActivity a = login("123456");
        started(a, SelectCityActivity.class);
        assertTrue(StaticData.isLive);
        // On success the login screen finishes itself and keeps the phone and the plain password
        // for the next launch.
        assertTrue(a.isFinishing());
        assertEquals(PHONE, StaticData.getSPData(a, "username"));
        assertEquals("123456", StaticData.getSPData(a, "psw"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        AppLoginActivity a = login("654321");
        waitToast("登录失败,请检查手机号或密码");
        assertFalse(StaticData.isLive);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused login leaves no username behind.
        assertEquals("", StaticData.getSPData(a, "username"));
    }

    @Test
    public void savedLoginWithCityLogsInByItselfIntoMain() {
        store.createUser(PHONE, "123456", "tester");
        // Written to the application before setup, so the activity finds a saved login and city as
        // soon as it starts.
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "username", PHONE);
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "psw", "123456");
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "select_city", "广州");
        AppLoginActivity a = Robolectric.setupActivity(AppLoginActivity.class);
        started(a, MainActivity.class);
        assertTrue(StaticData.isLive);
    }
}
