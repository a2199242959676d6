// Stands in for the backend's start actions (SpaceShareSystem): the space and expert roll pictures.
package com.dalvodor.combapp.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartActions {

    static void register(StubServer server) {
        server.on("getSpaceRollPic", req -> rollPics(req, "space"));
        server.on("getExpertRollPic", req -> rollPics(req, "expert"));
    }

    /** [{image_url, title}] of the kind, in their order; paged only when the caller pages. */
    private static List<Map<String, String>> rollPics(StubServer.Request req, String kind) {
        List<Store.RollPic> pics = new ArrayList<>();
        for (Store.RollPic p : req.store.rollPics) if (kind.equals(p.kind)) pics.add(p);
        pics.sort(Comparator.comparingInt(p -> p.order));
        if (req.param("maxResult") != null) pics = req.page(pics);
        List<Map<String, String>> out = new ArrayList<>();
        for (Store.RollPic p : pics) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("image_url", p.image_url);
            m.put("title", p.title);
            out.add(m);
        }
        return out;
    }
}
