// Stands in for the backend's wallet and payment actions (SpaceShareSystem).
package com.dalvodor.combapp.stub;

import com.dalvodor.combapp.billing.AlipayService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MoneyActions {

    static void register(StubServer server) {
        server.on("payAccount", req -> {
            Store.User u = req.user();
            String account = req.param("pay_account", "").trim();
            if (u == null) return "-82";
            if (account.isEmpty()) return -1;
            u.pay_account = account;
            return 1;
        });
        server.on("setPayPassword", req -> {
            Store.User u = req.user();
            String psw = req.param("pay_password", "");
            if (u == null) return "-82";
            // once only: a set one is changed with the old one or by SMS
            if (u.pay_pwd != null || !psw.matches("\\d{6}")) return -1;
            u.pay_pwd = Store.md5(psw);
            return 1;
        });
        server.on("modifyPayPassword", req -> {
            Store.User u = req.user();
            String next = req.param("new_pay_password", "");
            if (u == null) return "-82";
            if (!payPasswordOk(u, req.param("pay_password")) || !next.matches("\\d{6}")
                    || !next.equals(req.param("new_pay_password1"))) return -1;
            u.pay_pwd = Store.md5(next);
            return 1;
        });
        server.on("sendPayPasswordSMS", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            req.session.smsPurpose = "payreset";
            req.session.smsPhone = u.phone;
            req.session.smsCode = req.store.sendSms(u.phone);
            return 1;
        });
        server.on("forgetPayPassword", req -> {
            Store.User u = req.user();
            StubServer.Session s = req.session;
            String next = req.param("new_pay_password", "");
            if (u == null) return "-82";
            if (!"payreset".equals(s.smsPurpose) || !u.phone.equals(s.smsPhone) || !req.param("code", "").equals(s.smsCode)
                    || !next.matches("\\d{6}")) return -1;
            u.pay_pwd = Store.md5(next);
            s.smsPurpose = null;
            return 1;
        });
        server.on("accountMoney", req -> {
            Store.User u = req.user();
            return u == null ? "-82" : String.valueOf(u.balance);
        });
        server.on("queryForRecord", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            if (u == null) return out;
            for (Store.MoneyRecord r : req.store.moneyRecords) {
                if (r.user_id != u.id) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", r.type);
                m.put("money", r.money);
                m.put("time", r.time);
                out.add(0, m);
            }
            return req.page(out);
        });
        server.on("produceMoneyOrder", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            Store.MoneyOrder o = new Store.MoneyOrder();
            o.order_num = req.store.nextOrderNum();
            o.user_id = u.id;
            req.store.moneyOrders.add(o);
            req.session.pending.put("money", o.order_num);
            return o.order_num;
        });
        server.on("withDraw", req -> {
            Store.User u = req.user();
            double price = cents(req.doubleParam("price", 0));
            if (u == null) return "-82";
            if (!payPasswordOk(u, req.param("pay_password"))) return -6;
            if (u.pay_account == null || price <= 0 || price > u.balance) return -1;
            u.balance = cents(u.balance - price);
            record(req.store, u, "提现", price);
            return 1;
        });
        server.on("payExpertByAccount", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = OrderActions.order(req.store, req.param("order_num", ""));
            if (u == null) return "-82";
            if (o == null || o.buyer_id != u.id || o.status != 1) return -1;
            return payFromBalance(req, u, o.price, () -> o.status = 2);
        });
        server.on("spacePay", req -> {
            Store.User u = req.user();
            Store.SpaceOrder o = spaceOrder(req.store, req.param("order_num", ""));
            if (u == null) return "-82";
            if (o == null || o.user_id != u.id || o.status != 1) return -1;
            return payFromBalance(req, u, o.price, () -> o.status = 2);
        });
        // Alipay: completed only when the billing service reports the order paid, for its price
        server.on("confirmAppointmentPaying_alipay", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = OrderActions.order(req.store, req.param("order_num", ""));
            if (u == null || o == null || o.buyer_id != u.id || o.status != 1 || !paid(o.order_num, o.price)) return -1;
            o.status = 2;
            return 1;
        });
        server.on("confirmSpacePaying", req -> {
            Store.User u = req.user();
            Store.SpaceOrder o = spaceOrder(req.store, req.param("order_num", ""));
            if (u == null || o == null || o.user_id != u.id || o.status != 1 || !paid(o.order_num, o.price)) return -1;
            o.status = 2;
            return 1;
        });
        // tops up by whatever the billing service reports paid
        server.on("chargePaying_alipay", req -> {
            Store.User u = req.user();
            String orderNum = req.param("order_num", "");
            return u == null ? -1 : topUp(req.store, u, orderNum, paidAmount(orderNum));
        });
    }

    /** Pays an order's price from the balance with the pay password: 1, or -6 for a wrong password, -2 for too little money. */
    static int payFromBalance(StubServer.Request req, Store.User u, double price, Runnable markPaid) {
        if (!payPasswordOk(u, req.param("pay_password"))) return -6;
        price = cents(price);
        if (price > u.balance) return -2;
        u.balance = cents(u.balance - price);
        markPaid.run();
        record(req.store, u, "支付", price);
        return 1;
    }

    private static boolean payPasswordOk(Store.User u, String psw) {
        return u.pay_pwd != null && psw != null && u.pay_pwd.equals(Store.md5(psw));
    }

    /** Tops up the balance by the amount of the user's unpaid recharge order, once the billing service reports that amount paid: 1, or -1. */
    static int topUp(Store store, Store.User u, String orderNum, double amount) {
        Store.MoneyOrder o = null;
        for (Store.MoneyOrder x : store.moneyOrders) if (x.order_num.equals(orderNum)) o = x;
        if (o == null || o.user_id != u.id || o.status != 0 || amount <= 0 || !paid(orderNum, amount)) return -1;
        o.status = 1;
        u.balance = cents(u.balance + amount);
        record(store, u, "充值", amount);
        return 1;
    }

    /** Whether the billing service reports the order paid, for this price (to half a cent). */
    static boolean paid(String orderNum, double price) {
        return Math.abs(paidAmount(orderNum) - price) < 0.005;
    }

    /** The amount the billing service reports paid for the order, or -1 while it is unpaid. */
    private static double paidAmount(String orderNum) {
        try {
            return Double.parseDouble(AlipayService.paidAmount(orderNum));
        } catch (Exception e) {
            return -1;
        }
    }

    /** The amount to the cent, as the backend's money column keeps it (in double, 50.7 - 20.3 is 30.400000000000002). */
    static double cents(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static Store.SpaceOrder spaceOrder(Store store, String orderNum) {
        for (Store.SpaceOrder o : store.spaceOrders) if (orderNum.equals(o.order_num)) return o;
        return null;
    }

    static void record(Store store, Store.User u, String type, double money) {
        Store.MoneyRecord r = new Store.MoneyRecord();
        r.id = store.nextId();
        r.user_id = u.id;
        r.type = type;
        r.money = cents(money);
        r.time = Store.now();
        store.moneyRecords.add(r);
    }
}
