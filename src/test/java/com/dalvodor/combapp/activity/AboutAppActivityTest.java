/*
 * Runs AboutAppActivity under the plain Robolectric runner, without AppTestCase. It checks the
 * 关于软件 title, the name-and-version line, and that clicking the visible back image finishes the
 * activity. setup() takes the activity through create, start and resume before any view is read.
 */
package com.dalvodor.combapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void showsNameAndVersionAndBackCloses() {
        ActivityController<AboutAppActivity> controller =
                Robolectric.buildActivity(AboutAppActivity.class).setup();
        AboutAppActivity activity = controller.get();

        assertEquals("关于软件", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // The text must match exactly, including the two spaces between name and version.
        assertEquals("combapp  v1.0.1",
                ((TextView) activity.findViewById(R.id.tv_aaa_version)).getText().toString());

        View back = activity.findViewById(R.id.back_img);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Clicking back must call finish, and isFinishing reports that.
        assertTrue(activity.isFinishing());
    }
}
