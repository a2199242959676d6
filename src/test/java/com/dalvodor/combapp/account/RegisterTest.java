package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.AppLoginActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.RegisterUserinfoActivity;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Exercises registration from the 注册 tab of AppLoginActivity through RegisterUserinfoActivity. The
 * stub store supplies SMS codes and holds the new user. submitCode is the shared first half: it
 * switches the pager to page 1, requests a code for PHONE, waits for 已发送, types the code the store
 * recorded and taps 下一步. The tests then check a full registration, the refusal of a phone that
 * already has an account, and that a screen destroyed before the code check answers starts
 * nothing.
 */
public class RegisterTest extends AppTestCase {

    private static final String PHONE = "13800138000";

    /** The 注册 tab with the phone's SMS code asked for and typed in, and 下一步 tapped. */
    private AppLoginActivity submitCode(AppLoginActivity a) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        type(a, R.id.et_register_tel, PHONE);
        tap(a, R.id.ll_register_getcode);
        // Waits for 已发送 so that lastSmsCode is read only after the store has sent the code.
        waitFor(() -> text(a, R.id.tv_register_getcodetips).equals("已发送"));
        type(a, R.id.et_register_code, store.lastSmsCode(PHONE));
        tap(a, R.id.btn_register_next);
        return a;
    }

    @Test
    public void registersWithSmsCodeThenNameSexAgeAndPassword() {
        AppLoginActivity first = Robolectric.setupActivity(AppLoginActivity.class);
        type(first, R.id.et_register_tel, "1380013800"); // one digit short
        tap(first, R.id.ll_register_getcode);
        waitToast("手机号不合法");
        // A refused number must not reach the SMS stage, so the outbox stays empty.
        assertTrue(store.smsOutbox.isEmpty());

        AppLoginActivity a = submitCode(Robolectric.setupActivity(AppLoginActivity.class));
        RegisterUserinfoActivity info = next(a, RegisterUserinfoActivity.class);
        type(info, R.id.et_aru_username, "小明");
        // Tapping the female row is what must make the stored sex 女.
        tap(info, R.id.ll_aru_sexfemale);
        type(info, R.id.et_aru_age, "25");
        type(info, R.id.et_aru_psw, "abc123");
        type(info, R.id.et_aru_enterpsw, "abc123");
        tap(info, R.id.btn_aru_submit);
        // Success finishes the info screen, and only then is the store read.
        waitFor(info::isFinishing);

        Store.User u = store.userByPhone(PHONE);
        assertEquals("小明", u.account);
        assertEquals("女", u.sex);
        assertEquals("25", u.age);
        assertEquals(Store.md5("abc123"), u.pwd_md5);
    }

    @Test
    public void phoneWithAnAccountIsRefused() {
        // The phone is taken before the code is checked, so 下一步 must be refused.
        store.createUser(PHONE, "123456", "old");
        AppLoginActivity a = submitCode(Robolectric.setupActivity(AppLoginActivity.class));
        waitToast("账号已经存在");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheCodeIsCheckedOpensNothing() {
        // The controller is kept so the test can take the activity through pause, stop and destroy
        // itself.
        ActivityController<AppLoginActivity> c = Robolectric.buildActivity(AppLoginActivity.class).setup();
        submitCode(c.get());
        // Destroys the screen while the code check is still pending.
        c.pause().stop().destroy();
        waitMillis(2000); // the code's answer arrives meanwhile
        // The late answer must not open the info screen for a destroyed activity.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
