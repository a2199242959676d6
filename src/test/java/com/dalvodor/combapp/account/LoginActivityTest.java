package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalvodor.combapp.activity.LoginActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.RegisterFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AccountTestCase {

    @Test
    public void logsInToMainAndOpensRegister() {
        store.createUser("13600001111", "123456", "tester");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        tap(a, R.id.btn_login_register);
        Intent register = nextScreen(a, RegisterFirstActivity.class);
        RegisterFirstActivity r = Robolectric.buildActivity(RegisterFirstActivity.class, register).setup().get();
        assertEquals("注册", text(r, R.id.title_tv));

        type(a, R.id.et_login_username, "13600001111");
        type(a, R.id.et_login_password, "123456");
        tap(a, R.id.btn_login_login);
        nextScreen(a, MainActivity.class);
    }
}
