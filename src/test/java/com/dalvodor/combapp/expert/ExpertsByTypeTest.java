/*
 * Opens the more-types screen from the expert tab's header and checks that sorts are grouped.
 * Picking a sort must list only that sort's topics. Tapping another sort in the horizontal strip
 * at the top must reload the list with that sort's topics.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.MoreProfessionTypesActivity;
import com.dalvodor.combapp.activity.ProfessionSelectTypeInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;

import java.util.Arrays;

/** Job #11: 更多 shows the sorts by group; a sort lists its experts; another sort in the strip reloads. */
public class ExpertsByTypeTest extends ExpertTestCase {

    @Test
    public void moreTypesThenSortListsItsExpertsAndStripSwitchesSort() {
        Store.User a = expert("13800001001", "甲", "广州");
        topic(a, "理财", "理财规划", "咨询", "内容", 100, 1);
        topic(expert("13800001002", "乙", "深圳"), "旅行", "环游世界", "咨询", "内容", 100, 1);
        MainActivity main = expertTab("广州");
        ListView home = (ListView) main.findViewById(R.id.list_fph);
        home.getAdapter().getView(1, null, home).findViewById(R.id.ll_pih_more).performClick(); // the tab's own header

        MoreProfessionTypesActivity more = next(main, MoreProfessionTypesActivity.class);
        ViewGroup groups = (ViewGroup) more.findViewById(R.id.ll_ampt);
        // The screen counts as ready once two group views exist.
        waitFor(() -> groups.getChildCount() == 2);
        // Each group's second child holds its row of sorts, and the fourth entry of the first row
        // is expected to be "旅行".
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) groups.getChildAt(0)).getChildAt(1);
        TextView travel = (TextView) firstRow.getChildAt(3);
        assertEquals("旅行", travel.getText().toString());
        travel.performClick();

        ProfessionSelectTypeInfoActivity byType = next(more, ProfessionSelectTypeInfoActivity.class);
        ListView list = (ListView) byType.findViewById(R.id.list_apsti_profession);
        waitFor(() -> count(list) == 1);
        assertEquals(Arrays.asList("环游世界"), shownTopics(list));

        AdapterView<?> strip = (AdapterView<?>) byType.findViewById(R.id.hlist_apsti);
        // Strip item 0 is expected to be the other sort, so its topic should replace the list.
        strip.performItemClick(null, 0, 0);
        // Waits on the titles rather than the row count, since both sorts list a single topic.
        waitFor(() -> shownTopics(list).equals(Arrays.asList("理财规划")));
    }
}
