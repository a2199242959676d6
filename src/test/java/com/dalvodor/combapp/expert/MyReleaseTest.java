/*
 * Drives the expert's own-topics screen against the stub store. It checks that only the logged-in
 * expert's topics are listed, newest first, that the title's add button opens the topic manager,
 * and that a failed load-more is retried for the same page. Each test seeds the store, logs in and
 * builds the activity, then waits for the list to fill, because rows arrive from a background
 * request.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MyProfessionalReleaseActivity;
import com.dalvodor.combapp.activity.MyTopicManagerActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Job #27: an expert's own topics, and the title's add button. */
public class MyReleaseTest extends ExpertTestCase {

    @Test
    public void listsOwnTopicsAndOffersANewOne() {
        Store.User me = expert("13800001001", "张老师", "广州");
        topic(me, "理财", "家庭理财", "咨询", "内容", 100, 1);
        topic(me, "创业", "创业融资", "咨询", "内容", 300, 2);
        // A topic by a second expert, which must not appear on this expert's list.
        topic(expert("13800001002", "李老师", "广州"), "理财", "别人的话题", "咨询", "内容", 100, 1);
        login(me, "123456");
        MyProfessionalReleaseActivity mine = Robolectric.buildActivity(MyProfessionalReleaseActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.list_ampr_myprofession);
        // The rows come back asynchronously, so the test waits for both instead of asserting at
        // once.
        waitFor(() -> count(list) == 2);
        // Newest first: the second topic created is the first row.
        assertEquals(Arrays.asList("创业融资", "家庭理财"), shownTopics(list));

        View add = mine.findViewById(R.id.right_img);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        started(mine, MyTopicManagerActivity.class);
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        Store.User me = expert("13800001001", "张老师", "广州");
        // Eleven topics fill a ten-row first page and leave exactly one for the next page.
        for (int i = 0; i < 11; i++) topic(me, "理财", "话题" + i);
        login(me, "123456");
        MyProfessionalReleaseActivity mine = Robolectric.buildActivity(MyProfessionalReleaseActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.list_ampr_myprofession);
        waitFor(() -> count(list) == 10);
        // After a load-more on this action fails, the retry must ask for the second page again; if
        // the page counter moved past the failure, the eleventh topic would never arrive.
        loadMoreAfterAFailure(list, "selfExpertPublish");
        waitFor(() -> count(list) == 11);
        // Topics are listed newest first, so the first one created ends up last, at index 10.
        assertEquals("话题0", shownTopics(list).get(10));
    }
}
