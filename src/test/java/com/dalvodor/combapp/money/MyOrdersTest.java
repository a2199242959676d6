/*
 * Tests the buyer's expert-order list and appointment history, using one booked, one paid and one
 * done order created before each test. The order list shows one state per tab. Each tab is
 * confirmed by waiting for the single row whose order number belongs to that tab's order.
 * Cancelling, commenting, a tab tapped during the first load, and paging in the history are each
 * checked against the stub store's order statuses.
 */
package com.dalvodor.combapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MyOrderListActivity;
import com.dalvodor.combapp.activity.MyRecordActivity;
import com.dalvodor.combapp.activity.ProfessionCommentActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs #20-#22: my expert orders by status, cancelling, commenting, and the appointment history. */
public class MyOrdersTest extends MoneyTestCase {
    private Store.User buyer;
    private Store.Topic topic;
    private Store.ExpertOrder booked, paid, done;

    @Before
    public void ordersInEachState() {
        buyer = loggedInUser();
        topic = topic(expert("13800002222", "李老师", "广州"), "理财", "家庭理财");
        // Statuses 1, 2 and 3 are booked, paid and done, and each tab of the order screen shows
        // one of them.
        booked = order(buyer, topic, 1);
        paid = order(buyer, topic, 2);
        done = order(buyer, topic, 3);
    }

    /** The screen once its first load (the booked tab) is shown. */
    private MyOrderListActivity ordersScreen() {
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        // The screen opens on the booked tab, so its first load shows exactly the one booked
        // order.
        waitFor(() -> count((ListView) screen.findViewById(R.id.list_myorder)) == 1);
        return screen;
    }

    /**
     * Waits for the expected order number as well as a count of one: every tab holds one order, so
     * a count alone would already pass on the previous tab's row.
     */
    private ListView showTab(MyOrderListActivity screen, int tab, Store.ExpertOrder expected) {
        screen.findViewById(tab).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list_myorder);
        waitFor(() -> count(list) == 1 && text(row(list, 0), R.id.tv_oi_orderid).equals("订单号:" + expected.order_num));
        return list;
    }

    @Test
    public void tabsShowOrdersByStateAndABookedOneIsCancelled() {
        MyOrderListActivity screen = ordersScreen();
        // The tabs are visited paid, then done, then booked again, so each switch must replace the
        // rows.
        showTab(screen, R.id.ll_amol_02, paid);
        showTab(screen, R.id.ll_amol_03, done);
        ListView list = showTab(screen, R.id.ll_amol_01, booked);
        assertEquals("李老师", text(row(list, 0), R.id.tv_oi_username));

        View close = row(list, 0).findViewById(R.id.iv_oi_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Cancelling asks for confirmation first.
        confirm();
        waitToast("删除成功");
        // A cancelled order is kept in the store with status -1, not removed.
        assertEquals(-1, booked.status);
        // The list is refreshed by hand; after that the cancelled order must leave the booked tab
        // empty.
        screen.onRefresh();
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void aDoneOrderIsCommentedAndTheCommentShowsOnTheExpertPage() {
        MyOrderListActivity screen = ordersScreen();
        ListView list = showTab(screen, R.id.ll_amol_03, done);
        row(list, 0).findViewById(R.id.btn_oi_comment).performClick();

        ProfessionCommentActivity comment = next(screen, ProfessionCommentActivity.class);
        // The comment form is prefilled asynchronously from the order's contact name and note.
        waitFor(() -> text(comment, R.id.et_apc_name).equals("王先生"));
        assertEquals("下午", text(comment, R.id.et_apc_content));
        type(comment, R.id.et_apc_comment, "分析得很清楚");
        comment.findViewById(R.id.btn_apc_submit).performClick();
        waitToast("提交成功");
        assertTrue(comment.isFinishing());
        // Commenting moves the order from done (3) to 4.
        assertEquals(4, done.status);
        ViewGroup comments = (ViewGroup) openFirstExpert("广州").findViewById(R.id.ll_comment);
        // The expert page then shows two comments, with the new one first.
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("分析得很清楚", text(comments.getChildAt(0), R.id.tv_sci_content));
    }

    @Test
    public void aTabTappedWhileTheFirstLoadRunsShowsOnlyItsOrders() {
        // With the paid tab tapped while the first load is still running, the list must end up
        // holding only the paid order, not the booked one or both.
        ListView list = tabTappedDuringTheFirstLoad(MyOrderListActivity.class, R.id.ll_amol_02, R.id.list_myorder);
        assertEquals(1, count(list));
        assertEquals("订单号:" + paid.order_num, text(row(list, 0), R.id.tv_oi_orderid));
    }

    @Test
    public void historyLoadMoreThatFoundNothingAsksForThatPageAgain() {
        // Seven more paid orders plus the three from setup make ten, exactly one full page, so the
        // next load-more finds nothing.
        for (int i = 0; i < 7; i++) order(buyer, topic, 2);
        MyRecordActivity screen = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_myrecord);
        waitFor(() -> count(list) == 10);
        loadMore(list);
        // The loading dialog closing marks the empty load-more as finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An eleventh order now exists, and the second load-more must ask for the same page again
        // to find it.
        order(buyer, topic, 2);
        loadMore(list);
        waitFor(() -> count(list) == 11);
    }

    @Test
    public void appointmentHistoryListsEveryOrderButCancelledOnes() {
        // With the booked order cancelled, only the done and paid orders remain, newest first.
        booked.status = -1;
        MyRecordActivity screen = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_myrecord);
        waitFor(() -> count(list) == 2);
        assertEquals("订单号:" + done.order_num, text(row(list, 0), R.id.tv_oi_orderid));
        assertEquals("订单号:" + paid.order_num, text(row(list, 1), R.id.tv_oi_orderid));
    }
}
