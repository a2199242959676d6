/*
 * Drives MyReleaseActivity against the stub store: each test makes an expert, logs in, seeds
 * spaces or topics through the SpaceTestCase helpers, builds the activity and polls its lists with
 * waitFor until the rows arrive. Spaces show on the first indicator tab. The topic list exists
 * only after the second tab is tapped, so every topic check first taps that tab and waits for the
 * list view to appear. Paging goes through loadMore and loadMoreAfterAFailure from the base
 * classes, the latter given the endpoint name selfExpertPublish.
 */
package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MyReleaseActivity;
import com.dalvodor.combapp.activity.MyTopicManagerActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job #33: my releases: my spaces (a space opening its page) and my topics, and the title's add button. */
public class MyReleasesTest extends SpaceTestCase {

    @Test
    public void listsMySpacesAndMyTopics() {
        Store.User me = expert("13912345678", "我", "深圳");
        login(me, "123456");
        Store.Space mine = space(me, "我的空间", "深圳");
        topic(me, "理财", "我的话题");
        MyReleaseActivity releases = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();

        ListView spaces = (ListView) releases.findViewById(R.id.list_myspace);
        waitFor(() -> count(spaces) == 1);
        assertEquals("我的空间", text(row(spaces, 0), R.id.tv_spacelist_name));
        row(spaces, 0).performClick();
        // Tapping a space row must start SpaceInfoActivity with the space's numeric id passed as a
        // string extra.
        assertEquals(String.valueOf(mine.id), next(releases, SpaceInfoActivity.class).getIntent().getStringExtra("spaceId"));

        ((ViewGroup) ((ViewGroup) releases.findViewById(R.id.top_indicator_amr)).getChildAt(0)).getChildAt(1).performClick();
        // list_myprofession is looked up again until it is non-null, because the topic list view
        // is only created after the tab switch.
        waitFor(() -> releases.findViewById(R.id.list_myprofession) != null);
        ListView topics = (ListView) releases.findViewById(R.id.list_myprofession);
        waitFor(() -> count(topics) == 1);
        assertEquals("我的话题", text(row(topics, 0), R.id.tv_prolist_content));

        // The add button is the title bar's right_img, and it must be visible on this screen.
        View add = releases.findViewById(R.id.right_img);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        started(releases, MyTopicManagerActivity.class);
    }

    @Test
    public void failedLoadMoreOfMyTopicsAsksForTheSamePageAgain() {
        Store.User me = expert("13912345678", "我", "深圳");
        login(me, "123456");
        // Eleven topics overflow the first page of ten, so the eleventh can only arrive through a
        // second page request.
        for (int i = 0; i < 11; i++) topic(me, "理财", "话题" + i);
        MyReleaseActivity releases = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) releases.findViewById(R.id.top_indicator_amr)).getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> releases.findViewById(R.id.list_myprofession) != null);
        ListView topics = (ListView) releases.findViewById(R.id.list_myprofession);
        waitFor(() -> count(topics) == 10);
        loadMoreAfterAFailure(topics, "selfExpertPublish");
        waitFor(() -> count(topics) == 11);
        // Topics were created 话题0 to 话题10, so the newest come first: 话题0, the oldest, is the one
        // row that only the second page brings.
        assertEquals("话题0", text(row(topics, 10), R.id.tv_prolist_content));
    }

    @Test
    public void mySpacesLoadMoreThatFoundNothingAsksAgainAndKeepsTheList() {
        Store.User me = expert("13912345678", "我", "深圳");
        login(me, "123456");
        // Ten spaces exactly fill the first page, so the first loadMore finds nothing new.
        for (int i = 0; i < 10; i++) space(me, "空间" + i, "深圳");
        MyReleaseActivity releases = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        ListView spaces = (ListView) releases.findViewById(R.id.list_myspace);
        waitFor(() -> count(spaces) == 10);
        ListAdapter shown = spaces.getAdapter();
        loadMore(spaces);
        // Waiting for the loading dialog to close makes sure the empty answer has been handled
        // before a new space is added to the store.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        space(me, "新空间", "深圳");
        loadMore(spaces);
        waitFor(() -> count(spaces) == 11);
        assertSame(shown, spaces.getAdapter()); // a new adapter would put the list back at its top
    }
}
