/*
 * Checks the pay-password screen on its own: the pay button reveals the pad, and the screen moves
 * on to MainActivity only once six digits are entered.
 */
package com.dalvodor.combapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalvodor.combapp.activity.InputPasswordActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job #47: the pay-password pad takes six digits and goes on to MainActivity. */
public class InputPasswordTest extends MoneyTestCase {

    @Test
    public void sixDigitsOpenMainActivity() {
        InputPasswordActivity screen = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_payarea).getVisibility());
        View pad = screen.findViewById(R.id.pi_aip);
        press(pad, "12345");
        // Five digits are not enough, so nothing may have been started yet.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // The sixth digit completes the code and starts the next screen.
        press(pad, "6");
        started(screen, MainActivity.class);
    }
}
