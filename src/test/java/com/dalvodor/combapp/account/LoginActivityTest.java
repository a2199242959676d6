/*
 * Covers LoginActivity. Its register button opens RegisterFirstActivity, whose title must read 注册.
 * Right credentials lead to MainActivity, and a wrong password brings only the failure toast. Each
 * test first creates the same user in the stub store.
 */
package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.LoginActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.RegisterFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void logsInToMainAndOpensRegister() {
        store.createUser("13600001111", "123456", "tester");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        tap(a, R.id.btn_login_register);
        RegisterFirstActivity r = next(a, RegisterFirstActivity.class);
        assertEquals("注册", text(r, R.id.title_tv));

        // The login screen is used again after register was opened; opening that screen did not
        // end it.
        type(a, R.id.et_login_username, "13600001111");
        type(a, R.id.et_login_password, "123456");
        tap(a, R.id.btn_login_login);
        started(a, MainActivity.class);
    }

    @Test
    public void wrongPasswordIsReported() {
        store.createUser("13600001111", "123456", "tester");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_login_username, "13600001111");
        type(a, R.id.et_login_password, "654321");
        tap(a, R.id.btn_login_login);
        // The user exists, so only the password mismatch can cause this toast.
        waitToast("登录失败,请检查手机号或密码");
    }
}
