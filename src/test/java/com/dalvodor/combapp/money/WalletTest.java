/*
 * Exercises the wallet screens against the stub store and server. The tests cover binding a pay
 * account with a confirmed pay password, showing the balance or a load failure, topping up through
 * the Alipay stub, and withdrawing with the pay password. They also cover changing or resetting
 * the pay password and listing money records with paging. Most tests start from payer, whose
 * account carries the given balance and the pay password 135790, and check both the toast and the
 * stored user or record. wallet builds the wallet screen and waits until its balance label shows
 * the expected text.
 */
package com.dalvodor.combapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.dalvodor.combapp.activity.BindPayAccountActivity;
import com.dalvodor.combapp.activity.ChangePayPasswordActivity;
import com.dalvodor.combapp.activity.ForgetPayPasswordActivity;
import com.dalvodor.combapp.activity.GetMoneyActivity;
import com.dalvodor.combapp.activity.MyMoneyManagerActivity;
import com.dalvodor.combapp.activity.MyMoneyRecordActivity;
import com.dalvodor.combapp.activity.PayActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SaveMoneyActivity;
import com.dalvodor.combapp.billing.AlipayService;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs #34-#40: binding the pay account, the wallet, top-up, withdrawal, pay passwords and records. */
public class WalletTest extends MoneyTestCase {

    private MyMoneyManagerActivity wallet(String balance) {
        MyMoneyManagerActivity wallet = Robolectric.buildActivity(MyMoneyManagerActivity.class).setup().get();
        // The balance is fetched asynchronously, and the expected text may also be the failure
        // message.
        waitFor(() -> text(wallet, R.id.tv_ammm_moneyless).equals(balance));
        return wallet;
    }

    @Test
    public void bindsPayAccountAndSetsPayPasswordAfterAMistypedConfirmation() {
        Store.User u = loggedInUser();
        BindPayAccountActivity bind = Robolectric.buildActivity(BindPayAccountActivity.class).setup().get();
        type(bind, R.id.et_abpa_account, "pay@mail.com");
        type(bind, R.id.et_abpa_paypsw, "135790");
        // The confirmation has two digits swapped relative to the password, so binding must be
        // refused.
        type(bind, R.id.et_abpa_enterpsw, "135709");
        bind.findViewById(R.id.btn_abpa_submitaccount).performClick();
        waitToast("密码不一致");
        // Nothing is stored after the mismatch.
        assertNull(u.pay_account);

        type(bind, R.id.et_abpa_enterpsw, "135790");
        bind.findViewById(R.id.btn_abpa_submitaccount).performClick();
        // The logged-in user's cached record is marked once binding succeeds; waiting on it keeps
        // the toast from being read too early.
        waitFor(() -> "exist".equals(StaticData.user.getPay()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pay@mail.com", u.pay_account);
        // The store keeps Store.md5 of the pay password, not the password itself.
        assertEquals(Store.md5("135790"), u.pay_pwd);
        started(bind, MyMoneyManagerActivity.class);
    }

    @Test
    public void walletShowsTheBalance() {
        payer(88.5);
        wallet("88.5");
    }

    @Test
    public void walletTellsWhenTheBalanceCannotBeLoaded() {
        payer(88.5);
        // With the server stopped, the balance request fails and the label shows the failure text
        // instead of a number.
        server.stop();
        wallet("加载失败");
    }

    @Test
    public void topsUpThroughAlipay() {
        Store.User u = payer(10);
        MyMoneyManagerActivity wallet = wallet("10.0");
        SaveMoneyActivity save = nextOf(wallet, R.id.rl_ammm_savemoney, SaveMoneyActivity.class);
        // Tapping the amount field opens an on-screen digit pad, and the amount is typed on that
        // pad.
        save.findViewById(R.id.et_asm_01).performClick();
        press(save.findViewById(R.id.div_asm), "50");
        PayActivity pay = nextOf(save, R.id.btn_asm_01, PayActivity.class);
        // For a top-up one payment option is hidden, and the amount is shown without decimals.
        assertEquals(View.GONE, pay.findViewById(R.id.rl_pay_weilupay).getVisibility());
        assertEquals("¥50", text(pay, R.id.tv_pay_allmoney));
        AlipayService.setPaid(pay.getIntent().getStringExtra("id"));  // the payer pays in the Alipay app
        pay.findViewById(R.id.btn_pay).performClick();
        waitToast("支付成功");
        // The balance rises from 10 by the top-up of 50, reaching 60.
        assertEquals(60, u.balance, 0);
        assertEquals("充值", store.moneyRecords.get(0).type);
    }

    @Test
    public void withdrawsWithThePayPasswordAndNoMoreThanTheBalanceToTheCent() {
        Store.User u = payer(50.7);
        MyMoneyManagerActivity wallet = wallet("50.7");
        GetMoneyActivity get = nextOf(wallet, R.id.rl_ammm_getmoney, GetMoneyActivity.class);
        get.findViewById(R.id.et_agm_01).performClick();
        // Withdraws 20.3 of the 50.7 balance.
        press(get.findViewById(R.id.div_agm), "20.3");
        get.findViewById(R.id.btn_agm_01).performClick();
        press(get.findViewById(R.id.pi_agm), "000000");
        // A wrong pay password leaves the balance at 50.7.
        waitToast("密码错误");
        assertEquals(50.7, u.balance, 0);

        get.findViewById(R.id.btn_agm_01).performClick();
        press(get.findViewById(R.id.pi_agm), "135790");
        waitToast("提现成功");
        // The remaining 30.4 is handed back to the wallet as a string extra; the tolerance absorbs
        // double rounding of 50.7 - 20.3.
        assertEquals(30.4, Double.parseDouble(shadowOf(get).getResultIntent().getStringExtra("lessmoney")), 1e-9);
        assertEquals("提现", store.moneyRecords.get(0).type);
        assertEquals(20.3, store.moneyRecords.get(0).money, 0);
        wallet("30.4");
        // Asking directly for 30.41, one cent over the remaining 30.4, is refused with -1 and
        // leaves the balance unchanged.
        assertEquals("-1", HttpConnect.doGet(SERVER + "withDraw.action?price=30.41&pay_password=135790"));
        assertEquals(30.4, u.balance, 0);
    }

    @Test
    public void changesThePayPasswordOnlyWithTheOldOne() {
        Store.User u = payer(0);
        ChangePayPasswordActivity change = Robolectric.buildActivity(ChangePayPasswordActivity.class).setup().get();
        // A wrong old password with a matching new pair must fail and leave the stored password as
        // it was.
        type(change, R.id.et_acpp_oldpsw, "111111");
        type(change, R.id.et_acpp_psw, "246802");
        type(change, R.id.et_acpp_enterpsw, "246802");
        change.findViewById(R.id.btn_acpp_submit).performClick();
        waitToast("修改失败");
        assertEquals(Store.md5("135790"), u.pay_pwd);

        // Only the old-password field changes; the new-password fields keep their values.
        type(change, R.id.et_acpp_oldpsw, "135790");
        change.findViewById(R.id.btn_acpp_submit).performClick();
        waitToast("修改成功");
        assertEquals(Store.md5("246802"), u.pay_pwd);
    }

    @Test
    public void resetsAForgottenPayPasswordOnlyWithTheSmsCode() {
        Store.User u = payer(0);
        ForgetPayPasswordActivity forget = Robolectric.buildActivity(ForgetPayPasswordActivity.class).setup().get();
        forget.findViewById(R.id.ll_afpp_getcode).performClick();
        // The stub sends the code, and the link text changes to show that it was sent.
        waitToast("验证码发送成功");
        assertEquals("已发送", text(forget, R.id.tv_afpp_getcode));
        type(forget, R.id.et_afpp_code, "wrong");
        type(forget, R.id.et_afpp_psw, "246802");
        type(forget, R.id.et_afpp_enterpsw, "246802");
        forget.findViewById(R.id.btn_afpp_submit).performClick();
        // A wrong code fails, keeps the screen open and leaves the old password in place.
        waitToast("修改密码失败");
        assertFalse(forget.isFinishing());
        assertEquals(Store.md5("135790"), u.pay_pwd);

        // The store returns the code it last sent to this phone.
        type(forget, R.id.et_afpp_code, store.lastSmsCode(u.phone));
        forget.findViewById(R.id.btn_afpp_submit).performClick();
        waitToast("成功修改密码");
        assertEquals(Store.md5("246802"), u.pay_pwd);
    }

    @Test
    public void recordsListTopUpsPaymentsAndWithdrawalsNewestFirst() {
        Store.User u = payer(0);
        String[] types = {"充值", "支付", "提现"};
        // Three records of 10, 20 and 30, one of each type, each timed later than the one before.
        for (int i = 0; i < 3; i++) {
            Store.MoneyRecord r = new Store.MoneyRecord();
            r.user_id = u.id;
            r.type = types[i];
            r.money = 10 * (i + 1);
            r.time = "2016-05-0" + (i + 1) + " 10:00:00";
            store.moneyRecords.add(r);
        }
        MyMoneyManagerActivity wallet = wallet("0.0");
        // Tapping the balance label opens the records screen.
        MyMoneyRecordActivity records = nextOf(wallet, R.id.tv_ammm_moneyless, MyMoneyRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_ammr_money);
        waitFor(() -> count(list) == 3);
        // Newest first: the withdrawal of 30 leads and the first top-up comes last.
        assertEquals("提现", text(row(list, 0), R.id.tv_mri_type));
        assertEquals("¥30.0", text(row(list, 0), R.id.tv_mri_money));
        assertEquals("充值", text(row(list, 2), R.id.tv_mri_type));
    }

    @Test
    public void nextRecordsReachTheListOnTheMainThread() throws InterruptedException {
        Store.User u = payer(0);
        // Twelve records: a page of ten and two more.
        for (int i = 0; i < 12; i++) {
            Store.MoneyRecord r = new Store.MoneyRecord();
            r.user_id = u.id;
            r.type = "充值";
            store.moneyRecords.add(r);
        }
        ListView list = (ListView) Robolectric.setupActivity(MyMoneyRecordActivity.class).findViewById(R.id.list_ammr_money);
        waitFor(() -> count(list) == 10);
        loadMore(list);
        Thread.sleep(1000); // the next page arrives meanwhile, before the main thread runs again
        // rows the adapter holds that the list was not told of make Android's ListView throw on its next layout
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Once the main thread runs, the last two rows appear.
        waitFor(() -> count(list) == 12);
    }
}
