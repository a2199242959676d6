/*
 * Drives the developer test activities, whose buttons each send one request and log the answer
 * under the tag "--". tap counts the matching log lines before the click and waits for that count
 * to grow, so the same message can be awaited more than once, as forgetPsw:1 is. upload opens
 * UploadImageActivity from an intent, picks an album photo and presses a given upload button.
 * After each step the tests check the stub store for the change the screen should have made.
 */
package com.dalvodor.combapp.testscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.ProfessActionTestActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SecondTestActivity;
import com.dalvodor.combapp.activity.TestActionActivity;
import com.dalvodor.combapp.activity.UesrActionActivity;
import com.dalvodor.combapp.activity.UploadImageActivity;
import com.dalvodor.combapp.billing.AlipayService;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The developer test screens: each button's answer is logged under "--". */
public class TestScreensTest extends AppTestCase {

    private long logged(String msg) {
        // Counts only exact matches of the message, not lines that merely contain it.
        return ShadowLog.getLogsForTag("--").stream().filter(l -> msg.equals(l.msg)).count();
    }

    /** Taps the button and waits for the screen to log the server's answer. */
    private void tap(Activity a, int id, String log) {
        // Counting before the click lets a message that already appeared earlier still be awaited.
        long before = logged(log);
        a.findViewById(id).performClick();
        waitFor(() -> logged(log) > before);
    }

    /** Opens the upload screen the intent names, picks a photo from the album and uploads it with the button. */
    private void upload(Intent intent, int button, String toast) throws Exception {
        UploadImageActivity up = Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get();
        up.findViewById(R.id.photo_select).performClick();
        pickPhoto(up, "content://media/external/images/media/3");
        up.findViewById(button).performClick();
        waitToast(toast);
    }

    @Test
    public void secondTestRegistersBySmsResetsAndChangesThePasswordThenUploadsAUserImage() throws Exception {
        SecondTestActivity a = Robolectric.setupActivity(SecondTestActivity.class);
        tap(a, R.id.get_code, "getcode:1");
        // The code that the stub store recorded for the SMS to this phone is typed into the form.
        type(a, R.id.et_code, store.lastSmsCode("13000000000"));
        tap(a, R.id.post_code, "postcode:1");
        tap(a, R.id.register, "register:1");
        Store.User u = store.userByPhone("13000000000");
        assertEquals("张三", u.account);

        tap(a, R.id.forget_psw, "forgetPsw:1");
        type(a, R.id.et_psw_code, store.lastSmsCode("13000000000"));
        tap(a, R.id.post_forget_psw, "forgetPsw:1");
        // These checks show that the reset sets the password to 666666 and the change sets it to
        // 777777.
        assertEquals(Store.md5("666666"), u.pwd_md5);
        tap(a, R.id.change_psw, "changePsw:1");
        assertEquals(Store.md5("777777"), u.pwd_md5);

        a.findViewById(R.id.up_user_img).performClick();
        upload(started(a, UploadImageActivity.class), R.id.up_userimg, "上传成功");
        assertNotNull(store.files.get(u.image_url));
    }

    @Test
    public void testActionWorksOnTheOrderItCreates() throws Exception {
        Store.User me = loggedInUser();
        // The product_order tap below expects order number 100005, so the store's sequence is set
        // to produce it.
        store.orderSeq = 100005;  // the order number the screen has fixed
        TestActionActivity a = Robolectric.setupActivity(TestActionActivity.class);
        tap(a, R.id.become_expert, "become" + me.id);
        Intent next = started(a, UploadImageActivity.class);
        assertEquals("" + me.id, next.getStringExtra("expert_id"));
        upload(next, R.id.up_idcardimg, "上传成功");
        // The uploaded ID card photo must be stored once, in the user's expert profile.
        assertEquals(1, store.profile(me.id).id_images.size());
        tap(a, R.id.update_expert, "updataExpInfo1");
        assertEquals("我就是行家", store.profile(me.id).introduction);

        // the reserved number is booked on the user's own service for 100, as the order screens do
        Store.Topic t = topic(me, "理财", "话题", "服务", "内容", 100, 1);
        Store.Service s = store.services.get(0);
        tap(a, R.id.product_order, "productOrder100005");
        // The reserved number is then booked directly over HTTP, and the server answers "1".
        assertEquals("1", HttpConnect.doGet(SERVER + "productOrder.action?order_num=100005&topic_id=" + t.id
                + "&service_id=" + s.id + "&username=wang&phone=13912345678"));
        // Before any money is there, the screen logs -1 and -2 as the answers to the appointment
        // and account payments.
        tap(a, R.id.appointment_acccout, "appointmentPay-1");
        tap(a, R.id.set_paypassword, "setPayPswBtn1");
        tap(a, R.id.pay_by_acccout, "payAccount-2");

        String charge = HttpConnect.doGet(SERVER + "produceMoneyOrder.action");
        // The charge is created and paid for 100, but the recharge is refused with -1 until
        // setPaid marks it as settled.
        AlipayService.pay(charge, "100");
        tap(a, R.id.rachange_money, "rechangeMoney-1");  // not paid yet
        AlipayService.setPaid(charge);
        tap(a, R.id.rachange_money, "rechangeMoney1");
        assertEquals(100, me.balance, 0);
        tap(a, R.id.pay_by_acccout, "payAccount1");
        assertEquals(0, me.balance, 0);
        // After ending the appointment, the expert order's status is 3 and the balance is back at
        // 100.
        tap(a, R.id.end_service, "endAppointment1");
        assertEquals(3, store.expertOrders.get(0).status);
        assertEquals(100, me.balance, 0);
    }

    @Test
    public void userActionButtonSendsItsFixedResetCode() {
        Store.User me = store.createUser("13912345678", "123456", "tester");
        // A reset SMS is sent first, so the phone has a real code on record. The button's fixed
        // code is then checked against it.
        HttpConnect.doGet(SERVER + "sendForgetPasswordSMSAction.action?phone=13912345678");
        UesrActionActivity a = Robolectric.setupActivity(UesrActionActivity.class);
        Button b = (Button) ((LinearLayout) a.findViewById(R.id.test_useraction)).getChildAt(0);
        assertEquals("客户端更新用户信息", b.getText().toString());
        long before = logged("客户端更新用户信息-1");
        b.performClick();
        waitFor(() -> logged("客户端更新用户信息-1") > before);
        // The -1 answer and the unchanged password show that the fixed code was refused.
        assertEquals(Store.md5("123456"), me.pwd_md5);
    }

    @Test
    public void professActionTestOpensEmpty() {
        ProfessActionTestActivity a = Robolectric.setupActivity(ProfessActionTestActivity.class);
        // The content view holds exactly one child, the screen's own layout, with nothing added at
        // start.
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
