/*
 * Checks that a logged-in user reaches the search screen from the tab's menu and that a keyword
 * returns only the matching topics. Two topics by one expert are seeded and the keyword appears in
 * just one title, so exactly one row is expected.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SearchTopsActivity;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;

import java.util.Arrays;

/** Job #12: a logged-in user searches the topics by a keyword from the tab's menu. */
public class SearchTopicTest extends ExpertTestCase {

    @Test
    public void keywordFindsMatchingTopics() {
        Store.User e = expert("13800001001", "甲", "广州");
        topic(e, "健身", "减脂训练营", "私教课", "科学减脂", 200, 2);
        topic(e, "理财", "家庭理财", "咨询", "资产配置", 100, 1);
        loggedInUser();
        MainActivity main = expertTab("广州");
        // The title's second button opens the menu; the menu's first entry leads to search.
        main.findViewById(R.id.right_img2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fph1).getVisibility());
        main.findViewById(R.id.ll_fph_select01).performClick();

        SearchTopsActivity search = next(main, SearchTopsActivity.class);
        type(search, R.id.et_ast_search, "减脂");
        // The search runs only when the icon is tapped, and its results arrive asynchronously.
        search.findViewById(R.id.iv_ast_search).performClick();
        ListView list = (ListView) search.findViewById(R.id.list_ast);
        waitFor(() -> count(list) == 1);
        assertEquals(Arrays.asList("减脂训练营"), shownTopics(list));
    }
}
