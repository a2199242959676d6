// Stands in for the backend's older actions that only the developer test screens call (SpaceShareSystem):
// appointmentEnd, appointmentPay, payByAccount, rechargeMoney.
package com.dalvodor.combapp.stub;

class TestScreenActions {

    static void register(StubServer server) {
        // the expert finishes a paid order and is paid its price, as updateOrder
        server.on("appointmentEnd", req -> {
            Store.User u = req.user();
            Store.ExpertOrder o = OrderActions.order(req.store, req.param("order_num", ""));
            if (u == null) return "-82";
            return OrderActions.endService(req.store, u, o);
        });
        // confirms the session user's unpaid expert orders that the billing service reports paid for their price
        server.on("appointmentPay", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            int confirmed = 0;
            for (Store.ExpertOrder o : req.store.expertOrders) {
                if (o.buyer_id == u.id && o.status == 1 && MoneyActions.paid(o.order_num, o.price)) {
                    o.status = 2;
                    confirmed++;
                }
            }
            return confirmed > 0 ? 1 : -1;
        });
        // pays an unpaid expert or space order from the balance with the pay password
        server.on("payByAccount", req -> {
            Store.User u = req.user();
            String orderNum = req.param("order_num", "");
            if (u == null) return "-82";
            Store.ExpertOrder eo = OrderActions.order(req.store, orderNum);
            Store.SpaceOrder so = MoneyActions.spaceOrder(req.store, orderNum);
            boolean mine = eo != null ? eo.buyer_id == u.id && eo.status == 1 : so != null && so.user_id == u.id && so.status == 1;
            if (!mine) return -1;
            if (eo != null) return MoneyActions.payFromBalance(req, u, eo.price, () -> eo.status = 2);
            return MoneyActions.payFromBalance(req, u, so.price, () -> so.status = 2);
        });
        // tops up the session's recharge order (or the one named) by what the billing service reports paid
        server.on("rechargeMoney", req -> {
            Store.User u = req.user();
            if (u == null) return "-82";
            String orderNum = req.param("order_num", req.session.pending.get("money"));
            return MoneyActions.topUp(req.store, u, orderNum, req.doubleParam("cash", 0));
        });
    }
}
