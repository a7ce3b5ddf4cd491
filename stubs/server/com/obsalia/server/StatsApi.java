/*
 * Part of the shop backend stand-in (see StandInServer): sales statistics and profit sharing.
 *
 * Sales are the completed orders (status "5", 订单完成, as OrderApi's completed orders per month) of
 * db.orders, by the month of their createTime: totals per month and shop, the orders behind one
 * total, and the goods ranking of a month (quantities and money from the orders' goods; stock and
 * picture from db.goods where a goods row of that shop has the same id or name).
 *
 * Own seed (seed-stats.json), each row dated on start from "monthsAgo" and "day" (day 1 of the month
 * N months back, plus day - 1 days) and "at" (time of day):
 * - db.referralShares {id, uid, mobile, sourceMid, price}: the merchant's share of what users he
 *   referred spent (分润); listed, summed per month, listed per month.
 * - db.bonuses {id, uid, sourceMid, money, status "0" held / "1" moved to the balance} (奖金): the
 *   held ones of months before the current one are settleable; MoneyApi.getMoney without a money
 *   field moves them to the balance through settleBonus.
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
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class StatsApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The completed status of an order, the one that counts as a sale. */
    private static final String DONE = "5";

    private final StandInServer s;

    private StatsApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        s.seed("/seed-stats.json");
        StatsApi api = new StatsApi(s);
        api.date("referralShares");
        api.date("bonuses");
        s.route("getXSEList", s.session(api::getXSEList));
        s.route("getXSEList1", s.session(api::getXSEList1));
        s.route("getNowMonth", s.session((u, f) -> api.ranking(u, f, LocalDate.now().toString().substring(0, 7))));
        s.route("getMonthGoods", s.session((u, f) -> api.ranking(u, f, f.getOrDefault("month", ""))));
        s.route("getMonth", s.session(api::getMonth));
        s.route("getAllFR", s.session((u, f) -> api.shares(u, f, "")));
        s.route("getMonthFR", s.session((u, f) -> api.shares(u, f, f.getOrDefault("time", ""))));
        s.route("getLSFR", s.session(api::getLSFR));
        s.route("getBlaList", s.session(api::getBlaList));
    }

    /** Gives seed rows their createTime from monthsAgo, day and at. */
    private void date(String table) {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        for (JsonObject r : rows(table)) {
            if (r.has("monthsAgo")) {
                LocalDate day = first.minusMonths(r.remove("monthsAgo").getAsLong()).plusDays(r.remove("day").getAsLong() - 1);
                r.addProperty("createTime", day + " " + r.remove("at").getAsString());
            }
        }
    }

    // ---- sales ----

    /** Shops the user owns or works in, in db order. */
    private List<String> shops(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject shop : rows("shops")) {
            String id = str(shop, "id");
            if (str(shop, "ownerId").equals(str(user, "id")) || StandInServer.shopIds(user).contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The one shop asked for ("" = all of the user's), or null when it is not the user's. */
    private List<String> scope(JsonObject user, String shopid) {
        List<String> mine = shops(user);
        if (shopid == null || shopid.isEmpty()) {
            return mine;
        }
        return mine.contains(shopid) ? List.of(shopid) : null;
    }

    /** Completed orders of the shops whose month is the given one ("" = any), newest first. */
    private List<JsonObject> sales(List<String> shops, String month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows("orders")) {
            if (DONE.equals(str(o, "status")) && shops.contains(str(o, "shopid")) && month(o).startsWith(month)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return out;
    }

    /** Per month (newest first, from month creatTime on): total money, order count, and per shop. */
    private JsonObject getXSEList(JsonObject user, Map<String, String> f) {
        List<String> shops = scope(user, f.get("shopCode"));
        if (shops == null) {
            return fail("没有这个店铺");
        }
        String from = f.getOrDefault("creatTime", "");
        TreeMap<String, List<JsonObject>> months = new TreeMap<>();
        for (JsonObject o : sales(shops, "")) {
            if (month(o).compareTo(from) >= 0) {
                months.computeIfAbsent(month(o), m -> new ArrayList<>()).add(o);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> m : months.descendingMap().entrySet()) {
            JsonArray perShop = new JsonArray();
            for (String id : shops) {
                List<JsonObject> mine = new ArrayList<>();
                m.getValue().stream().filter(o -> id.equals(str(o, "shopid"))).forEach(mine::add);
                if (!mine.isEmpty()) {
                    JsonObject shop = new JsonObject();
                    shop.addProperty("shopid", id);
                    shop.addProperty("shopname", str(s.find("shops", "id", id), "name"));
                    shop.addProperty("num", String.valueOf(mine.size()));
                    shop.addProperty("money", money(total(mine)));
                    perShop.add(shop);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("month", m.getKey());
            row.addProperty("totalMoney", money(total(m.getValue())));
            row.addProperty("totalNum", String.valueOf(m.getValue().size()));
            row.add("data", perShop);
            rows.add(row);
        }
        JsonArray out = array(page(rows, f, 15));
        return ok(out, out.isEmpty() ? "暂无销售记录" : "获取成功");
    }

    /** The completed orders behind one shop's (or all shops') total of one month (or of all). */
    private JsonObject getXSEList1(JsonObject user, Map<String, String> f) {
        List<String> shops = scope(user, f.get("shopChainId"));
        if (shops == null) {
            return fail("没有这个店铺");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : sales(shops, f.getOrDefault("createtime", ""))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(o, "id"));
            row.addProperty("ordersn", str(o, "ordersn"));
            row.addProperty("price", str(o, "price"));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return ok(null, "暂无销售记录");
        }
        JsonObject data = new JsonObject();
        data.add("ordersn", array(page(rows, f, 15)));
        return ok(data, "获取成功");
    }

    /** The goods sold by one shop in one month, most sold first, with the month's totals. */
    private JsonObject ranking(JsonObject user, Map<String, String> f, String month) {
        List<String> shops = scope(user, f.get("shopid"));
        if (shops == null) {
            return fail("没有这个店铺");
        }
        Map<String, JsonObject> goods = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (JsonObject o : sales(shops, month.isEmpty() ? "-" : month)) {
            for (JsonElement e : o.has("goods") ? o.getAsJsonArray("goods") : new JsonArray()) {
                JsonObject g = e.getAsJsonObject();
                int amount = Integer.parseInt(str(g, "amount", "0"));
                BigDecimal paid = num(g, "price").multiply(BigDecimal.valueOf(amount));
                JsonObject row = goods.computeIfAbsent(str(o, "shopid") + "/" + str(g, "name") + "/" + str(g, "spec"),
                        k -> item(str(o, "shopid"), g));
                row.addProperty("saleCount", String.valueOf(Integer.parseInt(str(row, "saleCount")) + amount));
                sum = sum.add(paid);
                count += amount;
            }
        }
        if (goods.isEmpty()) {
            return ok(null, "暂无销售记录");
        }
        List<JsonObject> rows = new ArrayList<>(goods.values());
        rows.sort((a, b) -> Integer.parseInt(str(b, "saleCount")) - Integer.parseInt(str(a, "saleCount")));
        JsonObject data = new JsonObject();
        data.addProperty("t_money", "¥" + money(sum));
        data.addProperty("t_count", String.valueOf(count));
        data.add("list", array(page(rows, f, 10)));
        return ok(data, "获取成功");
    }

    /** A ranking row of goods sold by the shop; stock and picture from the shop's goods row of that id or name. */
    private JsonObject item(String shopid, JsonObject sold) {
        JsonObject held = null;
        for (JsonObject g : rows("goods")) {
            boolean same = str(g, "id").equals(str(sold, "gid")) || str(g, "name").equals(str(sold, "name"));
            held = held == null && same && str(g, "shopid").equals(shopid) ? g : held;
        }
        JsonObject row = new JsonObject();
        row.addProperty("headPic", str(held, "headPic"));
        row.addProperty("name", str(sold, "name"));
        row.addProperty("spec", str(sold, "spec"));
        row.addProperty("price", str(sold, "price"));
        row.addProperty("saleCount", "0");
        row.addProperty("stockCount", str(held, "stockCount", "0"));
        return row;
    }

    /** The months before the current one in which the shop sold goods, newest first, with the quantity. */
    private JsonObject getMonth(JsonObject user, Map<String, String> f) {
        List<String> shops = scope(user, f.get("shopid"));
        if (shops == null) {
            return fail("没有这个店铺");
        }
        String now = LocalDate.now().toString().substring(0, 7);
        TreeMap<String, Integer> months = new TreeMap<>();
        for (JsonObject o : sales(shops, "")) {
            for (JsonElement g : o.has("goods") && month(o).compareTo(now) < 0 ? o.getAsJsonArray("goods") : new JsonArray()) {
                months.merge(month(o), Integer.parseInt(str(g.getAsJsonObject(), "amount", "0")), Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        months.descendingMap().forEach((m, n) -> {
            JsonObject row = new JsonObject();
            row.addProperty("month", m);
            row.addProperty("count", String.valueOf(n));
            rows.add(row);
        });
        JsonObject shop = s.find("shops", "id", shops.get(0));
        JsonObject data = new JsonObject();
        data.addProperty("shopname", str(shop, "name"));
        data.addProperty("shop_pic", str(shop, "headPic"));
        data.add("history", array(page(rows, f, 10)));
        return ok(data, "获取成功");
    }

    // ---- profit sharing ----

    private List<JsonObject> mine(String table, JsonObject user, String month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(table)) {
            if (str(r, "uid").equals(str(user, "id")) && str(r, "createTime").startsWith(month)) {
                out.add(r);
            }
        }
        out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return out;
    }

    /** The user's referral shares (of one month, or all), newest first; total is how many there are. */
    private JsonObject shares(JsonObject user, Map<String, String> f, String month) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : mine("referralShares", user, month)) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"price", "createTime", "mobile"}) {
                row.addProperty(key, str(r, key));
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return ok(null, "您还没有分润");
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(rows.size()));
        data.add("data", array(page(rows, f, 15)));
        return ok(data, "获取成功");
    }

    /** The user's referral shares summed per month, newest first. */
    private JsonObject getLSFR(JsonObject user, Map<String, String> f) {
        TreeMap<String, BigDecimal> months = new TreeMap<>();
        for (JsonObject r : mine("referralShares", user, "")) {
            months.merge(str(r, "createTime").substring(0, 7), num(r, "price"), BigDecimal::add);
        }
        List<JsonObject> rows = new ArrayList<>();
        months.descendingMap().forEach((m, sum) -> {
            JsonObject row = new JsonObject();
            row.addProperty("month", m);
            row.addProperty("money", money(sum));
            rows.add(row);
        });
        JsonArray out = array(page(rows, f, 15));
        return ok(out, out.isEmpty() ? "您还没有历史分润" : "获取成功");
    }

    /** Bonus held (bonus_blance), the settleable part of it (free_bonus_blance) and the bonus entries. */
    private JsonObject getBlaList(JsonObject user, Map<String, String> f) {
        List<JsonObject> all = mine("bonuses", user, "");
        BigDecimal held = BigDecimal.ZERO;
        for (JsonObject b : all) {
            held = "0".equals(str(b, "status")) ? held.add(num(b, "money")) : held;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : all) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"createTime", "sourceMid", "money"}) {
                row.addProperty(key, str(b, key));
            }
            row.addProperty("tt", "0".equals(str(b, "status")) ? "商家分润" : "已转入余额");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalNum", String.valueOf(all.size()));
        data.addProperty("bonus_blance", money(held));
        data.addProperty("free_bonus_blance", money(settleable(s, user, false)));
        data.add("list", array(page(rows, f, 15)));
        return ok(data, "获取成功");
    }

    /**
     * The user's held bonus of the months before the current one; with move, those entries are
     * marked as moved to the balance (the caller credits the balance).
     */
    static BigDecimal settleable(StandInServer s, JsonObject user, boolean move) {
        String month = LocalDate.now().toString().substring(0, 7);
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : new StatsApi(s).mine("bonuses", user, "")) {
            if ("0".equals(str(b, "status")) && str(b, "createTime").substring(0, 7).compareTo(month) < 0) {
                sum = sum.add(num(b, "money"));
                if (move) {
                    b.addProperty("status", "1");
                    b.addProperty("settleTime", LocalDateTime.now().format(TIME));
                }
            }
        }
        return sum;
    }

    // ---- helpers ----

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        if (s.db.has(table)) {
            s.db.getAsJsonArray(table).forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    private static String month(JsonObject order) {
        String time = str(order, "createTime");
        return time.length() >= 7 ? time.substring(0, 7) : "";
    }

    private static BigDecimal total(List<JsonObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            sum = sum.add(num(o, "price"));
        }
        return sum;
    }

    private static BigDecimal num(JsonObject o, String key) {
        String v = str(o, key, "0");
        return new BigDecimal(v.isEmpty() ? "0" : v);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
