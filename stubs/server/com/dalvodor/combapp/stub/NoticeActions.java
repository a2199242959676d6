// Stands in for the backend's notification and misc actions (push, cities, feedback, complaints) (SpaceShareSystem).
package com.dalvodor.combapp.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoticeActions {

    static void register(StubServer server) {
        // the session user's notices not yet delivered to them, marked delivered now
        server.on("findPush", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            if (u == null) return out;
            for (Store.Notice n : notices(req.store, u)) {
                if (n.delivered_to.contains(u.id)) continue;
                n.delivered_to.add(u.id);
                out.add(notice(n));
            }
            return out;
        });
        // all the session user's notices, newest first, paged
        server.on("findPushHistory", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            if (u == null) return out;
            List<Store.Notice> all = notices(req.store, u);
            Collections.reverse(all);
            for (Store.Notice n : req.page(all)) out.add(notice(n));
            return out;
        });
        server.on("feedBack", req -> {
            String content = req.param("content", "").trim();
            if (content.isEmpty()) return -1;
            Store.User u = req.user();
            Store.Feedback f = new Store.Feedback();
            f.id = req.store.nextId();
            f.user_id = u == null ? 0 : u.id;
            f.content = content;
            f.time = Store.now();
            req.store.feedback.add(f);
            return 1;
        });
        // HttpAssist posts the picture as the multipart part "file", with the session cookie
        server.on("uploadUserImage", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            if (req.files.isEmpty()) return -1;
            StubServer.Upload file = req.files.get(0);
            u.image_url = req.store.storeFile("user", file.filename, file.data);
            return 1;
        });
    }

    /** Broadcasts and the user's own notices, oldest first. */
    private static List<Store.Notice> notices(Store store, Store.User u) {
        List<Store.Notice> out = new ArrayList<>();
        for (Store.Notice n : store.notices) {
            if (n.user_id == null || n.user_id == u.id) out.add(n);
        }
        return out;
    }

    private static Map<String, Object> notice(Store.Notice n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nid", n.nid);
        m.put("type", n.type);
        m.put("title", n.title);
        m.put("content", n.content);
        return m;
    }
}
