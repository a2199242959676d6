/*
 * Covers AppWelcomeActivity on the first run and on later runs. On a first run it loads roll
 * pictures from the store into StaticData.spaceImage and professionImage. It also shows a guide
 * ViewPager whose tiyan button appears only on the last page; that button leads to login and saves
 * isFirst as "1". With isFirst already "1", the activity shows a splash image and moves to login
 * after a timer. The StaticData lists last as long as the process, so a third test opens the
 * screen twice and checks that each picture is kept once.
 */
package com.dalvodor.combapp.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class AppWelcomeActivityTest extends AppTestCase {

    @Test
    public void firstRunLoadsRollPicturesAndGuideEndsInLogin() {
        AppWelcomeActivity activity = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
        // The pictures load in the background; two expert pictures is the store's starting data.
        waitFor(() -> StaticData.professionImage.size() == 2);
        assertEquals("共享办公空间", StaticData.spaceImage.get(0).getTitle());
        assertEquals("upload/roll/expert1.png", StaticData.professionImage.get(0).getImage_url());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_aaw);
        View tiyan = activity.findViewById(R.id.tv_aaw_tiyan);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_aaw_ship).getVisibility());
        // Three pages on, the button is still hidden; one more page reaches the last guide page,
        // where it shows.
        pager.setCurrentItem(pager.getCurrentItem() + 3);
        assertEquals(View.GONE, tiyan.getVisibility());
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(View.VISIBLE, tiyan.getVisibility());

        tiyan.performClick();
        started(activity, AppLoginActivity.class);
        // isFirst is saved as "1", so the next launch takes the splash path.
        assertEquals("1", StaticData.getSPData(activity, "isFirst"));
    }

    @Test
    public void welcomeAgainInTheSameProcessKeepsEachRollPictureOnce() {
        Robolectric.buildActivity(AppWelcomeActivity.class).setup();
        waitFor(() -> StaticData.professionImage.size() == 2);
        // Adding to store.rollPics changes what the next load returns.
        Store.RollPic added = new Store.RollPic();  // the operator adds a picture meanwhile
        added.kind = "expert";
        added.order = 3;
        added.image_url = "upload/roll/expert3.png";
        added.title = "新行家";
        store.rollPics.add(added);

        // The second screen starts while the StaticData lists are still filled from the first one.
        Robolectric.buildActivity(AppWelcomeActivity.class).setup();  // as a notice tapped in the background opens it
        // The list is filled while the test polls, so it is copied before streaming, and null
        // entries are skipped.
        waitFor(() -> new ArrayList<>(StaticData.professionImage).stream().anyMatch(p -> p != null && "新行家".equals(p.getTitle())));
        // Two space pictures and three expert pictures mean the second load replaced the lists
        // instead of adding to them.
        assertEquals(2, StaticData.spaceImage.size());
        assertEquals(3, StaticData.professionImage.size());
    }

    @Test
    public void laterRunShowsSplashThenLoginAfterTimer() {
        // Written before the activity is built, so it takes the later-run path.
        StaticData.setSPData(org.robolectric.RuntimeEnvironment.getApplication(), "isFirst", "1");
        AppWelcomeActivity activity = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_aaw_welcome).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vp_aaw).getVisibility());
        // waitFor lets the timer run until the activity finishes itself.
        waitFor(activity::isFinishing);
        started(activity, AppLoginActivity.class);
    }
}
