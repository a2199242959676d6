package com.dalvodor.combapp.expert;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.ProfessionInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.StaticData;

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

    /** A new MainActivity (its expert tab) with the city chosen at first login. */
    MainActivity expertTab(String city) {
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "select_city", city);
        if (StaticData.professionImage.isEmpty()) rollPictures("getExpertRollPic", StaticData.professionImage);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The expert page opened by tapping the tab's first row. */
    ProfessionInfoActivity openFirstExpert(String city) {
        MainActivity main = expertTab(city);
        ListView list = (ListView) main.findViewById(R.id.list_fph);
        waitFor(() -> count(list) > 0);
        row(list, 0).performClick();
        return next(main, ProfessionInfoActivity.class);
    }

    /** Waits until the loading dialog shown last is closed. */
    void loaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The topic titles the list's rows show. */
    static List<String> shownTopics(ListView list) {
        List<String> out = new ArrayList<>();
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getWrappedAdapter().getCount(); i++) {
            out.add(text(row(list, i), R.id.tv_prolist_content));
        }
        return out;
    }
}
