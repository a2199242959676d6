/*
 * Books office space from a space page through the order form and the contact form. The test then
 * checks what the store holds: the chosen office size, the start and end dates, the number of
 * offices, the price and the pending status. Dates are picked on the calendar screen, which the
 * order form starts; pickStartDate passes its result back by hand. A second test stubs the booking
 * action with an empty reply and expects an error toast, with the form left open.
 */
package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dalvodor.combapp.activity.PrefectSpaceOrderActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SelectCalendarActivity;
import com.dalvodor.combapp.activity.SpaceOrderActivity;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.ui.CalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Job #30: book two 2-person offices for 3 months; the order is stored for review with its size and end date. */
public class BookSpaceTest extends SpaceTestCase {

    @Test
    public void bookingStoresTheChosenSizeAndPeriod() {
        loggedInUser();
        SpaceOrderActivity order = nextOf(spacePage(String.valueOf(tianhe().id), "天河创意园"), R.id.btn_asi_save, SpaceOrderActivity.class);
        order.findViewById(R.id.tv_aso_officetablesize).performClick();
        // The second size in the picker, which later shows as the 2-person office.
        pick(1);
        // The period option this test expects to produce an end date three months after the start.
        order.findViewById(R.id.ctv_aso3).performClick();
        order.findViewById(R.id.btn_asi_save).performClick();
        // Saving without a start date is refused with a toast.
        assertEquals("请输入起始时间", ShadowToast.getTextOfLatestToast());

        // the start date: the 15th of next month, picked after the period
        pickStartDate(order);
        LocalDate start = LocalDate.now().plusMonths(1).withDayOfMonth(15), end = start.plusMonths(3);
        // The month is written without a leading zero, so a start in July gives the year followed
        // by "-7-15".
        String startText = start.getYear() + "-" + start.getMonthValue() + "-15";
        // The end falls three months after the start, on the same day of the month.
        String endText = end.getYear() + "-" + end.getMonthValue() + "-15";
        assertEquals(startText, text(order, R.id.tv_aso_begin_time));
        assertEquals(endText, text(order, R.id.tv_aso_end_time));

        type(order, R.id.et_aso_tablenums, "2");
        PrefectSpaceOrderActivity prefect = nextOf(order, R.id.btn_asi_save, PrefectSpaceOrderActivity.class);
        // The size's label reaches the contact form under "userName".
        assertEquals("2人独立办公室", prefect.getIntent().getStringExtra("userName"));
        type(prefect, R.id.et_apso_name, "张三");
        type(prefect, R.id.et_apso_tel, "13912345678");
        type(prefect, R.id.et_apso_content, "靠窗");
        prefect.findViewById(R.id.btn_apso_submit).performClick();

        Store.SpaceOrder stored = store.spaceOrders.get(0);
        // The test waits until the stored order carries the contact name before checking its other
        // fields.
        waitFor(() -> "张三".equals(stored.name));
        assertEquals("2人独立办公室", stored.gname);
        assertEquals(startText, stored.start_time);
        assertEquals(endText, stored.end_time);
        assertEquals(2, stored.num);
        // Two offices over three months are priced at 9000 in total.
        assertEquals(9000.0, stored.price, 0.001);
        // The order is stored with status 0, awaiting review.
        assertEquals(0, stored.status);
        // A dialog is left showing after the booking is submitted.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBookingReplyThatIsNoNumberShowsTheError() {
        loggedInUser();
        server.on("spaceOrder", req -> ""); // an empty reply, as HttpConnect gives for a failed request
        SpaceOrderActivity order = nextOf(spacePage(String.valueOf(tianhe().id), "天河创意园"), R.id.btn_asi_save, SpaceOrderActivity.class);
        order.findViewById(R.id.ctv_aso3).performClick();
        pickStartDate(order);
        type(order, R.id.et_aso_tablenums, "2");
        // Saving sends the booking; the empty reply is not a number, so the form shows an error.
        order.findViewById(R.id.btn_asi_save).performClick();
        waitToast("错误");
        // The order form stays open after the error.
        assertFalse(order.isFinishing());
    }

    /** Picks the 15th of next month on the calendar that the start date opens. */
    private static void pickStartDate(SpaceOrderActivity order) {
        order.findViewById(R.id.tv_aso_begin_time).performClick();
        // The order form starts the calendar; its intent is used both to build the calendar and to
        // return its result.
        Intent pickDate = shadowOf(order).getNextStartedActivity();
        SelectCalendarActivity calendar = Robolectric.buildActivity(SelectCalendarActivity.class, pickDate).setup().get();
        CalendarView cv = (CalendarView) calendar.findViewById(R.id.cv_asc);
        ((ViewGroup) cv.getChildAt(0)).getChildAt(2).performClick();
        // Day cells carry their day number as their tag.
        cv.findViewWithTag(15).performClick();
        calendar.findViewById(R.id.btn_asc_enter).performClick();
        // Robolectric does not route the calendar's result to the order form, so the result is
        // delivered explicitly.
        shadowOf(order).receiveResult(pickDate, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }
}
