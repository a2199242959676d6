/*
 * Follows a booking from the expert page to the pay screen. The page is opened with the extras an
 * expert-list row supplies, its service is booked and the contact form is submitted. The test then
 * checks the stored order and the pay screen's title, amount and order number. The stored order
 * and the pay screen's intent are linked by the order number.
 */
package com.dalvodor.combapp.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalvodor.combapp.activity.PayActivity;
import com.dalvodor.combapp.activity.PrefectSpaceOrderActivity;
import com.dalvodor.combapp.activity.ProfessionInfoActivity;
import com.dalvodor.combapp.activity.ProfessionOrderActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.stub.Store;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job #18: 预约 on the expert page, a service, the contact details, then the pay screen. */
public class BookExpertTest extends MoneyTestCase {

    @Test
    public void booksAServiceAndOpensPayScreen() {
        Store.User buyer = loggedInUser();
        Store.Topic t = topic(expert("13800002222", "李老师", "广州"), "理财", "家庭理财", "家庭理财咨询", "内容", 300, 1);
        Bundle extras = new Bundle();  // as a row of the expert list passes them
        extras.putString("professId", "" + t.id);
        extras.putString("professName", "李老师");
        extras.putString("img_url", "");
        extras.putString("professUserId", "" + t.expert_id);
        // A bean holding only the topic id, parsed from a one-field JSON object.
        extras.putSerializable("professionBean", new Gson().fromJson("{\"id\":" + t.id + "}", ProfessionBean.class));
        ProfessionInfoActivity page = Robolectric.buildActivity(ProfessionInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfessionInfoActivity.class).putExtras(extras)).setup().get();
        // The page's services load asynchronously; the single seeded service makes one row.
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.ll_api_service)).getChildCount() == 1);

        // Tapping the booking link opens the service list, whose first row must show the seeded
        // service title.
        ProfessionOrderActivity services = nextOf(page, R.id.tv_api_yuyue, ProfessionOrderActivity.class);
        assertEquals("家庭理财咨询", text(((ViewGroup) services.findViewById(R.id.ll_apo_service)).getChildAt(0), R.id.tv_ssia_title));
        PrefectSpaceOrderActivity contact = nextOf(services, R.id.btn_apo_next, PrefectSpaceOrderActivity.class);
        type(contact, R.id.et_apso_name, "王先生");
        type(contact, R.id.et_apso_tel, "13912345678");
        type(contact, R.id.et_apso_content, "周六下午");
        contact.findViewById(R.id.btn_apso_submit).performClick();
        // The pay screen starts only after submitting, so once it has started the test reads the
        // stored order.
        waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);

        Store.ExpertOrder o = store.expertOrders.get(0);
        assertEquals(buyer.id, o.buyer_id);
        assertEquals(t.expert_id, o.expert_id);
        // A new order is stored at status 1, unpaid, and its price of 300 comes from the service.
        assertEquals(1, o.status);
        assertEquals(300.0, o.price, 0);
        assertEquals("王先生", o.name);
        assertEquals("周六下午", o.mark);
        PayActivity pay = next(contact, PayActivity.class);
        // The pay title joins the service title and the expert's name in brackets.
        assertEquals("家庭理财咨询(李老师)", text(pay, R.id.pay_title));
        assertEquals("¥300.0", text(pay, R.id.tv_pay_allmoney));
        // The pay screen receives the order number, not the row id, under "id".
        assertEquals(o.order_num, pay.getIntent().getStringExtra("id"));
    }
}
