/*
 * Seeds six experts in one city, each with one topic, and one expert in another city. It checks
 * that the expert tab lists topics newest first, five to a page, and loads the sixth on load-more.
 * Choosing the other city in the address selector must then reload the list. A second test checks
 * that a failed load-more asks for the same page again.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;

import java.util.Arrays;

/** Job #10: the expert tab lists the chosen city's experts five at a time; another city reloads it. */
public class ExpertTabTest extends ExpertTestCase {

    @Test
    public void listsCityExpertsPagedAndReloadsForAnotherCity() {
        for (int i = 1; i <= 6; i++) {
            Store.User e = expert("1380000100" + i, "专家" + i, "广州");
            topic(e, "理财", "广州话题" + i, "服务", "内容", 100, 1);
        }
        topic(expert("13800002001", "深圳专家", "深圳"), "健身", "深圳话题", "服务", "内容", 80, 2);
        MainActivity main = expertTab("广州");
        ListView list = (ListView) main.findViewById(R.id.list_fph);
        waitFor(() -> count(list) == 5);
        // Newest first: the sixth topic created is on top, and the first is left for page two.
        assertEquals(Arrays.asList("广州话题6", "广州话题5", "广州话题4", "广州话题3", "广州话题2"), shownTopics(list));
        assertEquals("广州", text(main, R.id.left_tv2));

        loadMore(list);
        waitFor(() -> count(list) == 6);
        assertEquals("广州话题1", shownTopics(list).get(5));

        // The address picker needs the city list, and option 1 is expected to be the other city.
        waitFor(() -> StaticData.cityInfoBeans.size() == 3);
        main.findViewById(R.id.ll_fph_addressselect).performClick();
        pick(1);
        waitFor(() -> count(list) == 1);
        assertEquals(Arrays.asList("深圳话题"), shownTopics(list));
        assertEquals("深圳", text(main, R.id.left_tv2));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        for (int i = 1; i <= 6; i++) topic(expert("1380000100" + i, "专家" + i, "广州"), "理财", "广州话题" + i);
        MainActivity main = expertTab("广州");
        ListView list = (ListView) main.findViewById(R.id.list_fph);
        waitFor(() -> count(list) == 5);
        // Makes the next queryForExpert fail once, and the list must still reach six rows, so the
        // failed page is requested again and not skipped.
        loadMoreAfterAFailure(list, "queryForExpert");
        waitFor(() -> count(list) == 6);
        assertEquals("广州话题1", shownTopics(list).get(5));
    }
}
