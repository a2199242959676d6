/*
 * Checks the expert's list of orders to serve. A logged-in expert with one topic sees only the
 * paid orders a buyer placed on it, ends one and is credited its price, and a failed load-more
 * retries the same page. The buyer is a plain store user created in setup, separate from the
 * logged-in expert.
 */
package com.dalvodor.combapp.money;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalvodor.combapp.activity.MyProfessionTakingOrderActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job #23: the expert's paid orders; ending the service finishes the order and pays the expert. */
public class TakingOrderTest extends MoneyTestCase {
    private Store.User expert, buyer;
    private Store.Topic topic;

    @Before
    public void loggedInExpertWithATopic() {
        expert = expert("13800002222", "李老师", "广州");
        login(expert, "123456");
        topic = topic(expert, "理财", "家庭理财");
        buyer = store.createUser("13800003333", "123456", "wang");
    }

    @Test
    public void expertEndsAPaidOrder() {
        // A booked but unpaid order, which the list must leave out.
        order(buyer, topic, 1);
        Store.ExpertOrder paid = order(buyer, topic, 2);

        MyProfessionTakingOrderActivity screen = Robolectric.buildActivity(MyProfessionTakingOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_ampto);
        waitFor(() -> count(list) == 1);
        assertEquals("订单号:" + paid.order_num, text(row(list, 0), R.id.tv_oi_orderid));
        // The row shows the order's contact name, not the buyer's account name.
        assertEquals("王先生", text(row(list, 0), R.id.tv_oi_username));

        row(list, 0).findViewById(R.id.btn_oi_endservice).performClick();
        confirm();
        waitToast("结束订单成功");
        // Ending the service moves the order from paid (2) to done (3) and credits the expert the
        // order's price of 200.
        assertEquals(3, paid.status);
        assertEquals(200, expert.balance, 0);
        assertEquals("收入", store.moneyRecords.get(0).type);
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        // Eleven paid orders: ten on the first page and one for the next.
        for (int i = 0; i < 11; i++) order(buyer, topic, 2);
        MyProfessionTakingOrderActivity screen = Robolectric.buildActivity(MyProfessionTakingOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_ampto);
        waitFor(() -> count(list) == 10);
        // After a load-more on this action fails, the retry must request the second page again so
        // that the eleventh order still arrives.
        loadMoreAfterAFailure(list, "findExpertOrder");
        waitFor(() -> count(list) == 11);
    }
}
