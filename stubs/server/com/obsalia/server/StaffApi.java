/*
 * Part of the shop backend stand-in (see StandInServer): clerks (users with role 店长/员工), the shop's
 * offline promotion and its review, platform promotions and the shop's participations, the shop's own
 * promotions, and the message centre (db "messages": {id, uid, kind, title, content, time, read, oid}).
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.answer;
import static com.obsalia.server.StandInServer.array;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.now;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.page;
import static com.obsalia.server.StandInServer.shopIds;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Serves the clerk, promotion and message endpoints of an in-memory shop backend, each registered
 * behind the session check so that every handler receives the logged-in user and the request's
 * form fields. Access is scoped through managedShops: a 商家 user manages the shops whose ownerId is
 * their id, and any other user manages the shops in their own shops list. sessionShop narrows a
 * request to the first id of its shopid field (or its Shop field when shopid is empty), but only
 * when the user manages that shop. Handlers read and change the server's shared db tables in
 * place, and nextId gives each new row the first id not yet taken, counting up from a fixed start.
 * Most lists come back paged, ten rows a page unless the request asks otherwise.
 */
final class StaffApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] MENU_KINDS = {"", "system", "activity", "bill", "order"}; // menu code → kind

    private final StandInServer s;

    private StaffApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        StaffApi api = new StaffApi(s);
        s.seed("/seed-staff.json");
        s.route("getYGList", s.session(api::getYGList));
        s.route("getYGDetail", s.session(api::getYGDetail));
        s.route("editYGDetail", s.session(api::editYGDetail));
        s.route("getDPList", s.session(api::getDPList));
        s.route("getHDDetail", s.session(api::getHDDetail));
        s.route("createHD", s.session(api::createHD));
        s.route("updateHD", s.session(api::updateHD));
        s.route("getSysHdList", s.session(api::getSysHdList));
        s.route("addActivity", s.session(api::addActivity));
        s.route("endActivity", s.session(api::endActivity));
        s.route("getHdList", s.session(api::getHdList));
        s.route("updateYHHD", s.session(api::updateYHHD));
        s.route("getDDMsg", s.session((u, f) -> api.messages(u, f, "order")));
        s.route("getZDMsg", s.session((u, f) -> api.messages(u, f, "bill")));
        s.route("getXTMsg", s.session((u, f) -> api.messages(u, f, "system")));
        s.route("getHDMsg", s.session((u, f) -> api.messages(u, f, "activity")));
        s.route("ModifyMsg", s.session(api::modifyMsg));
        s.route("getAllMsg", s.session(api::getAllMsg));
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private String nextId(String table, int from) {
        int next = from;
        while (s.find(table, "id", String.valueOf(next)) != null) {
            next++;
        }
        return String.valueOf(next);
    }

    // ---- shops a user manages ----

    /** The shops the user may manage: a merchant's own shops, else the user's shops. */
    private List<String> managedShops(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject shop : rows(s.list("shops"))) {
            if ("商家".equals(str(user, "role")) ? str(shop, "ownerId").equals(str(user, "id")) : shopIds(user).contains(str(shop, "id"))) {
                ids.add(str(shop, "id"));
            }
        }
        return ids;
    }

    /** The session's shop: the first of the "Shop" field, if the user manages it. */
    private String sessionShop(JsonObject user, Map<String, String> f) {
        String shop = f.getOrDefault("shopid", "").isEmpty() ? f.getOrDefault("Shop", "") : f.get("shopid");
        shop = shop.split(",")[0];
        return managedShops(user).contains(shop) ? shop : null;
    }

    // ---- clerks ----

    private static boolean isClerk(JsonObject u) {
        return "店长".equals(str(u, "role")) || "员工".equals(str(u, "role"));
    }

    /** Clerks the user manages, newest first: a merchant's (by boss or shop), or a manager's shop's. */
    private List<JsonObject> staffOf(JsonObject user) {
        List<String> shops = managedShops(user);
        boolean merchant = "商家".equals(str(user, "role"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : rows(s.list("users"))) {
            boolean inShop = shopIds(u).stream().anyMatch(shops::contains);
            if (isClerk(u) && u != user && (inShop || merchant && str(u, "bossId").equals(str(user, "id")))) {
                out.add(u);
            }
        }
        out.sort(Comparator.comparing((JsonObject u) -> str(u, "created_at")).thenComparing(u -> String.format("%12s", str(u, "id"))).reversed());
        return out;
    }

    private JsonObject clerkView(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String key : new String[] {"id", "name", "mobile", "created_at"}) {
            v.addProperty(key, str(u, key));
        }
        v.addProperty("item", str(u, "role"));
        v.addProperty("item_name", str(u, "role"));
        v.addProperty("enabled", str(u, "enabled", "1"));
        List<String> shops = shopIds(u);
        JsonObject shop = shops.isEmpty() ? null : s.find("shops", "id", shops.get(0));
        v.addProperty("shopid", shop == null ? "0" : str(shop, "id"));
        v.addProperty("shopname", str(shop, "name"));
        return v;
    }

    private JsonObject getYGList(JsonObject user, Map<String, String> f) {
        if (!"商家".equals(str(user, "role")) && !"店长".equals(str(user, "role"))) {
            return fail("您没有权限");
        }
        String type = f.getOrDefault("type", "0");
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject u : staffOf(user)) {
            if (type.equals("1") ? "店长".equals(str(u, "role")) : !type.equals("2") || "员工".equals(str(u, "role"))) {
                staff.add(u);
            }
        }
        return ok(array(page(staff, f, 10), this::clerkView), "获取成功");
    }

    private JsonObject clerk(JsonObject user, String uid) {
        for (JsonObject u : staffOf(user)) {
            if (str(u, "id").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject getYGDetail(JsonObject user, Map<String, String> f) {
        JsonObject u = clerk(user, f.get("uid"));
        return u == null ? fail("店员不存在") : ok(clerkView(u), "获取成功");
    }

    /** Adds (no uid) or changes a clerk; the clerk logs in with mobile and password. */
    private JsonObject editYGDetail(JsonObject user, Map<String, String> f) {
        if (!"商家".equals(str(user, "role")) && !"店长".equals(str(user, "role"))) {
            return fail("您没有权限");
        }
        String uid = f.getOrDefault("uid", "");
        String mobile = f.getOrDefault("mobile", "");
        String role = f.getOrDefault("role", "");
        String shopid = f.getOrDefault("shopid", "");
        String password = f.getOrDefault("password", "");
        JsonObject u = uid.isEmpty() ? null : clerk(user, uid);
        if (!uid.isEmpty() && u == null) {
            return fail("店员不存在");
        }
        if (f.getOrDefault("name", "").isEmpty() || !mobile.matches("1\\d{10}")) {
            return fail("请填写姓名和正确的手机号");
        }
        JsonObject same = s.find("users", "mobile", mobile);
        if (same != null && same != u) {
            return fail("该手机号已注册");
        }
        if (!role.isEmpty() && !role.equals("店长") && !role.equals("员工")) {
            return fail("角色不正确");
        }
        if (!shopid.isEmpty() && !shopid.equals("0") && !managedShops(user).contains(shopid)) {
            return fail("店铺不存在");
        }
        if (u == null) {
            if (password.isEmpty()) {
                return fail("密码不能为空");
            }
            u = new JsonObject();
            u.addProperty("id", nextId("users", 1001));
            u.addProperty("mid", str(user, "mid"));
            u.addProperty("role", role.isEmpty() ? "员工" : role);
            u.addProperty("headPic", "");
            u.addProperty("isJump", "0");
            u.addProperty("token", "");
            u.addProperty("created_at", now());
            u.addProperty("bossId", "商家".equals(str(user, "role")) ? str(user, "id") : str(user, "bossId"));
            JsonArray shops = new JsonArray();
            if (shopid.isEmpty() && "店长".equals(str(user, "role")) && !shopIds(user).isEmpty()) {
                shops.add(shopIds(user).get(0)); // a manager's clerk joins the manager's shop
            }
            u.add("shops", shops);
            s.list("users").add(u);
        } else if (!role.isEmpty()) {
            u.addProperty("role", role);
        }
        u.addProperty("name", f.get("name"));
        u.addProperty("mobile", mobile);
        u.addProperty("enabled", "-1".equals(f.get("enabled")) ? "-1" : "1");
        if (!password.isEmpty()) {
            u.addProperty("password", password);
        }
        if (!shopid.isEmpty()) {
            JsonArray shops = new JsonArray();
            if (!shopid.equals("0")) {
                shops.add(shopid);
            }
            u.add("shops", shops);
        }
        return ok(null, uid.isEmpty() ? "添加成功" : "修改成功");
    }

    private JsonObject getDPList(JsonObject user, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (String id : managedShops(user)) {
            JsonObject shop = s.find("shops", "id", id);
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("name", str(shop, "name"));
            v.addProperty("enabled", str(shop, "status"));
            out.add(v);
        }
        return ok(out, out.isEmpty() ? "还没有任何店铺" : "获取成功");
    }

    // ---- the shop's offline promotion (reviewed by the platform) ----

    private JsonObject getHDDetail(JsonObject user, Map<String, String> f) {
        JsonObject hd = s.find("offlineHd", "shopid", sessionShop(user, f));
        return hd == null ? ok(null, "暂无活动") : ok(hd.deepCopy(), "获取成功");
    }

    private JsonObject createHD(JsonObject user, Map<String, String> f) {
        String shop = sessionShop(user, f);
        String content = f.getOrDefault("content", "").trim();
        if (shop == null) {
            return fail("暂未关联店铺");
        }
        if (s.find("offlineHd", "shopid", shop) != null) {
            return fail("本店已有线下活动");
        }
        if (content.isEmpty()) {
            return fail("活动内容不能为空");
        }
        JsonObject hd = new JsonObject();
        hd.addProperty("id", nextId("offlineHd", 4001));
        hd.addProperty("shopid", shop);
        hd.addProperty("mid", str(user, "mid"));
        hd.addProperty("content", content);
        hd.addProperty("status", "0");
        hd.addProperty("startTime", "");
        hd.addProperty("endTime", "");
        hd.addProperty("createTime", now());
        hd.addProperty("updateTime", now());
        hd.addProperty("updateUid", str(user, "id"));
        hd.addProperty("noReason", "");
        s.list("offlineHd").add(hd);
        return ok(null, "活动已提交，等待审核");
    }

    /** Resubmits the changed offline promotion for review; 5 means "under review". */
    private JsonObject updateHD(JsonObject user, Map<String, String> f) {
        JsonObject hd = s.find("offlineHd", "shopid", sessionShop(user, f));
        String content = f.getOrDefault("content", "").trim();
        if (hd == null) {
            return fail("还没有线下活动");
        }
        if ("1".equals(str(hd, "status"))) {
            return fail("活动进行中，不能修改");
        }
        if (content.isEmpty()) {
            return fail("活动内容不能为空");
        }
        hd.addProperty("content", content);
        hd.addProperty("status", "0");
        hd.addProperty("noReason", "");
        hd.addProperty("updateTime", now());
        hd.addProperty("updateUid", str(user, "id"));
        return answer(5, "活动已修改，等待审核", null);
    }

    // ---- platform promotions and the shop's participations ----

    private JsonObject joinOf(String shop, String hid) {
        for (JsonObject j : rows(s.list("hdJoins"))) {
            if (str(j, "shopid").equals(shop) && str(j, "hid").equals(hid) && "1".equals(str(j, "status"))) {
                return j;
            }
        }
        return null;
    }

    private JsonObject getSysHdList(JsonObject user, Map<String, String> f) {
        String shop = sessionShop(user, f);
        if (shop == null) {
            return fail("店铺不存在");
        }
        return ok(array(page(rows(s.list("sysHd")), f, 10), hd -> {
            JsonObject join = joinOf(shop, str(hd, "id"));
            JsonObject v = hd.deepCopy();
            v.addProperty("inner", join == null ? "0" : "1");
            v.addProperty("aid", str(join, "id"));
            v.addProperty("startTime", str(join, "startTime"));
            v.addProperty("endTime", str(join, "endTime"));
            return v;
        }), "获取成功");
    }

    private JsonObject addActivity(JsonObject user, Map<String, String> f) {
        String shop = sessionShop(user, f);
        JsonObject hd = s.find("sysHd", "id", f.get("aid"));
        if (shop == null || hd == null) {
            return fail("活动不存在");
        }
        if (joinOf(shop, str(hd, "id")) != null) {
            return fail("已参与该活动");
        }
        LocalDateTime start = LocalDateTime.now();
        JsonObject join = new JsonObject();
        join.addProperty("id", nextId("hdJoins", 7001));
        join.addProperty("hid", str(hd, "id"));
        join.addProperty("shopid", shop);
        join.addProperty("status", "1");
        join.addProperty("startTime", start.format(TIME));
        join.addProperty("endTime", start.plusDays(Integer.parseInt(str(hd, "lifetime", "0"))).format(TIME));
        s.list("hdJoins").add(join);
        return ok(null, "参与成功");
    }

    /** Ends a participation (its aid) or one of the shop's own promotions (its id). */
    private JsonObject endActivity(JsonObject user, Map<String, String> f) {
        List<String> shops = managedShops(user);
        for (String table : new String[] {"hdJoins", "promotions"}) {
            JsonObject row = s.find(table, "id", f.get("aid"));
            if (row != null && shops.contains(str(row, "shopid"))) {
                String key = table.equals("hdJoins") ? "status" : "inner";
                if (!"1".equals(str(row, key))) {
                    return fail("活动已结束");
                }
                row.addProperty(key, "0");
                row.addProperty("endTime", now());
                return ok(null, "活动已结束");
            }
        }
        return fail("活动不存在");
    }

    // ---- the shop's own promotions ----

    private JsonObject getHdList(JsonObject user, Map<String, String> f) {
        String shop = sessionShop(user, f);
        if (shop == null) {
            return fail("店铺不存在");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : rows(s.list("promotions"))) {
            if (str(p, "shopid").equals(shop)) {
                mine.add(p);
            }
        }
        return ok(array(page(mine, f, 10), JsonObject::deepCopy), "获取成功");
    }

    private JsonObject updateYHHD(JsonObject user, Map<String, String> f) {
        JsonObject p = s.find("promotions", "id", f.get("id"));
        String content = f.getOrDefault("content", "").trim();
        if (p == null || !managedShops(user).contains(str(p, "shopid"))) {
            return fail("活动不存在");
        }
        if (content.isEmpty()) {
            return fail("活动内容不能为空");
        }
        p.addProperty("content", content);
        p.addProperty("startTime", f.getOrDefault("startTime", ""));
        p.addProperty("endTime", f.getOrDefault("endTime", ""));
        p.addProperty("upTime", now());
        return ok(null, "修改成功");
    }

    // ---- messages ----

    private List<JsonObject> messagesOf(JsonObject user, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows(s.list("messages"))) {
            if (str(m, "uid").equals(str(user, "id")) && str(m, "kind").equals(kind)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
        return out;
    }

    private JsonObject messages(JsonObject user, Map<String, String> f, String kind) {
        List<JsonObject> mine = messagesOf(user, kind);
        JsonArray rows = array(page(mine, f, 10), m -> {
            JsonObject v = new JsonObject();
            for (String key : new String[] {"id", "oid", "bid", "content", "title", "url"}) {
                v.addProperty(key, str(m, key));
            }
            v.addProperty("type", kind);
            v.addProperty("status", str(m, "read", "0"));
            v.addProperty("createTime", str(m, "time"));
            return v;
        });
        if (rows.isEmpty()) {
            return ok(null, "暂无消息");
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalNum", String.valueOf(mine.size()));
        data.add("list", rows);
        return ok(data, "获取成功");
    }

    private static String kindOf(String menu) {
        return menu != null && menu.matches("[1-4]") ? MENU_KINDS[Integer.parseInt(menu)] : "";
    }

    private JsonObject modifyMsg(JsonObject user, Map<String, String> f) {
        for (JsonObject m : messagesOf(user, kindOf(f.get("type")))) {
            if (str(m, "id").equals(f.get("mid"))) {
                m.addProperty("read", "1");
                return ok(null, "已读");
            }
        }
        return fail("消息不存在");
    }

    private JsonObject getAllMsg(JsonObject user, Map<String, String> f) {
        String kind = kindOf(f.get("menu"));
        if (kind.isEmpty()) {
            return fail("消息类型不正确");
        }
        for (JsonObject m : messagesOf(user, kind)) {
            m.addProperty("read", "1");
        }
        return ok(null, "已全部标为已读");
    }
}
