/*
 * Part of the shop backend stand-in (see StandInServer): shops — the shop list, one shop with this
 * month's figures (from db "orders"), creating and editing a shop (multipart, with its logo and
 * licence), categories, managers and clerks to pick, the home tab's notices, monthly scores, and the
 * supplier's own shop.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.array;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.page;
import static com.obsalia.server.StandInServer.shopIds;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class ShopApi {

    private static final String[] ITEM_FIELDS = {
        "id", "name", "status", "tel", "type", "startPrice", "distributionPrice", "remark",
        "defaultGoods", "bounStatus", "memberCode"
    };
    /** Form fields a new shop must have, with the message for a missing one. */
    private static final String[][] REQUIRED = {
        {"name", "请输入店铺名字"}, {"address", "请选择定位地址"}, {"xxAddress", "请输入详细地址"},
        {"phone", "请输入手机号"}, {"startMoney", "请输入起送价"}, {"psMoney", "请输入配送费"},
        {"area", "请输店铺面积"}, {"headPic", "选择商店logo"}, {"licence", "上传商店营业执照"}
    };

    private final StandInServer s;

    private ShopApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        ShopApi api = new ShopApi(s);
        s.route("getStoreList", s.session(api::getStoreList));
        s.route("getShop", s.session(api::getShop));
        s.route("upLoadAvatar", s.session(api::upLoadAvatar));
        s.route("getStoreType", s.session(api::getStoreType));
        s.route("getShopownerkList", s.session((user, f) -> api.staff(user, f, "店长")));
        s.route("getClerkList", s.session((user, f) -> api.staff(user, f, "员工")));
        s.route("getMessage", s.session(api::getMessage));
        s.route("StoreSorce1", s.session(api::storeSorce1));
        s.route("StoreSorce", s.session(api::storeSorce));
        s.route("getCGDetail", s.session(api::getCGDetail));
        s.route("editInfo", s.session(api::editInfo));
        s.seed("/seed-shop.json");
    }

    // ---- helpers ----

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        array.forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    private static boolean mine(JsonObject user, JsonObject shop) {
        return str(shop, "ownerId").equals(str(user, "id")) || shopIds(user).contains(str(shop, "id"));
    }

    /** The user's shops: owned ones and those the user works in. */
    private List<JsonObject> shopsOf(JsonObject user) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject shop : rows(s.list("shops"))) {
            if (mine(user, shop)) {
                shops.add(shop);
            }
        }
        return shops;
    }

    /** The shop by id if the user may see it; an empty id means the session's (first) shop. */
    private JsonObject shopFor(JsonObject user, String id, Map<String, String> f) {
        if (id == null || id.isEmpty()) {
            id = f.getOrDefault("Shop", "").split(",")[0];
        }
        if (id.isEmpty()) {
            List<JsonObject> shops = shopsOf(user);
            return shops.isEmpty() ? null : shops.get(0);
        }
        JsonObject shop = s.find("shops", "id", id);
        return shop != null && mine(user, shop) ? shop : null;
    }

    private String url(String stored) {
        return stored.isEmpty() || stored.startsWith("http") ? stored : s.fileUrl(stored);
    }

    /** The shop's manager (店长) or clerks (员工): staff users whose shops list holds the shop. */
    private List<JsonObject> staffIn(JsonObject shop, String role) {
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject u : rows(s.list("users"))) {
            if (role.equals(str(u, "role")) && shopIds(u).contains(str(shop, "id"))) {
                staff.add(u);
            }
        }
        return staff;
    }

    private static String names(List<JsonObject> users, String separator) {
        List<String> names = new ArrayList<>();
        users.forEach(u -> names.add(str(u, "name")));
        return String.join(separator, names);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** This month's paid, not closed orders (status >= 1) of the shop: {amount, count}. */
    private double[] monthSales(String shopid) {
        String month = YearMonth.now().toString();
        double[] sales = new double[2];
        for (JsonObject o : rows(s.list("orders"))) {
            if (str(o, "shopid").equals(shopid) && str(o, "createTime").startsWith(month)
                    && number(str(o, "status")) >= 1) {
                sales[0] += Math.max(0, number(str(o, "price")));
                sales[1]++;
            }
        }
        return sales;
    }

    /** The shop's place by this month's sales among all shops ("0" while it has sold nothing). */
    private int rank(String shopid, double amount) {
        if (amount <= 0) {
            return 0;
        }
        int rank = 1;
        for (JsonObject other : rows(s.list("shops"))) {
            if (monthSales(str(other, "id"))[0] > amount) {
                rank++;
            }
        }
        return rank;
    }

    /** The merchant whose staff the user may pick: the user, or the owner of the user's shop. */
    private JsonObject merchantOf(JsonObject user) {
        if ("商家".equals(str(user, "role"))) {
            return user;
        }
        List<JsonObject> shops = shopsOf(user);
        JsonObject owner = shops.isEmpty() ? null : s.find("users", "id", str(shops.get(0), "ownerId"));
        return owner == null ? user : owner;
    }

    private List<JsonObject> staffOf(JsonObject merchant, String role) {
        List<String> shops = new ArrayList<>();
        shopsOf(merchant).forEach(shop -> shops.add(str(shop, "id")));
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject u : rows(s.list("users"))) {
            boolean works = shopIds(u).stream().anyMatch(shops::contains);
            if (role.equals(str(u, "role")) && (str(u, "bossId").equals(str(merchant, "id")) || works)) {
                staff.add(u);
            }
        }
        return staff;
    }

    /** Puts the shop in the shops list of exactly the chosen ones among the candidates. */
    private static void assign(String shopid, List<JsonObject> candidates, List<String> chosen) {
        for (JsonObject u : candidates) {
            List<String> shops = shopIds(u);
            shops.remove(shopid);
            if (chosen.contains(str(u, "id"))) {
                shops.add(shopid);
            }
            JsonArray array = new JsonArray();
            shops.forEach(array::add);
            u.add("shops", array);
        }
    }

    // ---- endpoints ----

    private JsonObject getStoreList(JsonObject user, Map<String, String> f) {
        JsonArray list = new JsonArray();
        for (JsonObject shop : shopsOf(user)) {
            JsonObject item = new JsonObject();
            for (String key : ITEM_FIELDS) {
                item.addProperty(key, str(shop, key));
            }
            item.addProperty("headPic", url(str(shop, "headPic")));
            item.addProperty("shopkeeper", names(staffIn(shop, "店长"), "、"));
            item.addProperty("employees", names(staffIn(shop, "员工"), "、"));
            JsonObject address = shop.has("address") ? shop.getAsJsonObject("address") : new JsonObject();
            JsonObject view = new JsonObject();
            view.addProperty("address", str(address, "address"));
            view.addProperty("locaddress", str(address, "locaddress"));
            item.add("address", view);
            list.add(item);
        }
        return ok(list, list.isEmpty() ? "暂无店铺" : "获取成功");
    }

    /** The shop by id (empty = the session's shop) with this month's figures. */
    private JsonObject getShop(JsonObject user, Map<String, String> f) {
        JsonObject shop = shopFor(user, f.get("shopid"), f);
        if (shop == null) {
            return fail("店铺不存在");
        }
        JsonObject view = shop.deepCopy();
        view.remove("id");
        view.addProperty("shopid", str(shop, "id"));
        JsonObject address = shop.has("address") ? shop.getAsJsonObject("address") : new JsonObject();
        view.addProperty("address", str(address, "address"));
        view.addProperty("locaddress", str(address, "locaddress"));
        view.addProperty("headPic", url(str(shop, "headPic")));
        view.addProperty("license", url(str(shop, "license")));
        JsonArray thumbs = new JsonArray();
        if (!str(shop, "headPic").isEmpty()) {
            thumbs.add(url(str(shop, "headPic")));
        }
        view.add("headThumbs", thumbs);
        List<JsonObject> keepers = staffIn(shop, "店长");
        view.addProperty("shopkeeperid", keepers.isEmpty() ? "" : str(keepers.get(0), "id"));
        view.addProperty("shopkeeper", names(keepers, "、"));
        JsonArray workers = new JsonArray();
        for (JsonObject u : staffIn(shop, "员工")) {
            JsonObject w = new JsonObject();
            w.addProperty("id", str(u, "id"));
            w.addProperty("name", str(u, "name"));
            workers.add(w);
        }
        view.add("workers", workers);
        double[] sales = monthSales(str(shop, "id"));
        view.addProperty("money", String.format("%.2f", sales[0]));
        view.addProperty("num", String.valueOf((int) sales[1]));
        view.addProperty("rank", String.valueOf(rank(str(shop, "id"), sales[0])));
        view.addProperty("profit", String.format("%.2f", sales[0] * Math.max(0, number(str(shop, "bonusRate")))));
        view.addProperty("is_show", str(shop, "is_show", "0"));
        view.addProperty("qrcode", str(shop, "qrcode"));
        return ok(view, "获取成功");
    }

    /** Creates a shop (no shopid) or saves an edit; empty fields and missing files keep what is held. */
    private JsonObject upLoadAvatar(JsonObject user, Map<String, String> f) {
        String id = f.getOrDefault("shopid", "");
        JsonObject shop;
        if (id.isEmpty()) {
            if (!"商家".equals(str(user, "role"))) {
                return fail("只有商家可以创建店铺");
            }
            for (String[] field : REQUIRED) {
                if (f.getOrDefault(field[0], "").isEmpty()) {
                    return fail(field[1]);
                }
            }
            int next = 2001;
            for (JsonObject other : rows(s.list("shops"))) {
                next = Math.max(next, (int) number(str(other, "id")) + 1);
            }
            shop = new JsonObject();
            shop.addProperty("id", String.valueOf(next));
            shop.addProperty("ownerId", str(user, "id"));
            shop.addProperty("status", "-3");
            shop.addProperty("memberCode", "S" + next);
            shop.addProperty("bounStatus", "0");
            shop.addProperty("is_show", "0");
            shop.addProperty("remark", "");
            shop.addProperty("bonusRate", "0.05");
            shop.add("address", new JsonObject());
        } else {
            shop = shopFor(user, id, f);
            if (shop == null) {
                return fail("店铺不存在");
            }
            if ("-3".equals(str(shop, "status"))) {
                return fail("店铺正在审核中不能修改");
            }
        }
        if (!f.getOrDefault("shopTime", "").isEmpty() && !f.get("shopTime").matches("\\d{1,2}:\\d{1,2}-\\d{1,2}:\\d{1,2}")) {
            return fail("请选择营业时间");
        }
        for (String key : new String[] {"startMoney", "psMoney", "area"}) {
            if (!f.getOrDefault(key, "").isEmpty() && number(f.get(key)) < 0) {
                return fail("金额或面积格式不正确");
            }
        }
        String keeper = f.getOrDefault("shopkeeperid", "");
        List<JsonObject> keepers = staffOf(merchantOf(user), "店长");
        if (!keeper.isEmpty() && keepers.stream().noneMatch(u -> keeper.equals(str(u, "id")))) {
            return fail("店长不存在");
        }
        List<String> workers = new ArrayList<>();
        List<JsonObject> clerks = staffOf(merchantOf(user), "员工");
        for (String w : f.getOrDefault("workers", "").split(",")) {
            if (!w.isEmpty() && clerks.stream().noneMatch(u -> w.equals(str(u, "id")))) {
                return fail("店员不存在");
            } else if (!w.isEmpty()) {
                workers.add(w);
            }
        }
        String[][] copies = {
            {"name", "name"}, {"phone", "tel"}, {"shopTime", "shopTime"}, {"startMoney", "startPrice"},
            {"psMoney", "distributionPrice"}, {"area", "area"}, {"lat", "latitude"}, {"lon", "lontitude"},
            {"headPic", "headPic"}, {"licence", "license"}, {"defaultGoods", "defaultGoods"}
        };
        for (String[] copy : copies) {
            if (!f.getOrDefault(copy[0], "").isEmpty()) {
                shop.addProperty(copy[1], f.get(copy[0]));
            }
        }
        JsonObject type = s.find("storeTypes", "id", f.get("catid"));
        if (type != null) {
            shop.addProperty("catid", str(type, "id"));
            shop.addProperty("type", str(type, "name"));
            shop.addProperty("catname", str(type, "name"));
        }
        JsonObject address = shop.getAsJsonObject("address");
        if (!f.getOrDefault("xxAddress", "").isEmpty()) {
            address.addProperty("address", f.get("xxAddress"));
        }
        if (!f.getOrDefault("address", "").isEmpty()) {
            address.addProperty("locaddress", f.get("address"));
        }
        String status = f.getOrDefault("status", "");
        if ("-2".equals(str(shop, "status"))) {
            shop.addProperty("status", "-3"); // completed: now under review
        } else if (!id.isEmpty() && (status.equals("1") || status.equals("-1"))) {
            shop.addProperty("status", status);
        }
        if (id.isEmpty()) {
            s.list("shops").add(shop);
        }
        if (!keeper.isEmpty()) {
            assign(str(shop, "id"), keepers, Arrays.asList(keeper));
        }
        if (!workers.isEmpty()) { // none sent: the clerks stay as they are
            assign(str(shop, "id"), clerks, workers);
        }
        return ok(null, id.isEmpty() ? "店铺已提交，等待审核" : "修改成功");
    }

    private JsonObject getStoreType(JsonObject user, Map<String, String> f) {
        return ok(s.list("storeTypes"), "获取成功");
    }

    /** Managers (店长) or clerks (员工) the session's merchant may put in a shop. */
    private JsonObject staff(JsonObject user, Map<String, String> f, String role) {
        JsonArray out = new JsonArray();
        for (JsonObject u : staffOf(merchantOf(user), role)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(u, "id"));
            item.addProperty("name", str(u, "name"));
            item.addProperty("enabled", str(u, "enabled", "1"));
            out.add(item);
        }
        return ok(out, out.isEmpty() ? "暂无人员" : "获取成功");
    }

    /** Notices for the session user and for everyone (uid ""). */
    private JsonObject getMessage(JsonObject user, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (JsonObject n : rows(s.list("notices"))) {
            if (str(n, "uid").isEmpty() || str(n, "uid").equals(str(user, "id"))) {
                out.add(n);
            }
        }
        return ok(out, out.isEmpty() ? "暂无通知" : "获取成功");
    }

    /** The session shop's score per month, newest first. */
    private JsonObject storeSorce1(JsonObject user, Map<String, String> f) {
        JsonObject shop = shopFor(user, "", f);
        List<JsonObject> scores = new ArrayList<>();
        for (JsonObject sc : rows(s.list("scores"))) {
            if (shop != null && str(sc, "shopid").equals(str(shop, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("month", str(sc, "month"));
                item.addProperty("score", str(sc, "score"));
                scores.add(item);
            }
        }
        scores.sort(Comparator.comparing((JsonObject o) -> str(o, "month")).reversed());
        JsonArray rows = array(page(scores, f, 15));
        return ok(rows, rows.isEmpty() ? "暂无评分" : "获取成功");
    }

    /** Per month (newest first) the scores of each of the merchant's shops and their average. */
    private JsonObject storeSorce(JsonObject user, Map<String, String> f) {
        Map<String, String> names = new LinkedHashMap<>();
        shopsOf(user).forEach(shop -> names.put(str(shop, "id"), str(shop, "name")));
        TreeSet<String> months = new TreeSet<>(Comparator.reverseOrder());
        List<JsonObject> mineScores = new ArrayList<>();
        for (JsonObject sc : rows(s.list("scores"))) {
            if (names.containsKey(str(sc, "shopid"))) {
                months.add(str(sc, "month"));
                mineScores.add(sc);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (String month : months) {
            JsonArray data = new JsonArray();
            double sum = 0;
            for (JsonObject sc : mineScores) {
                if (str(sc, "month").equals(month)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("shopid", str(sc, "shopid"));
                    item.addProperty("shopname", names.get(str(sc, "shopid")));
                    item.addProperty("score", str(sc, "score"));
                    data.add(item);
                    sum += number(str(sc, "score"));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("month", month);
            row.addProperty("avg", String.format("%.1f", sum / data.size()));
            row.add("data", data);
            out.add(row);
        }
        JsonArray rows = array(page(out, f, 15));
        return ok(rows, rows.isEmpty() ? "暂无评分" : "获取成功");
    }

    private JsonObject supplierShop(JsonObject user) {
        if (!"供货商".equals(str(user, "role"))) {
            return null;
        }
        List<JsonObject> shops = shopsOf(user);
        return shops.isEmpty() ? null : shops.get(0);
    }

    /** The supplier's shop with this month's sales. */
    private JsonObject getCGDetail(JsonObject user, Map<String, String> f) {
        JsonObject shop = supplierShop(user);
        if (shop == null) {
            return fail("您还没有供货店铺");
        }
        double[] sales = monthSales(str(shop, "id"));
        JsonObject view = new JsonObject();
        view.addProperty("id", str(shop, "id"));
        view.addProperty("name", str(shop, "name"));
        view.addProperty("price", str(shop, "startPrice"));
        view.addProperty("status", str(shop, "status"));
        view.addProperty("mobile", str(shop, "tel"));
        view.addProperty("totalMoney", String.format("%.2f", sales[0]));
        view.addProperty("totalOrder", String.valueOf((int) sales[1]));
        view.addProperty("is_show", str(shop, "is_show", "0"));
        return ok(view, "获取成功");
    }

    /** The supplier saves its shop's mobile, start price and open ("1") / paused ("0") state. */
    private JsonObject editInfo(JsonObject user, Map<String, String> f) {
        JsonObject shop = supplierShop(user);
        if (shop == null || !str(shop, "id").equals(f.get("shopid"))) {
            return fail("店铺不存在");
        }
        if (!f.getOrDefault("mobile", "").matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (number(f.getOrDefault("price", "")) < 0) {
            return fail("起送价格式不正确");
        }
        if (!Arrays.asList("1", "0").contains(f.get("status"))) {
            return fail("营业状态不正确");
        }
        shop.addProperty("tel", f.get("mobile"));
        shop.addProperty("startPrice", f.get("price"));
        shop.addProperty("status", f.get("status"));
        return ok(null, "修改成功");
    }
}
