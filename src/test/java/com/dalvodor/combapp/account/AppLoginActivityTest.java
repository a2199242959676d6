/*
 * Checks that the login screen shows a 登录 tab and a 注册 tab, and that an indicator row and a
 * ViewPager stay in step whether the page is changed by tapping or by swiping. The indicator's
 * first child is a row whose children each hold an item_name CheckedTextView. After each change
 * the test runs the main looper so queued UI work settles, then asserts which label is checked and
 * which page's button exists. The swipe helper fakes a finger drag with raw touch events.
 */
package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.AppLoginActivity;
import com.dalvodor.combapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppLoginActivityTest extends AppTestCase {

    @Test
    public void showsLoginAndRegisterTabsSwitchedByIndicatorAndSwipe() {
        AppLoginActivity a = Robolectric.setupActivity(AppLoginActivity.class);
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.top_indicator)).getChildAt(0);
        CheckedTextView login = (CheckedTextView) row.getChildAt(0).findViewById(R.id.item_name);
        CheckedTextView register = (CheckedTextView) row.getChildAt(1).findViewById(R.id.item_name);
        // Drains the messages posted during setup so the indicator's starting checked state is in
        // place before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", login.getText().toString());
        assertEquals("注册", register.getText().toString());
        assertTrue(login.isChecked());
        assertNotNull(a.findViewById(R.id.btn_login_login1));

        // Tapping the second indicator cell must move the pager to page 1 and move the check mark
        // to 注册.
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(register.isChecked());
        assertFalse(login.isChecked());
        assertNotNull(a.findViewById(R.id.btn_register_next));

        swipe(pager, 0.1f, 0.9f); // finger moves right: back to the 登录 page
        assertEquals(0, pager.getCurrentItem());
        assertTrue(login.isChecked());
        assertFalse(register.isChecked());
    }

    /**
     * fromX and toX are fractions of the pager's width, and the drag runs along its vertical
     * middle.
     */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fromX, y, 0));
        // Ten MOVE events, 10 ms apart, step evenly between the two points: with w=100 from 0.1 to
        // 0.9, x is 18 at i=1, 26 at i=2 and 90 at i=10.
        for (int i = 1; i <= 10; i++) {
            float x = w * (fromX + (toX - fromX) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP comes at 110 ms, after the last MOVE at 100 ms, so the gesture ends at toX.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * toX, y, 0));
        // Idling for a second lets the pager finish settling, so getCurrentItem reports the final
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
