// Stands in for the backend's expert order actions (SpaceShareSystem).
package com.dalvodor.combapp.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class OrderActions {

    /** Expert order states: 1 booked (unpaid), 2 paid, 3 finished by the expert, 4 commented; cancelled ones get -1. */
    static final int CANCELLED = -1;

    static void register(StubServer server) {
        server.on("produceOrder", req -> produce(req, "expert"));
        server.on("productOrder", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            String orderNum = req.param("order_num", "");
            Store.Topic t = req.store.topic(req.intParam("topic_id", -1));
            Store.Service service = null;
            for (Store.Service s : req.store.services) if (s.id == req.intParam("service_id", -1)) service = s;
            String name = req.param("username", "").trim();
            String phone = req.param("phone", "").trim();
            if (!orderNum.equals(req.session.pending.get("expert")) || t == null || service == null
                    || service.topic_id != t.id || name.isEmpty() || phone.isEmpty()) return -1;
            Store.ExpertOrder o = new Store.ExpertOrder();
            o.id = req.store.nextId();
            o.order_num = orderNum;
            o.buyer_id = u.id;
            o.expert_id = t.expert_id;
            o.topic_id = t.id;
            o.service_id = service.id;
            o.price = service.price;
            o.name = name;
            o.phone = phone;
            o.mark = req.param("mark", "");
            o.status = 1;
            o.order_time = Store.now();
            req.store.expertOrders.add(o);
            req.session.pending.remove("expert");
            return 1;
        });
        server.on("findAllOrderByStatus", req -> {
            int status = req.intParam("status", 0);
            return bought(req, o -> o.status == status);
        });
        server.on("queryForCommentOrder", req -> bought(req, o -> o.status == 2));
        server.on("queryForFinishOrder", req -> bought(req, o -> o.status >= 3));
        server.on("appointmentRecord", req -> bought(req, o -> o.status != CANCELLED));
        server.on("findExpertOrder", req -> {
            Store.User u = req.user();
            int status = req.intParam("status", 2);
            List<Map<String, Object>> out = new ArrayList<>();
            if (u == null) return out;
            for (Store.ExpertOrder o : req.store.expertOrders) {
                if (o.expert_id == u.id && o.status == status) out.add(0, row(o, req.store.user(o.buyer_id), o.name));
            }
            return req.page(out);
        });
        server.on("updateOrder", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = order(req.store, req.param("order_num", ""));
            return u == null ? -1 : endService(req.store, u, o);
        });
        server.on("cancelAppointment", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = order(req.store, req.param("order_num", ""));
            if (u == null || o == null || o.buyer_id != u.id || o.status != 1) return -1;
            o.status = CANCELLED;
            return 1;
        });
        server.on("findOrderInfo", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = order(req.store, req.param("order_num", ""));
            if (u == null || o == null || (o.buyer_id != u.id && o.expert_id != u.id)) return null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", o.name);
            m.put("phone", o.phone);
            m.put("mark", o.mark);
            m.put("topic_id", o.topic_id);
            return m;
        });
        server.on("commentExpert", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = null;
            for (Store.ExpertOrder x : req.store.expertOrders) if (x.id == req.intParam("order_id", -1)) o = x;
            String content = req.param("content", "").trim();
            // only the buyer of a paid order, once, on the order's own topic
            if (u == null || o == null || o.buyer_id != u.id || (o.status != 2 && o.status != 3)
                    || o.topic_id != req.intParam("topic_id", -1) || content.isEmpty()) return -1;
            Store.Comment c = new Store.Comment();
            c.id = req.store.nextId();
            c.topic_id = o.topic_id;
            c.order_id = o.id;
            c.user_id = u.id;
            c.content = content;
            c.time = Store.now();
            req.store.comments.add(c);
            o.status = 4;
            return 1;
        });
    }

    /** A new order number the session may book with (kind "expert" or "space"). */
    static Object produce(StubServer.Request req, String kind) {
        if (req.user() == null) return "-82";
        String num = req.store.nextOrderNum();
        req.session.pending.put(kind, num);
        return num;
    }

    /** The expert ends a paid order of theirs: it is finished and its price paid to the expert. */
    static int endService(Store store, Store.User u, Store.ExpertOrder o) {
        if (o == null || o.expert_id != u.id || o.status != 2) return -1;
        o.status = 3;
        u.balance = MoneyActions.cents(u.balance + o.price);
        MoneyActions.record(store, u, "收入", o.price);
        return 1;
    }

    static Store.ExpertOrder order(Store store, String orderNum) {
        for (Store.ExpertOrder o : store.expertOrders) if (o.order_num.equals(orderNum)) return o;
        return null;
    }

    /** The session user's bought orders that match, newest first, one page; each shows the expert. */
    private static List<Map<String, Object>> bought(StubServer.Request req, Predicate<Store.ExpertOrder> match) {
        Store.User u = req.user();
        List<Map<String, Object>> out = new ArrayList<>();
        if (u == null) return out;
        for (Store.ExpertOrder o : req.store.expertOrders) {
            if (o.buyer_id != u.id || !match.test(o)) continue;
            Store.User expert = req.store.user(o.expert_id);
            Store.ExpertProfile p = req.store.profile(o.expert_id);
            out.add(0, row(o, expert, p != null && p.username != null ? p.username : expert.account));
        }
        return req.page(out);
    }

    /** An order as ProfessionOrderBean reads it, showing the other party. */
    private static Map<String, Object> row(Store.ExpertOrder o, Store.User other, String username) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("order_num", o.order_num);
        m.put("price", o.price);
        m.put("order_time", o.order_time);
        m.put("username", username);
        m.put("image_url", other != null ? other.image_url : null);
        m.put("status", o.status);
        return m;
    }
}
