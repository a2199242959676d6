package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.AppLoginActivity;
import com.dalvodor.combapp.activity.ForgetPasswordActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SelectCityActivity;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordTest extends AppTestCase {

    @Test
    public void onlyTheRightCodeSetsANewPasswordThatLogsIn() {
        String phone = "13700001111";
        store.createUser(phone, "123456", "tester");
        AppLoginActivity login = Robolectric.setupActivity(AppLoginActivity.class);
        tap(login, R.id.tv_login_forgetpsw);
        ForgetPasswordActivity a = next(login, ForgetPasswordActivity.class);
        type(a, R.id.et_afp_tel, phone);
        tap(a, R.id.ll_afp_getcode);
        waitFor(() -> text(a, R.id.tv_afp_getcode).equals("已发送"));
        type(a, R.id.et_afp_code, "wrong");
        type(a, R.id.et_afp_psw, "newpw1");
        type(a, R.id.et_afp_enterpsw, "newpw1");
        tap(a, R.id.btn_afp_submit);
        waitToast("修改密码失败");
        assertFalse(a.isFinishing());
        assertEquals(Store.md5("123456"), store.userByPhone(phone).pwd_md5);

        type(a, R.id.et_afp_code, store.lastSmsCode(phone));
        tap(a, R.id.btn_afp_submit);
        waitFor(a::isFinishing);
        assertEquals(Store.md5("newpw1"), store.userByPhone(phone).pwd_md5);

        type(login, R.id.et_login_username1, phone);
        type(login, R.id.et_login_password1, "newpw1");
        tap(login, R.id.btn_login_login1);
        started(login, SelectCityActivity.class);
    }

    @Test
    public void aNewPasswordWithASlashIsSet() {
        String phone = "13700001111";
        store.createUser(phone, "123456", "tester");
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(a, R.id.et_afp_tel, phone);
        tap(a, R.id.ll_afp_getcode);
        waitFor(() -> text(a, R.id.tv_afp_getcode).equals("已发送"));
        type(a, R.id.et_afp_code, store.lastSmsCode(phone));
        type(a, R.id.et_afp_psw, "pass/2024");
        type(a, R.id.et_afp_enterpsw, "pass/2024");
        tap(a, R.id.btn_afp_submit);
        waitFor(a::isFinishing);
        assertEquals(Store.md5("pass/2024"), store.userByPhone(phone).pwd_md5);
    }
}
