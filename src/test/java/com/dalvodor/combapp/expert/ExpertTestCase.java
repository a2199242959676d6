package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.ProfessionInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.entity.AdvertImageBean;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Expert data the operator would hold, and the few steps every expert test takes. */
abstract class ExpertTestCase extends AppTestCase {

    /** An approved expert of the city with a profile, as after becomeExpert and the operator's approval. */
    Store.User expert(String phone, String name, String city) {
        Store.User u = store.createUser(phone, "123456", "acc" + phone.substring(7));
        u.expert = "2";
        Store.ExpertProfile p = new Store.ExpertProfile();
        p.id = store.nextId();
        p.expert_id = u.id;
        p.username = name;
        p.company = "某公司";
        p.occupation = name + "的职位";
        p.email = "e" + phone + "@mail.com";
        p.phone = phone;
        p.city = city;
        p.street = "天河区";
        p.introduction = name + "的简介";
        p.status = 2;
        store.profiles.add(p);
        return u;
    }

    /** A topic of the expert with services given as title, content, price, hours... */
    Store.Topic topic(Store.User expert, String type, String title, Object... services) {
        Store.Topic t = new Store.Topic();
        t.id = store.nextId();
        t.expert_id = expert.id;
        t.type = type;
        t.title = title;
        store.topics.add(t);
        for (int i = 0; i < services.length; i += 4) {
            Store.Service s = new Store.Service();
            s.id = store.nextId();
            s.topic_id = t.id;
            s.title = (String) services[i];
            s.content = (String) services[i + 1];
            s.price = ((Number) services[i + 2]).doubleValue();
            s.time = (Integer) services[i + 3];
            store.services.add(s);
        }
        return t;
    }

    /** Logs the app in as the user (password 123456) the way LoginFragment does. */
    void login(Store.User u) {
        String time = HttpConnect.doGet(SERVER + "getSystemMilli.action");
        HttpConnect.doGet(SERVER + "userLogin.action?phone=" + u.phone + "&password=" + Store.md5(time + Store.md5("123456")));
        StaticData.isLive = true;
        StaticData.user = new Gson().fromJson(HttpConnect.doGet(SERVER + "findUserInfo.action"), UserInfo.class);
    }

    /** A new MainActivity (its expert tab) with the city chosen at first login. */
    MainActivity expertTab(String city) {
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "select_city", city);
        if (StaticData.professionImage.isEmpty()) welcomeLoaded();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The expert page opened by tapping the tab's first row. */
    ProfessionInfoActivity openFirstExpert(String city) {
        MainActivity main = expertTab(city);
        ListView list = (ListView) main.findViewById(R.id.list_fph);
        waitFor(() -> count(list) > 0);
        item(list, list.getHeaderViewsCount()).performClick();
        return next(main, ProfessionInfoActivity.class);
    }

    /** What AppWelcomeActivity has loaded before the expert tab opens: the roll pictures. */
    void welcomeLoaded() {
        String json = HttpConnect.doGet(SERVER + "getExpertRollPic.action");
        List<AdvertImageBean> pics = new Gson().fromJson(json, new TypeToken<List<AdvertImageBean>>() {}.getType());
        StaticData.professionImage.addAll(pics);
    }

    /** The screen the activity started last, built and shown. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the loading dialog shown last is closed. */
    void loaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the index-th option of the select dialog shown last. */
    void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(index).performClick();
    }

    /** How many rows the list itself shows now (it learns of new data only when its adapter tells it). */
    static int count(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The topic titles the list's rows show. */
    static List<String> shownTopics(ListView list) {
        List<String> out = new ArrayList<>();
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getWrappedAdapter().getCount(); i++) {
            TextView topic = (TextView) a.getWrappedAdapter().getView(i, null, list).findViewById(R.id.tv_prolist_content);
            out.add(topic.getText().toString());
        }
        return out;
    }

    /** The view of the list's position (header, row or footer) as the list would show it. */
    static android.view.View item(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the list's load-more footer, as scrolling to the end does. */
    static void loadMore(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
    }
}
