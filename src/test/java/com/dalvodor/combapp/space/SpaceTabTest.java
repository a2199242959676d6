/*
 * Seeds 天河创意园 and ten newer 广州 spaces, then opens the space tab for 广州. The first page must hold
 * the ten newest spaces under the roll-picture header. loadMore must add 天河创意园 as the eleventh
 * row, and tapping that row must open its page with its id.
 */
package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;

/** Job #28: the space tab lists the chosen city's spaces ten at a time under the space roll pictures. */
public class SpaceTabTest extends SpaceTestCase {

    @Test
    public void listsCitySpacesPagedUnderRollPictures() {
        // Made before the others, 天河创意园 is the oldest space, so it only appears on the second
        // page.
        Store.Space tianhe = tianhe();
        Store.User owner = store.createUser("13800001111", "123456", "owner");
        for (int i = 1; i <= 10; i++) space(owner, "广州空间" + i, "广州");
        MainActivity main = spaceTab("广州").get();
        ListView list = (ListView) main.findViewById(R.id.list_fsh);
        waitFor(() -> count(list) == 10);
        assertEquals("广州空间10", text(row(list, 0), R.id.tv_spacelist_name));
        assertEquals("共享办公空间", text(main, R.id.tv_sih_title));

        loadMore(list);
        waitFor(() -> count(list) == 11);
        assertEquals("天河创意园", text(row(list, 10), R.id.tv_spacelist_name));
        assertEquals("广州", text(row(list, 10), R.id.tv_spacelist_city));

        row(list, 10).performClick();
        SpaceInfoActivity info = next(main, SpaceInfoActivity.class);
        assertEquals(String.valueOf(tianhe.id), info.getIntent().getStringExtra("spaceId"));
    }
}
