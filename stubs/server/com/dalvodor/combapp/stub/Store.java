// Stands in for the backend's database (SpaceShareSystem): the whole data model in memory, seeded from
// stubs/server/data/seed.json (cities, sorts, roll pictures: what no client action creates; and the demo account that StartApp logs in with).
package com.dalvodor.combapp.stub;

import com.google.gson.Gson;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public int id;
        public String phone, account, pwd_md5, pay_account, pay_pwd, image_url, sex, age, created;
        public String occupation, sort_id, province_id, city_id, open;
        public double balance;
        /** "0" none, "1" applied, "2" approved. */
        public String expert = "0";
    }

    public static class ExpertProfile {
        public int id, expert_id;
        public String username, company, occupation, email, phone, city, street, introduction;
        public List<String> id_images = new ArrayList<>();
    }

    public static class City {
        public int id;
        public String city;
    }

    public static class SortGroup {
        public int id;
        public String type;
    }

    public static class Sort {
        public int id, group_id;
        public String sort;
    }

    public static class Topic {
        public int id, expert_id;
        public String type, title, created;
    }

    public static class Service {
        public int id, topic_id, time;
        public String title, content;
        public double price;
    }

    public static class Like {
        public int user_id, expert_id;
    }

    public static class Comment {
        public int id, topic_id, order_id, user_id;
        public String content, time;
    }

    public static class Reply {
        public int id, comment_id, sender_id, receiver_id;
        public String content, time;
    }

    public static class ExpertOrder {
        public int id, buyer_id, expert_id, topic_id, service_id, status;
        public String order_num, name, phone, mark, order_time;
        public double price;
    }

    public static class Space {
        public int id, owner_id, status;
        public String space_name, username, city, address, introduction, image_logo, image_url, time;
        public List<String> images = new ArrayList<>();
    }

    public static class SpacePrice {
        public int id, space_id;
        public double one_price, two_price, three_price, four_price, five_price, six_price;
        public int one_num, two_num, three_num, four_num, five_num, six_num;
    }

    public static class SpaceOrder {
        public int id, user_id, space_id, num, status;
        public String order_num, start_time, end_time, live_time, gname, name, phone, mark, order_time;
        public double price;
    }

    public static class SpaceComment {
        public int id, space_id, order_id, user_id;
        public String content, time;
    }

    public static class MoneyOrder {
        public String order_num;
        public int user_id, status;
    }

    public static class MoneyRecord {
        public int id, user_id;
        public String type, time;
        public double money;
    }

    public static class Notice {
        public int nid, type;
        /** null: everyone. */
        public Integer user_id;
        public String title, content, created;
        public List<Integer> delivered_to = new ArrayList<>();
    }

    public static class RollPic {
        public int id, order;
        /** "space" or "expert". */
        public String kind, image_url, title;
    }

    public static class Feedback {
        public int id, user_id;
        public String content, time;
    }

    public static class Complaint {
        public int id, user_id, tip_id, type;
        public String content, time;
    }

    public static class Sms {
        public String phone, code;
    }

    public List<User> users = new ArrayList<>();
    public List<ExpertProfile> profiles = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<SortGroup> sortGroups = new ArrayList<>();
    public List<Sort> sorts = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Service> services = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Reply> replies = new ArrayList<>();
    public List<ExpertOrder> expertOrders = new ArrayList<>();
    public List<Space> spaces = new ArrayList<>();
    public List<SpacePrice> spacePrices = new ArrayList<>();
    public List<SpaceOrder> spaceOrders = new ArrayList<>();
    public List<SpaceComment> spaceComments = new ArrayList<>();
    public List<MoneyOrder> moneyOrders = new ArrayList<>();
    public List<MoneyRecord> moneyRecords = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<RollPic> rollPics = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();
    public List<Sms> smsOutbox = new ArrayList<>();
    /** Uploaded files by their path under /SpaceShareSystem/ (e.g. "upload/user/x.jpg"). */
    public transient Map<String, byte[]> files = new HashMap<>();
    /** Next id for any entity (seed ids stay below it). */
    public int nextId = 1000;
    /** Order-number sequence shared by the three produce*Order actions. */
    public long orderSeq = 100001;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static Store seeded() {
        try {
            String json = new String(Files.readAllBytes(new File(StubServer.DATA, "seed.json").toPath()), StandardCharsets.UTF_8);
            Store s = new Gson().fromJson(json, Store.class);
            s.files = new HashMap<>();
            return s;
        } catch (Exception e) {
            throw new RuntimeException("stub seed: " + e, e);
        }
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public synchronized String nextOrderNum() {
        return String.valueOf(orderSeq++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    public ExpertProfile profile(int userId) {
        for (ExpertProfile p : profiles) if (p.expert_id == userId) return p;
        return null;
    }

    public Topic topic(int id) {
        for (Topic t : topics) if (t.id == id) return t;
        return null;
    }

    public Space space(int id) {
        for (Space s : spaces) if (s.id == id) return s;
        return null;
    }

    public SpacePrice priceOf(int spaceId) {
        for (SpacePrice p : spacePrices) if (p.space_id == spaceId) return p;
        return null;
    }

    /** Test helper: a user with this phone, plain password and display name. */
    public synchronized User createUser(String phone, String password, String account) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.account = account;
        u.pwd_md5 = md5(password);
        u.created = now();
        users.add(u);
        return u;
    }

    /** "Sends" a random 6-digit code to the phone: it goes to the outbox. */
    public synchronized String sendSms(String phone) {
        Sms sms = new Sms();
        sms.phone = phone;
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        smsOutbox.add(sms);
        return sms.code;
    }

    public synchronized String lastSmsCode(String phone) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            if (smsOutbox.get(i).phone.equals(phone)) return smsOutbox.get(i).code;
        }
        return null;
    }

    /** Stores an upload under upload/<dir>/<name> and returns that path (relative to /SpaceShareSystem/). */
    public synchronized String storeFile(String dir, String name, byte[] data) {
        String path = "upload/" + dir + "/" + nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return path;
    }

    /** Operator: approves the user's expert application (expert "1" -> "2"). */
    public synchronized void approveExpert(int userId) {
        user(userId).expert = "2";
    }

    /** Operator: approves a space order under review (status 0 -> 1, can pay). */
    public synchronized void approveSpaceOrder(int id) {
        for (SpaceOrder o : spaceOrders) if (o.id == id && o.status == 0) o.status = 1;
    }

    /** Operator: pushes a notice to one user, or to everyone when userId is null. */
    public synchronized Notice pushNotice(Integer userId, String title, String content) {
        Notice n = new Notice();
        n.nid = nextId();
        n.user_id = userId;
        n.title = title;
        n.content = content;
        n.created = now();
        notices.add(n);
        return n;
    }
}
