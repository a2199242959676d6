// Stands in for the backend's space and space order actions (SpaceShareSystem).
package com.dalvodor.combapp.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SpaceActions {

    private static final String[] SIZES = {"one", "two", "three", "four", "five", "six"};

    static void register(StubServer server) {
        // the spaces of a city that have their photos, newest first
        server.on("space", req -> {
            String city = req.param("city", "").trim();
            List<Store.Space> found = new ArrayList<>();
            for (Store.Space s : req.store.spaces) {
                if (s.status == 1 && (city.isEmpty() || city.equals(s.city))) found.add(0, s);
            }
            return beans(req.store, req.page(found));
        });
        server.on("selfSpacePublish", req -> {
            Store.User u = req.user();
            List<Store.Space> found = new ArrayList<>();
            if (u != null) for (Store.Space s : req.store.spaces) if (s.owner_id == u.id && s.status == 1) found.add(0, s);
            return beans(req.store, req.page(found));
        });
        server.on("houseInfo", req -> {
            Store.Space s = req.store.space(req.intParam("space_id", -1));
            return s == null || s.images.isEmpty() ? "-1" : bean(req.store, s);
        });
        server.on("publishSpace", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            String name = req.param("space_name", "").trim(), city = req.param("city", "").trim();
            if (name.isEmpty() || city.isEmpty()) return -1;
            Store.Space s = new Store.Space();
            s.id = req.store.nextId();
            s.owner_id = u.id;
            s.space_name = name;
            s.username = req.param("username", "");
            s.city = city;
            s.address = req.param("address", "");
            s.introduction = req.param("introduction", "");
            s.image_url = u.image_url;
            s.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Store.SpacePrice p = new Store.SpacePrice();
            p.id = req.store.nextId();
            p.space_id = s.id;
            for (String size : SIZES) {
                double price = req.doubleParam(size + "_price", -1);
                int num = req.intParam(size + "_num", -1);
                if (price < 0 || num < 0) return -1;
                Store.SpacePrice.class.getField(size + "_price").setDouble(p, price);
                Store.SpacePrice.class.getField(size + "_num").setInt(p, num);
            }
            req.store.spaces.add(s);
            req.store.spacePrices.add(p);
            return s.id;
        });
        // one photo of the owner's space; the first is its logo, and with it the space is listed
        server.on("uploadHouseLogo", req -> {
            Store.User u = req.user();
            Store.Space s = req.store.space(req.intParam("space_id", -1));
            if (u == null || s == null || s.owner_id != u.id || req.files.isEmpty() || s.images.size() >= 9) return -1;
            StubServer.Upload f = req.files.get(0);
            String path = req.store.storeFile("house", f.filename, f.data);
            s.images.add(path);
            if (s.image_logo == null) s.image_logo = path;
            s.status = 1;
            return 1;
        });
        server.on("comment", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.SpaceOrder o = order(req, u);
            String content = req.param("content", "").trim();
            if (o == null || o.status != 2 || o.space_id != req.intParam("space_id", -1) || content.isEmpty()) return -1;
            Store.SpaceComment c = new Store.SpaceComment();
            c.id = req.store.nextId();
            c.space_id = o.space_id;
            c.order_id = o.id;
            c.user_id = u.id;
            c.content = content;
            c.time = Store.now();
            req.store.spaceComments.add(c);
            o.status = 3;
            return 1;
        });
        server.on("produceSpaceOrder", req -> OrderActions.produce(req, "space"));
        // books a size of the space: gname "N人独立办公室", no more than it has left
        server.on("spaceOrder", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            String orderNum = req.param("order_num", "");
            Store.Space s = req.store.space(req.intParam("space_id", -1));
            Store.SpacePrice p = s == null ? null : req.store.priceOf(s.id);
            String gname = req.param("gname", "");
            int size = gname.matches("[1-6]人独立办公室") ? gname.charAt(0) - '1' : -1;
            int months = req.intParam("live_time", 0), num = req.intParam("num", 0);
            if (!orderNum.equals(req.session.pending.get("space")) || p == null || size < 0 || months <= 0 || num <= 0
                    || req.param("start_time", "").isEmpty() || req.param("end_time", "").isEmpty()) return -1;
            if (num > Store.SpacePrice.class.getField(SIZES[size] + "_num").getInt(p)) return -1;
            Store.SpaceOrder o = new Store.SpaceOrder();
            o.id = req.store.nextId();
            o.user_id = u.id;
            o.space_id = s.id;
            o.order_num = orderNum;
            o.start_time = req.param("start_time");
            o.end_time = req.param("end_time");
            o.live_time = String.valueOf(months);
            o.gname = gname;
            o.num = num;
            o.price = months * Store.SpacePrice.class.getField(SIZES[size] + "_price").getDouble(p) * num;
            o.order_time = Store.now();
            req.store.spaceOrders.add(o);
            req.session.pending.remove("space");
            return o.id;
        });
        server.on("updateSpaceOrder", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.SpaceOrder o = order(req, u);
            if (o == null || o.status != 0 || !o.order_num.equals(req.param("order_num"))
                    || Math.abs(req.doubleParam("price", -1) - o.price) > 0.001) return -1;
            o.name = req.param("username", "");
            o.phone = req.param("phone", "");
            o.mark = req.param("mark", "");
            return 1;
        });
        // tab 0 shows the orders under review (0) and those that can be paid (1)
        server.on("spaceOrderList", req -> {
            Store.User u = req.user();
            int status = req.intParam("status", -1);
            List<Store.SpaceOrder> found = new ArrayList<>();
            if (u != null) {
                for (Store.SpaceOrder o : req.store.spaceOrders) {
                    if (o.user_id == u.id && (o.status == status || (status == 0 && o.status == 1))) found.add(0, o);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.SpaceOrder o : req.page(found)) {
                Store.Space s = req.store.space(o.space_id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("order_num", o.order_num);
                m.put("price", o.price);
                m.put("order_time", o.order_time);
                m.put("username", s.space_name);
                m.put("image_url", s.image_logo);
                m.put("status", o.status);
                out.add(m);
            }
            return out;
        });
        server.on("spaceOrderCancel", req -> {
            Store.User u = req.user();
            Store.SpaceOrder o = u == null ? null : order(req, u);
            if (o == null || o.status > 1) return -1;
            req.store.spaceOrders.remove(o);
            return 1;
        });
        server.on("findSpaceOrderInfo", req -> {
            Store.User u = req.user();
            Store.SpaceOrder o = u == null ? null : order(req, u);
            if (o == null) return "-1";
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", o.name);
            m.put("phone", o.phone);
            m.put("mark", o.mark);
            m.put("space_id", o.space_id);
            m.put("price", o.price);
            m.put("order_num", o.order_num);
            m.put("username", req.store.space(o.space_id).space_name);
            return m;
        });
    }

    /** The user's own space order named by "id" (or "order_id"), or null. */
    private static Store.SpaceOrder order(StubServer.Request req, Store.User u) {
        int id = req.intParam("id", req.intParam("order_id", -1));
        for (Store.SpaceOrder o : req.store.spaceOrders) if (o.id == id && o.user_id == u.id) return o;
        return null;
    }

    private static List<Map<String, Object>> beans(Store store, List<Store.Space> spaces) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Space s : spaces) out.add(bean(store, s));
        return out;
    }

    /** The SpaceBean the app reads: the space joined with its price row and owner. */
    private static Map<String, Object> bean(Store store, Store.Space s) {
        Map<String, Object> m = new LinkedHashMap<>();
        Store.User owner = store.user(s.owner_id);
        int comments = 0;
        for (Store.SpaceComment c : store.spaceComments) if (c.space_id == s.id) comments++;
        m.put("id", s.id);
        m.put("user_id", s.owner_id);
        m.put("account", owner == null ? null : owner.account);
        m.put("space_name", s.space_name);
        m.put("username", s.username);
        m.put("city", s.city);
        m.put("address", s.address);
        m.put("introduction", s.introduction);
        m.put("image_logo", s.image_logo);
        m.put("image_url", s.image_url);
        m.put("images", s.images);
        m.put("image_size", s.images.size());
        m.put("status", s.status);
        m.put("commentNum", comments);
        m.put("time", s.time);
        Store.SpacePrice p = store.priceOf(s.id);
        if (p != null) {
            m.put("price_id", p.id);
            m.put("space_id", s.id);
            try {
                for (String size : SIZES) {
                    m.put(size + "_price", Store.SpacePrice.class.getField(size + "_price").getDouble(p));
                    m.put(size + "_num", Store.SpacePrice.class.getField(size + "_num").getInt(p));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return m;
    }
}
