package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;
import com.dalvodor.combapp.entity.AdvertImageBean;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job #28: the space tab lists the chosen city's spaces ten at a time under the space roll pictures. */
public class SpaceTabTest extends SpaceTestCase {

    /** MainActivity on its space tab, with what the welcome screen loads and the city chosen at first login. */
    static MainActivity spaceTab(String city) {
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "select_city", city);
        List<AdvertImageBean> pics = new Gson().fromJson(HttpConnect.doGet(SERVER + "getSpaceRollPic.action"),
                new TypeToken<List<AdvertImageBean>>() {}.getType());
        StaticData.spaceImage.addAll(pics);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(StaticData.SUBSCRIPTION_FRAGMENT_INDEX).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void listsCitySpacesPagedUnderRollPictures() {
        Store.User owner = store.createUser("13800001111", "123456", "owner");
        for (int i = 1; i <= 10; i++) space(owner, "广州空间" + i, "广州");
        MainActivity main = spaceTab("广州");
        ListView list = (ListView) main.findViewById(R.id.list_fsh);
        waitFor(() -> count(list) == 10);
        assertEquals("广州空间10", text(row(list, 0), R.id.tv_spacelist_name));
        assertEquals("共享办公空间", text(main, R.id.tv_sih_title));

        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
        waitFor(() -> count(list) == 11);
        assertEquals("天河创意园", text(row(list, 10), R.id.tv_spacelist_name));
        assertEquals("广州", text(row(list, 10), R.id.tv_spacelist_city));

        row(list, 10).performClick();
        SpaceInfoActivity info = next(main, SpaceInfoActivity.class);
        assertEquals("51", info.getIntent().getStringExtra("spaceId"));
    }
}
