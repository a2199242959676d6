package com.dalvodor.combapp.space;

import android.content.Intent;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SpaceInfoActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.StaticData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Space data the operator would hold, and the steps the space tests share. */
abstract class SpaceTestCase extends AppTestCase {

    /** A listed space of the owner with one photo and the prices 100, 200, ... 600 (5 of each size left). */
    Store.Space space(Store.User owner, String name, String city) {
        Store.Space s = new Store.Space();
        s.id = store.nextId();
        s.owner_id = owner.id;
        // Status 1 is what makes the space listed.
        s.status = 1;
        s.space_name = name;
        s.username = "联系人";
        s.city = city;
        s.address = city + "某路1号";
        s.time = "2016-02-01";
        s.images.add("upload/space/space51.png");
        // The logo is always the first photo.
        s.image_logo = s.images.get(0);
        store.spaces.add(s);
        Store.SpacePrice p = new Store.SpacePrice();
        p.id = store.nextId();
        p.space_id = s.id;
        // Prices by office size: tianhe() raises the second one to 1500.
        p.one_price = 100; p.two_price = 200; p.three_price = 300; p.four_price = 400; p.five_price = 500; p.six_price = 600;
        p.one_num = p.two_num = p.three_num = p.four_num = p.five_num = p.six_num = 5;
        store.spacePrices.add(p);
        return s;
    }

    /** The space 天河创意园 in 广州: two photos, 2-person offices at 1500 a month. */
    Store.Space tianhe() {
        // Each call adds a new owner with this phone and a new space.
        Store.Space s = space(store.createUser("13800002222", "123456", "李先生"), "天河创意园", "广州");
        s.address = "天河路100号";
        s.images.add("upload/space/space51b.png");
        // priceOf returns the row space() stored, so the server reports 1500.
        store.priceOf(s.id).two_price = 1500;
        return s;
    }

    /** A space order of the user in the status, booked for 2 months of one 2-person office. */
    Store.SpaceOrder order(Store.User user, int spaceId, int status) {
        Store.SpaceOrder o = new Store.SpaceOrder();
        o.id = store.nextId();
        o.user_id = user.id;
        o.space_id = spaceId;
        o.order_num = store.nextOrderNum();
        o.gname = "2人独立办公室";
        o.num = 1;
        o.live_time = "2";
        o.start_time = "2030-1-1";
        o.end_time = "2030-3-1";
        // Worked number: 2 months × 1 office × 1500 for tianhe's 2-person size = 3000.
        o.price = 3000;
        o.name = "张三";
        o.phone = "13912345678";
        o.mark = "靠窗";
        o.order_time = Store.now();
        o.status = status;
        store.spaceOrders.add(o);
        return o;
    }

    /** MainActivity on its space tab, with what the welcome screen loads and the city chosen at first login. */
    static ActivityController<MainActivity> spaceTab(String city) {
        // Saved before the activity is built, so the tab reads this city on setup.
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "select_city", city);
        rollPictures("getSpaceRollPic", StaticData.spaceImage);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openTab(main.get(), StaticData.SUBSCRIPTION_FRAGMENT_INDEX);
        return main;
    }

    /** The page as a row of the space tab opens it. */
    SpaceInfoActivity spacePage(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceInfoActivity.class)
                .putExtra("spaceId", id).putExtra("space_name", name).putExtra("img_url", "upload/space/space51.png");
        SpaceInfoActivity page = Robolectric.buildActivity(SpaceInfoActivity.class, intent).setup().get();
        waitFor(() -> name.equals(text(page, R.id.title_tv)));
        return page;
    }
}
