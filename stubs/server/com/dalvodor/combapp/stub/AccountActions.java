// Stands in for the backend's account actions (login, registration, profile, passwords) (SpaceShareSystem).
package com.dalvodor.combapp.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountActions {

    private static final long RECENT = 5 * 60 * 1000;

    static void register(StubServer server) {
        // login times issued in the last minutes to any session: a login still matches if its session was replaced
        List<Long> recentMillis = new ArrayList<>();
        server.on("getSystemMilli", req -> {
            long now = System.currentTimeMillis();
            req.session.issuedMillis.add(String.valueOf(now));
            recentMillis.removeIf(t -> t < now - RECENT);
            recentMillis.add(now);
            return String.valueOf(now);
        });
        server.on("userLogin", req -> {
            Store.User u = req.store.userByPhone(req.param("phone", ""));
            String password = req.param("password", "");
            if (u == null) return -1;
            List<String> times = new ArrayList<>(req.session.issuedMillis);
            long now = System.currentTimeMillis();
            for (long t : recentMillis) if (t >= now - RECENT) times.add(String.valueOf(t));
            for (String t : times) {
                if (Store.md5(t + u.pwd_md5).equals(password)) {
                    req.session.issuedMillis.remove(t);
                    req.session.userId = u.id;
                    return 1;
                }
            }
            return -1;
        });
        server.on("userQuit", req -> {
            req.session.userId = null;
            return 1;
        });
        server.on("registerPhoneSMSAction", req -> {
            String phone = req.param("phone", "");
            if (!phone.matches("1\\d{10}")) return -1;
            sms(req, "register", phone);
            return 1;
        });
        server.on("registerPhone", req -> {
            StubServer.Session s = req.session;
            if (!"register".equals(s.smsPurpose) || !req.param("code", "").equals(s.smsCode)) return -1;
            if (req.store.userByPhone(s.smsPhone) != null) return -98;
            s.smsVerified = true;
            return 1;
        });
        server.on("registerUserAction", req -> {
            StubServer.Session s = req.session;
            String account = req.param("account", "").trim();
            String password = req.param("password", "");
            if (!"register".equals(s.smsPurpose) || !s.smsVerified) return -1;
            if (req.store.userByPhone(s.smsPhone) != null) return -98;
            if (account.isEmpty() || password.isEmpty()) return -1;
            if (userByAccount(req.store, account) != null) return -8;
            Store.User u = req.store.createUser(s.smsPhone, password, account);
            s.smsPurpose = null;
            s.smsVerified = false;
            s.userId = u.id;
            return 1;
        });
        server.on("findUserInfo", req -> {
            if (req.param("account") != null) {
                Store.User other = userByAccount(req.store, req.param("account").trim());
                return other == null ? null : userInfo(req.store, other);
            }
            Store.User u = req.user();
            return u == null ? "-82" : userInfo(req.store, u);
        });
        server.on("updateAccount", req -> {
            Store.User u = req.user();
            String account = req.param("account", "").trim();
            if (u == null) return "-82";
            if (account.isEmpty()) return -1;
            Store.User holder = userByAccount(req.store, account);
            if (holder != null && holder != u) return -8;
            u.account = account;
            return 1;
        });
        server.on("changePSW", req -> {
            Store.User u = req.user();
            String next = req.param("newPassword", "");
            if (u == null) return "-82";
            if (!Store.md5(req.param("password", "")).equals(u.pwd_md5) || next.isEmpty()) return -1;
            u.pwd_md5 = Store.md5(next);
            return 1;
        });
        server.on("sendForgetPasswordSMSAction", req -> {
            String phone = req.param("phone", "");
            if (req.store.userByPhone(phone) == null) return -1;
            sms(req, "forget", phone);
            return 1;
        });
        server.on("forgetPW", req -> {
            StubServer.Session s = req.session;
            String next = req.param("newPassword", "");
            if (!"forget".equals(s.smsPurpose) || !req.param("code", "").equals(s.smsCode) || next.isEmpty()) return -1;
            req.store.userByPhone(s.smsPhone).pwd_md5 = Store.md5(next);
            s.smsPurpose = null;
            return 1;
        });
        server.on("updateUser", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            u.sex = req.param("sex", u.sex);
            u.age = req.param("age", u.age);
            profile(req, u);
            return 1;
        });
        server.on("modifyUser", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            u.sort_id = req.param("sort_id", u.sort_id);
            u.age = req.param("age", u.age);
            profile(req, u);
            return 1;
        });
        server.on("findUserByPC", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.User u : req.store.users) {
                if (req.param("province_id", "").equals(u.province_id) && req.param("city_id", "").equals(u.city_id)) {
                    out.add(userInfo(req.store, u));
                }
            }
            return out;
        });
        server.on("openShop", req -> {
            Store.User u = req.user();
            String open = req.param("open", "");
            if (u == null) return "-82";
            if (!open.equals("1") && !open.equals("0")) return -1;
            u.open = open;
            return 1;
        });
        server.on("findCityAll", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.City c : req.store.cities) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("city", c.city);
                out.add(m);
            }
            return out;
        });
    }

    /** "Sends" a code to the phone and keeps it in the session for the given purpose. */
    private static void sms(StubServer.Request req, String purpose, String phone) {
        req.session.smsPurpose = purpose;
        req.session.smsPhone = phone;
        req.session.smsCode = req.store.sendSms(phone);
        req.session.smsVerified = false;
    }

    private static void profile(StubServer.Request req, Store.User u) {
        u.occupation = req.param("occupation", u.occupation);
        u.province_id = req.param("province_id", u.province_id);
        u.city_id = req.param("city_id", u.city_id);
    }

    private static Store.User userByAccount(Store store, String account) {
        for (Store.User u : store.users) if (account.equals(u.account)) return u;
        return null;
    }

    /** The user as UserInfo reads it; the expert profile, when there is one, gives its fields. */
    static Map<String, Object> userInfo(Store store, Store.User u) {
        Store.ExpertProfile p = store.profile(u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("account", u.account);
        m.put("phone", u.phone);
        m.put("image_url", u.image_url);
        m.put("expert", u.expert);
        m.put("pay", u.pay_account != null && u.pay_pwd != null ? "exist" : "none");
        m.put("sex", u.sex);
        m.put("age", u.age);
        m.put("occupation", p != null ? p.occupation : u.occupation);
        if (p != null) {
            m.put("username", p.username);
            m.put("company", p.company);
            m.put("email", p.email);
            m.put("city", p.city);
            m.put("street", p.street);
            m.put("introduction", p.introduction);
        }
        return m;
    }
}
