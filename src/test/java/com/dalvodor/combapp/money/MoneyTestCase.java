package com.dalvodor.combapp.money;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.stub.Store;

/** Expert orders as the server holds them. */
abstract class MoneyTestCase extends AppTestCase {

    /** A stored expert order of the buyer on the topic, in the given state. */
    Store.ExpertOrder order(Store.User buyer, Store.Topic t, int status) {
        Store.ExpertOrder o = new Store.ExpertOrder();
        o.id = store.nextId();
        // The order number is separate from the id; screens show it and pass it on.
        o.order_num = store.nextOrderNum();
        o.buyer_id = buyer.id;
        o.expert_id = t.expert_id;
        o.topic_id = t.id;
        // Every order costs 200, which the expert's income in TakingOrderTest relies on.
        o.price = 200;
        o.name = "王先生";
        o.phone = "13912345678";
        o.mark = "下午";
        o.status = status;
        o.order_time = Store.now();
        store.expertOrders.add(o);
        return o;
    }
}
