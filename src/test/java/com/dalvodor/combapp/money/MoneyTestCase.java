package com.dalvodor.combapp.money;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

/** Orders and wallets as the server holds them, and the taps the order and wallet screens take. */
abstract class MoneyTestCase extends AppTestCase {

    /** The logged-in user with a bound pay account, pay password 135790 and a balance. */
    Store.User payer(double balance) {
        Store.User u = loggedInUser();
        u.pay_account = "13912345678";
        u.pay_pwd = Store.md5("135790");
        u.balance = balance;
        return u;
    }

    /** An approved expert with a one-service topic. */
    Store.Topic topicOf(Store.User expert, String title, double price) {
        expert.expert = "2";
        Store.ExpertProfile p = new Store.ExpertProfile();
        p.expert_id = expert.id;
        p.username = "李老师";
        p.city = "广州";
        store.profiles.add(p);
        Store.Topic t = new Store.Topic();
        t.id = store.nextId();
        t.expert_id = expert.id;
        t.type = "理财";
        t.title = title;
        store.topics.add(t);
        Store.Service s = new Store.Service();
        s.id = store.nextId();
        s.topic_id = t.id;
        s.title = title + "咨询";
        s.price = price;
        s.time = 1;
        store.services.add(s);
        return t;
    }

    /** A stored expert order of the buyer on the topic, in the given state. */
    Store.ExpertOrder order(Store.User buyer, Store.Topic t, int status) {
        Store.ExpertOrder o = new Store.ExpertOrder();
        o.id = store.nextId();
        o.order_num = store.nextOrderNum();
        o.buyer_id = buyer.id;
        o.expert_id = t.expert_id;
        o.topic_id = t.id;
        o.price = 200;
        o.name = "王先生";
        o.phone = "13912345678";
        o.mark = "下午";
        o.status = status;
        o.order_time = Store.now();
        store.expertOrders.add(o);
        return o;
    }

    /** Presses the keys labelled by the characters on a PasswordInput or DoubleInputView pad. */
    static void press(View pad, String keys) {
        for (char c : keys.toCharArray()) key((ViewGroup) pad, String.valueOf(c)).performClick();
    }

    private static View key(ViewGroup pad, String label) {
        for (int r = 0; r < pad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) pad.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView t = (TextView) row.getChildAt(i).findViewById(R.id.pass);
                if (t != null && t.getText().toString().equals(label)) return row.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + label);
    }
}
