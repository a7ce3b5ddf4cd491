/*
 * Part of the shop backend stand-in (see StandInServer): customer orders of the shops — the orders
 * tab lists and counts, order detail (delivery and pay-code orders), the merchant's steps and
 * refusals, search by customer mobile, and the completed orders per month.
 *
 * db.orders rows: id, ordersn, shopid, uid, mobile (customer), address{name,mobile,address},
 * price, distributionPrice, status, deliverType (1 快速送达, 2 门店自取, 3 预定, 4 扫码支付), payType,
 * remark, qrcode, createTime, till, completeTime, goods[{gid,name,spec,price,amount}]; pay-code
 * rows also discount, cpId, score, fuwu; pay-code and some pickup orders have no address. Seed rows
 * carry "ago" (minutes before the server starts) instead of times, so new orders stay new.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.array;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.page;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class OrderApi {

    private static final long MINUTE = 60_000L;
    /** Statuses the merchant still has to act on (the "6" filter, the pending badge). */
    private static final List<String> PENDING = Arrays.asList("1", "2", "3");
    private static final Map<String, String> PAY_TYPES = new TreeMap<>();

    static {
        PAY_TYPES.put("1", "银行卡");
        PAY_TYPES.put("2", "支付宝");
        PAY_TYPES.put("3", "微信");
        PAY_TYPES.put("100", "余额");
        PAY_TYPES.put("105", "额度");
    }

    private final StandInServer s;

    private OrderApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        s.seed("/seed-orders.json");
        OrderApi api = new OrderApi(s);
        api.dateSeededOrders();
        s.route("getOrderList", s.session(api::getOrderList));
        s.route("getOrderNum", s.session(api::getOrderNum));
        s.route("getOrderDetail", s.session(api::getOrderDetail));
        s.route("setOrderState", s.session(api::setOrderState));
        s.route("jdMessage", s.session(api::jdMessage));
        s.route("getMobile", s.session(api::getMobile));
        s.route("ckOrderByPhone", s.session(api::ckOrderByPhone));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static BigDecimal num(JsonObject o, String key) {
        return new BigDecimal(str(o, key, "0").isEmpty() ? "0" : str(o, key, "0"));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Times from "ago" (minutes before now); a missing price is the goods plus delivery. */
    private void dateSeededOrders() {
        long now = System.currentTimeMillis();
        for (JsonObject o : all()) {
            if (!o.has("ago")) {
                continue;
            }
            long created = now - o.remove("ago").getAsLong() * MINUTE;
            o.addProperty("createTime", time(created));
            o.addProperty("till", time(created + 60 * MINUTE));
            boolean done = "4".equals(str(o, "status")) || "5".equals(str(o, "status"));
            o.addProperty("completeTime", done ? time(created + 50 * MINUTE) : "");
            if (!o.has("price")) {
                BigDecimal total = num(o, "distributionPrice");
                for (JsonElement g : o.getAsJsonArray("goods")) {
                    total = total.add(num(g.getAsJsonObject(), "price").multiply(num(g.getAsJsonObject(), "amount")));
                }
                o.addProperty("price", money(total));
            }
        }
    }

    private List<JsonObject> all() {
        List<JsonObject> rows = new ArrayList<>();
        if (s.db.has("orders")) {
            s.db.getAsJsonArray("orders").forEach(e -> rows.add(e.getAsJsonObject()));
        }
        return rows;
    }

    /** Shops the session may see: its Shop ids that the user works in or owns (all of them when none is sent). */
    private List<String> shops(JsonObject user, Map<String, String> f) {
        List<String> mine = new ArrayList<>(StandInServer.shopIds(user));
        for (JsonElement e : s.db.getAsJsonArray("shops")) {
            if (str(e.getAsJsonObject(), "ownerId").equals(str(user, "id"))) {
                mine.add(str(e.getAsJsonObject(), "id"));
            }
        }
        String asked = f.getOrDefault("Shop", "");
        if (asked.isEmpty()) {
            return mine;
        }
        List<String> ids = new ArrayList<>();
        for (String id : asked.split(",")) {
            if (mine.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The session's orders (newest first) whose status matches the list filter ("6" pending, "7" all). */
    private List<JsonObject> orders(List<String> shops, String status) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : all()) {
            String st = str(o, "status");
            boolean match = "7".equals(status) || status.isEmpty() || st.equals(status)
                    || ("6".equals(status) && PENDING.contains(st));
            if (shops.contains(str(o, "shopid")) && match) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return rows;
    }

    private JsonObject own(JsonObject user, Map<String, String> f, String id) {
        JsonObject o = s.find("orders", "id", id);
        return o != null && shops(user, f).contains(str(o, "shopid")) ? o : null;
    }

    /** An order as the screens read it: every field present, the pay-code sums and the shop filled in. */
    private JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String key : new String[] {"remark", "qrcode", "till", "completeTime", "payType", "mobile", "ordersn"}) {
            v.addProperty(key, str(o, key));
        }
        for (String key : new String[] {"distributionPrice", "discount", "cpId", "score", "fuwu"}) {
            v.addProperty(key, money(num(o, key)));
        }
        v.addProperty("pay_type", PAY_TYPES.getOrDefault(str(o, "payType"), "未支付"));
        BigDecimal userPay = num(o, "price").subtract(num(o, "discount")).subtract(num(o, "cpId")).subtract(num(o, "score"));
        v.addProperty("userPay", money(userPay));
        v.addProperty("shopGet", money(userPay.add(num(o, "cpId")).add(num(o, "score")).subtract(num(o, "fuwu"))));
        JsonObject shop = s.find("shops", "id", str(o, "shopid"));
        v.addProperty("shopname", str(shop, "name"));
        v.addProperty("shoptel", str(shop, "tel"));
        JsonObject where = shop != null && shop.has("address") ? shop.getAsJsonObject("address") : new JsonObject();
        v.addProperty("shopadd", str(where, "locaddress") + str(where, "address"));
        JsonArray goods = new JsonArray();
        if (o.has("goods")) {
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("id", str(g, "gid"));
                info.addProperty("name", str(g, "name"));
                info.addProperty("spec", str(g, "spec"));
                info.addProperty("headPic", "");
                info.add("headThumbs", new JsonArray());
                JsonObject row = new JsonObject();
                row.addProperty("price", str(g, "price"));
                row.addProperty("amount", str(g, "amount"));
                row.add("goodInfo", info);
                goods.add(row);
            }
        }
        v.add("goods", goods);
        return v;
    }

    private JsonArray views(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(o -> out.add(view(o)));
        return out;
    }

    /**
     * Two forms: the orders tab (page, pageSize, status) lists orders; OrderListActivity (shopid,
     * type, createTime "yyyy-MM" = from that month on, page, pageSize) gets completed orders per month.
     */
    private JsonObject getOrderList(JsonObject user, Map<String, String> f) {
        List<String> shops = shops(user, f);
        if (!f.containsKey("type")) {
            List<JsonObject> rows = page(orders(shops, f.getOrDefault("status", "7")), f, 10);
            return ok(views(rows), rows.isEmpty() ? "没有更多订单" : "获取成功");
        }
        String shopid = f.getOrDefault("shopid", "");
        if (!shopid.isEmpty() && !shops.contains(shopid)) {
            return fail("没有这个店铺");
        }
        String type = f.get("type");
        String from = f.getOrDefault("createTime", "");
        TreeMap<String, BigDecimal[]> months = new TreeMap<>();
        for (JsonObject o : orders(shopid.isEmpty() ? shops : List.of(shopid), type.isEmpty() || "0".equals(type) ? "5" : type)) {
            String month = str(o, "createTime").substring(0, 7);
            if (month.compareTo(from) >= 0) {
                BigDecimal[] sum = months.computeIfAbsent(month, m -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(num(o, "price"));
                sum[1] = sum[1].add(BigDecimal.ONE);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> m : months.descendingMap().entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("month", m.getKey());
            row.addProperty("money", money(m.getValue()[0]));
            row.addProperty("num", m.getValue()[1].toPlainString());
            rows.add(row);
        }
        rows = page(rows, f, 10);
        return ok(array(rows), rows.isEmpty() ? "没有更多数据" : "获取成功");
    }

    /** numN = how many orders the list filter N shows for the shop (num6: the pending badge). */
    private JsonObject getOrderNum(JsonObject user, Map<String, String> f) {
        String shopId = f.getOrDefault("shopId", "");
        if (!shops(user, new HashMap<>()).contains(shopId)) {
            return fail("没有这个店铺");
        }
        JsonObject data = new JsonObject();
        for (String n : new String[] {"5", "6", "7"}) {
            data.addProperty("num" + n, String.valueOf(orders(List.of(shopId), n).size()));
        }
        return ok(data, "获取成功");
    }

    private JsonObject getOrderDetail(JsonObject user, Map<String, String> f) {
        JsonObject o = own(user, f, f.get("id"));
        return o == null ? fail("订单不存在") : ok(view(o), "获取成功");
    }

    /** The merchant's steps: 1→2 confirm, 2→3 deliver (not for pickup), 3→4 delivered, 2→4 picked up. */
    private JsonObject setOrderState(JsonObject user, Map<String, String> f) {
        JsonObject o = own(user, f, f.get("orderId"));
        if (o == null) {
            return fail("订单不存在");
        }
        String from = str(o, "status");
        String to = f.getOrDefault("status", "");
        boolean pickup = "2".equals(str(o, "deliverType"));
        boolean allowed = ("1".equals(from) && "2".equals(to))
                || ("2".equals(from) && "3".equals(to) && !pickup)
                || ("3".equals(from) && "4".equals(to))
                || ("2".equals(from) && "4".equals(to) && pickup);
        if (!allowed) {
            return fail("订单状态已变化，请刷新");
        }
        o.addProperty("status", to);
        if ("4".equals(to)) {
            o.addProperty("completeTime", time(System.currentTimeMillis()));
        }
        return ok(null, "操作成功");
    }

    /** Refuses a new order within 30 minutes of its creation; the reason is kept. */
    private JsonObject jdMessage(JsonObject user, Map<String, String> f) {
        JsonObject o = own(user, f, f.get("oid"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"1".equals(str(o, "status"))) {
            return fail("订单已处理，不能拒单");
        }
        if (System.currentTimeMillis() - millis(str(o, "createTime")) >= 30 * MINUTE) {
            return fail("下单已超过30分钟，不能拒单");
        }
        String reason = f.getOrDefault("reason", "").trim();
        if (reason.isEmpty()) {
            return fail("请填写拒单理由");
        }
        o.addProperty("status", "-3");
        o.addProperty("refuseReason", reason);
        o.addProperty("refuseDevice", f.getOrDefault("deviceId", ""));
        return ok(null, "拒单成功");
    }

    /** Customer mobiles of the session's orders that start with the typed digits. */
    private JsonObject getMobile(JsonObject user, Map<String, String> f) {
        String prefix = f.getOrDefault("mobile", "");
        TreeSet<String> mobiles = new TreeSet<>();
        for (JsonObject o : orders(shops(user, f), "7")) {
            if (!prefix.isEmpty() && str(o, "mobile").startsWith(prefix)) {
                mobiles.add(str(o, "mobile"));
            }
        }
        if (mobiles.isEmpty()) {
            return ok(null, "没有匹配的手机号");
        }
        JsonArray list = new JsonArray();
        mobiles.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("mobile", list);
        return ok(data, "获取成功");
    }

    private JsonObject ckOrderByPhone(JsonObject user, Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return fail("手机号格式不正确");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders(shops(user, f), "7")) {
            if (mobile.equals(str(o, "mobile"))) {
                rows.add(o);
            }
        }
        return ok(views(rows), rows.isEmpty() ? "没有订单" : "获取成功");
    }
}
