/*
 * Pays an expert order from the pay screen in two ways. Paying from the balance needs the payer's
 * pay password. Paying through Alipay completes only once the billing stub reports the order paid.
 * payScreen builds the screen with the extras the contact screen passes, and each test checks the
 * order's status and the buyer's balance before and after.
 */
package com.dalvodor.combapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalvodor.combapp.activity.PayActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.billing.AlipayService;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job #19: an expert order paid from the balance with the pay password, or through Alipay. */
public class PayTest extends MoneyTestCase {

    private PayActivity payScreen(Store.ExpertOrder o) {
        // The extras are the amount as text, type 2, and the order number under "id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("money", o.price + "").putExtra("type", "2").putExtra("id", o.order_num)
                .putExtra("goodsname", "家庭理财咨询(李老师)");  // as PrefectSpaceOrderActivity passes them
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void paysFromBalanceOnlyWithTheRightPayPassword() {
        Store.User buyer = payer(500);
        Store.ExpertOrder o = order(buyer, topic(expert("13800002222", "李老师", "广州"), "理财", "理财"), 1);
        PayActivity pay = payScreen(o);

        pay.findViewById(R.id.btn_pay).performClick();
        View pad = pay.findViewById(R.id.pi_ap);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_ap_payarea).getVisibility());
        // A wrong code is refused: the order stays at status 1 and nothing is taken from the
        // balance.
        press(pad, "111111");
        waitToast("支付密码错误");
        assertEquals(1, o.status);
        assertEquals(500, buyer.balance, 0);

        pay.findViewById(R.id.btn_pay).performClick();
        // 135790 is the pay password the payer's account holds.
        press(pad, "135790");
        waitToast("支付成功");
        assertTrue(pay.isFinishing());
        assertEquals(2, o.status);
        // The balance falls from 500 by the order's price of 200, leaving 300.
        assertEquals(300, buyer.balance, 0);
        assertEquals("支付", store.moneyRecords.get(0).type);
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUntilTheServiceReportsItPaid() {
        Store.User buyer = payer(0);
        Store.ExpertOrder o = order(buyer, topic(expert("13800002222", "李老师", "广州"), "理财", "理财"), 1);
        PayActivity pay = payScreen(o);

        pay.findViewById(R.id.rl_pay_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Without a paid report from the billing stub, the screen reports the payment as
        // unfinished.
        waitToast("支付未完成，订单未付款");
        assertEquals(1, o.status);
        // the server completes no payment that the billing service doesn't report paid
        assertEquals("-1", HttpConnect.doGet(SERVER + "confirmAppointmentPaying_alipay.action?order_num=" + o.order_num));
        assertEquals(1, o.status);

        // The billing stub now reports this order number as paid, so the next tap completes the
        // payment.
        AlipayService.setPaid(o.order_num);
        pay.findViewById(R.id.btn_pay).performClick();
        waitToast("支付成功");
        assertEquals(2, o.status);
        // The balance stays at 0 because the money came through Alipay.
        assertEquals(0, buyer.balance, 0);
    }
}
