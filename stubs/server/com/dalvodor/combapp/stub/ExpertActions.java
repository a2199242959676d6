// Stands in for the backend's expert catalogue and topic actions (SpaceShareSystem): sorts, topics with
// their services, expert profiles and applications, likes, comments with replies, and complaints.
package com.dalvodor.combapp.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ExpertActions {

    static void register(StubServer server) {
        server.on("getAllType", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Sort s : req.store.sorts) out.add(map("id", s.id, "sort", s.sort));
            return out;
        });
        server.on("moreType", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.SortGroup g : req.store.sortGroups) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Sort s : req.store.sorts) {
                    // the client draws at most eight cells per group
                    if (s.group_id == g.id && list.size() < 8) list.add(map("id", s.id, "sort", s.sort));
                }
                if (!list.isEmpty()) out.add(map("type", g.type, "list", list));
            }
            return out;
        });
        server.on("queryForExpert", req -> {
            String city = req.param("city", "");
            List<Store.Topic> found = new ArrayList<>();
            for (Store.Topic t : listed(req.store)) {
                if (city.equals(req.store.profile(t.expert_id).city)) found.add(t);
            }
            return rows(req, found);
        });
        // the client always sends city=广州 here, so the city is not a filter
        server.on("sortTypeMessage", req -> {
            String type = req.param("type", "");
            List<Store.Topic> found = new ArrayList<>();
            for (Store.Topic t : listed(req.store)) if (type.equals(t.type)) found.add(t);
            return rows(req, found);
        });
        server.on("searchTopic", req -> {
            String keyword = req.param("keyword", "").trim();
            List<Store.Topic> found = new ArrayList<>();
            for (Store.Topic t : listed(req.store)) {
                Store.ExpertProfile p = req.store.profile(t.expert_id);
                StringBuilder text = new StringBuilder().append(t.title).append(' ').append(t.type).append(' ')
                        .append(p.username).append(' ').append(p.occupation);
                for (Store.Service s : services(req.store, t.id)) text.append(' ').append(s.title).append(' ').append(s.content);
                if (!keyword.isEmpty() && text.toString().contains(keyword)) found.add(t);
            }
            return rows(req, found);
        });
        server.on("messageInfo", req -> {
            Store.Topic t = req.store.topic(req.intParam("topic_id", 0));
            if (t == null) return "";
            Store.ExpertProfile p = req.store.profile(t.expert_id);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Service s : services(req.store, t.id)) {
                list.add(map("id", s.id, "topic_id", s.topic_id, "title", s.title, "content", s.content,
                        "price", s.price, "time", String.valueOf(s.time)));
            }
            return map("city", p.city, "street", p.street, "introduction", p.introduction, "list", list);
        });
        server.on("viewExpertComment", req -> {
            int topicId = req.intParam("topic_id", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Comment c : req.store.comments) {
                if (c.topic_id != topicId) continue;
                List<Map<String, Object>> replys = new ArrayList<>();
                for (Store.Reply r : req.store.replies) {
                    if (r.comment_id != c.id) continue;
                    Store.User from = req.store.user(r.sender_id), to = req.store.user(r.receiver_id);
                    replys.add(map("id", r.id, "content", r.content, "send_account", from.account, "send_image", from.image_url,
                            "reciv_account", to.account, "reciv_image", to.image_url));
                }
                Store.User u = req.store.user(c.user_id);
                out.add(0, map("id", c.id, "user_id", c.user_id, "account", u.account, "image_url", u.image_url,
                        "time", c.time, "content", c.content, "replys", replys));
            }
            return out;
        });
        // only the expert of the commented topic answers its comments
        server.on("relyByExpert", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.Comment c = null;
            for (Store.Comment x : req.store.comments) if (x.id == req.intParam("comment_id", 0)) c = x;
            String content = req.param("content", "").trim();
            Store.User to = req.store.user(req.intParam("reci_id", 0));
            if (c == null || to == null || content.isEmpty() || req.store.topic(c.topic_id).expert_id != u.id) return -1;
            Store.Reply r = new Store.Reply();
            r.id = req.store.nextId();
            r.comment_id = c.id;
            r.sender_id = u.id;
            r.receiver_id = to.id;
            r.content = content;
            r.time = Store.now();
            req.store.replies.add(r);
            return 1;
        });
        server.on("likeExpert", req -> {
            Store.User u = req.user();
            int expertId = req.intParam("expert_id", 0);
            if (u == null) return "-82";
            if (req.store.profile(expertId) == null || like(req.store, u.id, expertId) != null) return -1;
            Store.Like l = new Store.Like();
            l.user_id = u.id;
            l.expert_id = expertId;
            req.store.likes.add(l);
            return 1;
        });
        server.on("cancelLike", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.Like l = like(req.store, u.id, req.intParam("expert_id", 0));
            if (l == null) return -1;
            req.store.likes.remove(l);
            return 1;
        });
        server.on("becomeExpert", req -> {
            Store.User u = req.user();
            if (u == null) return 0;
            String[] fields = {"username", "company", "occupation", "email", "phone", "city", "street"};
            for (String f : fields) if (req.param(f, "").trim().isEmpty()) return 0;
            Store.ExpertProfile p = req.store.profile(u.id);
            if (p == null) {
                p = new Store.ExpertProfile();
                p.id = req.store.nextId();
                p.expert_id = u.id;
                req.store.profiles.add(p);
            }
            setProfile(req, p);
            p.phone = req.param("phone");
            if (!"2".equals(u.expert)) u.expert = "1";
            return u.id;
        });
        // HttpAssist sends the session cookie: only the logged-in owner of the profile named by expert_id (the user's id)
        server.on("uploadIdentityImage", req -> {
            Store.User u = req.user();
            Store.ExpertProfile p = req.store.profile(req.intParam("expert_id", 0));
            if (u == null || p == null || p.expert_id != u.id || req.files.isEmpty()) return 0;
            for (StubServer.Upload f : req.files) p.id_images.add(req.store.storeFile("idcard", f.filename, f.data));
            return 1;
        });
        StubServer.Action updateExpert = req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.ExpertProfile p = req.store.profile(u.id);
            if (p == null) return -1;
            p.introduction = req.param("introduction", p.introduction);
            return 1;
        };
        server.on("updateExpert", updateExpert);
        // older form of updateExpert (only the test screen calls it; work_time and price are not kept)
        server.on("updateExpertInfo", updateExpert);
        server.on("expertMessage", ExpertActions::publish);
        server.on("publishMessage", ExpertActions::publish);
        server.on("addService", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.Topic t = req.store.topic(req.intParam("topic_id", 0));
            if (t == null || t.expert_id != u.id || services(req.store, t.id).size() >= 3) return -1;
            return addService(req, t) == null ? -1 : 1;
        });
        server.on("modifyExpertInfo", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.ExpertProfile p = req.store.profile(u.id);
            if (p == null) return -1;
            setProfile(req, p);
            p.introduction = req.param("introduction", p.introduction);
            return 1;
        });
        server.on("selfExpertPublish", req -> {
            Store.User u = req.user();
            List<Store.Topic> mine = new ArrayList<>();
            if (u != null) {
                for (Store.Topic t : req.store.topics) if (t.expert_id == u.id) mine.add(0, t);
            }
            return rows(req, mine);
        });
        // type 2: the complaint is about an expert topic (tip_id)
        server.on("addTickling", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            String content = req.param("content", "").trim();
            int type = req.intParam("type", 0);
            if (content.isEmpty() || (type == 2 && req.store.topic(req.intParam("tip_id", 0)) == null)) return -1;
            Store.Complaint c = new Store.Complaint();
            c.id = req.store.nextId();
            c.user_id = u.id;
            c.tip_id = req.intParam("tip_id", 0);
            c.type = type;
            c.content = content;
            c.time = Store.now();
            req.store.complaints.add(c);
            return 1;
        });
    }

    /** publishMessage / expertMessage: a new topic of a known sort with its first service; its id, or 0. */
    private static Object publish(StubServer.Request req) {
        Store.User u = req.user();
        if (u == null || req.store.profile(u.id) == null) return 0;
        String type = req.param("type", "");
        boolean known = false;
        for (Store.Sort s : req.store.sorts) known |= s.sort.equals(type);
        if (!known) return 0;
        Store.Topic t = new Store.Topic();
        t.id = req.store.nextId();
        t.expert_id = u.id;
        t.type = type;
        t.title = req.param("title", "").trim();
        t.created = Store.now();
        if (addService(req, t) == null) return 0;
        req.store.topics.add(t);
        return t.id;
    }

    /** A service of the topic from title, content, time (whole hours) and price; null when one is missing or bad. */
    private static Store.Service addService(StubServer.Request req, Store.Topic t) {
        int time = req.intParam("time", -1);
        double price = req.doubleParam("price", -1);
        String title = req.param("title", "").trim(), content = req.param("content", "").trim();
        if (time <= 0 || price < 0 || title.isEmpty() || content.isEmpty()) return null;
        Store.Service s = new Store.Service();
        s.id = req.store.nextId();
        s.topic_id = t.id;
        s.title = title;
        s.content = content;
        s.time = time;
        s.price = price;
        req.store.services.add(s);
        return s;
    }

    private static void setProfile(StubServer.Request req, Store.ExpertProfile p) {
        p.username = req.param("username", p.username);
        p.company = req.param("company", p.company);
        p.occupation = req.param("occupation", p.occupation);
        p.email = req.param("email", p.email);
        p.city = req.param("city", p.city);
        p.street = req.param("street", p.street);
    }

    /** Topics of approved experts, newest first. */
    private static List<Store.Topic> listed(Store store) {
        List<Store.Topic> out = new ArrayList<>();
        for (Store.Topic t : store.topics) {
            Store.User u = store.user(t.expert_id);
            if (u != null && "2".equals(u.expert) && store.profile(u.id) != null) out.add(0, t);
        }
        return out;
    }

    private static List<Store.Service> services(Store store, int topicId) {
        List<Store.Service> out = new ArrayList<>();
        for (Store.Service s : store.services) if (s.topic_id == topicId) out.add(s);
        return out;
    }

    private static Store.Like like(Store store, int userId, int expertId) {
        for (Store.Like l : store.likes) if (l.user_id == userId && l.expert_id == expertId) return l;
        return null;
    }

    /** One page of topics as ProfessionBean rows. */
    private static List<Map<String, Object>> rows(StubServer.Request req, List<Store.Topic> topics) {
        Store store = req.store;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Topic t : req.page(topics)) {
            Store.ExpertProfile p = store.profile(t.expert_id);
            int comments = 0, saves = 0, saw = 0;
            for (Store.Comment c : store.comments) if (c.topic_id == t.id) comments++;
            for (Store.Like l : store.likes) if (l.expert_id == t.expert_id) saves++;
            for (Store.ExpertOrder o : store.expertOrders) if (o.expert_id == t.expert_id && o.status >= 3) saw++;
            out.add(map("id", t.id, "expert_id", t.expert_id, "username", p.username, "occupation", p.occupation,
                    "topic", t.title, "type", t.type, "image_url", store.user(t.expert_id).image_url,
                    "commentNum", comments, "sawNum", saw, "saveNum", saves));
        }
        return out;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
