/*
 * Drives MySpaceOrderActivity over orders seeded with SpaceTestCase.order on the 天河创意园 space. The
 * main test follows one order through its stages: status 0 shows 审核中 and can be deleted;
 * store.approveSpaceOrder turns its button to 付款; paying through PayActivity sets status 2 and
 * empties the balance; the comment screen then moves it to 3. The tabs ll_amso_01 and ll_amso_02
 * reload the list for their stage. Because reloads are asynchronous, each step waits for both the
 * row count and the button text.
 */
package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MySpaceOrderActivity;
import com.dalvodor.combapp.activity.PayActivity;
import com.dalvodor.combapp.activity.ProfessionCommentActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job #31: my space orders: cancel one under review; once approved 付款 pays it from the balance; a paid one is commented on. */
public class MySpaceOrdersTest extends SpaceTestCase {

    @Test
    public void cancelUnderReviewPayApprovedCommentPaid() {
        Store.User me = payer(3000);
        int tianhe = tianhe().id;
        // Both orders start in status 0. dropped is made first but shows in row 1, because the
        // newest order is listed first.
        Store.SpaceOrder dropped = order(me, tianhe, 0), kept = order(me, tianhe, 0);
        MySpaceOrderActivity orders = Robolectric.buildActivity(MySpaceOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_myorder);
        waitFor(() -> count(list) == 2);
        assertEquals("订单号:" + dropped.order_num, text(row(list, 1), R.id.tv_oi_orderid));
        assertEquals("审核中", text(row(list, 1), R.id.btn_oi_comment));
        row(list, 1).findViewById(R.id.iv_oi_close).performClick();
        // confirm() answers the dialog that the close icon raises. Only after that is the delete
        // request sent.
        confirm();
        waitToast("删除成功");
        assertEquals(1, store.spaceOrders.size());

        store.approveSpaceOrder(kept.id);
        orders.findViewById(R.id.ll_amso_01).performClick();
        waitFor(() -> count(list) == 1 && "付款".equals(text(row(list, 0), R.id.btn_oi_comment)));
        row(list, 0).findViewById(R.id.btn_oi_comment).performClick();
        Intent pay = started(orders, PayActivity.class);
        assertEquals("1", pay.getStringExtra("type"));
        assertEquals(kept.order_num, pay.getStringExtra("id"));
        // The amount is the order's price of 3000 printed as a double. payer(3000) gives exactly
        // that balance, which is why the balance is 0 afterwards.
        assertEquals("3000.0", pay.getStringExtra("money"));
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        payScreen.findViewById(R.id.btn_pay).performClick();
        // The pay PIN is typed into the pi_ap field, which completes the payment from the balance.
        press(payScreen.findViewById(R.id.pi_ap), "135790");
        waitToast("支付成功");
        assertEquals(2, kept.status);
        assertEquals(0, me.balance, 0);

        orders.findViewById(R.id.ll_amso_02).performClick();
        waitFor(() -> count(list) == 1 && "评价".equals(text(row(list, 0), R.id.btn_oi_comment)));
        row(list, 0).findViewById(R.id.btn_oi_comment).performClick();
        ProfessionCommentActivity comment = next(orders, ProfessionCommentActivity.class);
        // The comment form is filled in asynchronously with the order's contact name, 张三, so the
        // test waits for it before typing.
        waitFor(() -> "张三".equals(text(comment, R.id.et_apc_name)));
        type(comment, R.id.et_apc_comment, "环境很好");
        comment.findViewById(R.id.btn_apc_submit).performClick();
        waitFor(() -> kept.status == 3);
        assertEquals("环境很好", store.spaceComments.get(0).content);
    }

    @Test
    public void aTabTappedWhileTheFirstLoadRunsShowsOnlyItsOrders() {
        Store.User me = loggedInUser();
        int tianhe = tianhe().id;
        order(me, tianhe, 0);
        Store.SpaceOrder paid = order(me, tianhe, 2);
        // One order is in status 0 and one in status 2. The ll_amso_02 tab is tapped before the
        // first load answers, and its list must not be overwritten by that late answer.
        ListView list = tabTappedDuringTheFirstLoad(MySpaceOrderActivity.class, R.id.ll_amso_02, R.id.list_myorder);
        assertEquals(1, count(list));
        assertEquals("订单号:" + paid.order_num, text(row(list, 0), R.id.tv_oi_orderid));
    }

    @Test
    public void payingAnOrderTheServerNoLongerHasEndsTheWait() {
        Store.User me = payer(3000);
        Store.SpaceOrder gone = order(me, tianhe().id, 1);
        MySpaceOrderActivity orders = Robolectric.buildActivity(MySpaceOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_myorder);
        waitFor(() -> count(list) == 1);
        // The order is removed from the store after it is listed, so the pay request that the
        // button triggers finds nothing on the server.
        store.spaceOrders.remove(gone);
        row(list, 0).findViewById(R.id.btn_oi_comment).performClick();
        waitToast("获取数据失败");
        // Besides the failure toast, the loading dialog must be closed, or the screen would stay
        // blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
