/*
 * Part of the shop backend stand-in (see StandInServer): goods — a shop's goods by category and
 * status, taking goods off sale and back, adding and editing goods (multipart, with a picture),
 * name suggestions and search, the goods library the screens copy from, and the barcode look-up.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.array;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.number;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.page;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Registers the goods endpoints, seeds data from /seed-goods.json, and gives each shop row that
 * lacks noShop the value "0". Goods rows in "goods" carry shopid, shopcatid and status ("1" on
 * sale, "-1" off sale). Categories in "goodsCats" form a tree where upid "0" marks a top category,
 * and rootOf climbs a single level. Library rows in "goodsLibrary" are copied into a shop as goods
 * whose t_id holds the library id, and shopHas checks that link so copyToShop skips goods the shop
 * already has. Only the three write endpoints check ownShop. Listings take shop ids as a comma
 * list and page 15 rows at a time, and views pass stored picture names through fileUrl unless they
 * are empty or start with http.
 */
final class GoodsApi {

    private static final String[] GOODS_FIELDS = {
        "id", "shopid", "shopcatid", "name", "price", "spec", "description", "barcode", "stockCount",
        "warning", "status", "t_id"
    };

    private final StandInServer s;

    private GoodsApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        GoodsApi api = new GoodsApi(s);
        s.route("getGoods", s.session(api::getGoods));
        s.route("getGoodsById", s.session(api::getGoodsById));
        s.route("downGoods", s.session(api::downGoods));
        s.route("AddGoods", s.session(api::addGoods));
        s.route("getTKGoods", s.session(api::getTKGoods));
        s.route("getImgsById", s.session(api::getImgsById));
        s.route("tkGoodsToStore", s.session((user, f) -> api.copyToShop(user, f, f.get("shopchildid"))));
        s.route("addGoodToStore", s.session((user, f) -> api.copyToShop(user, f, f.get("shopid"))));
        s.route("getGoodName", s.session(api::getGoodName));
        s.route("searchStoreGoods", s.session(api::searchStoreGoods));
        s.route("getGoodsBySDJK", s.session(api::getGoodsBySDJK));
        s.route("getSMGood", s.session(api::getSMGood));
        s.seed("/seed-goods.json");
        // getShop hands the shop row on as it is; a shop that is there is a linked one
        for (JsonElement shop : s.db.getAsJsonArray("shops")) {
            if (!shop.getAsJsonObject().has("noShop")) {
                shop.getAsJsonObject().addProperty("noShop", "0");
            }
        }
    }

    // ---- helpers ----

    private JsonArray table(String name) {
        return s.db.getAsJsonArray(name);
    }

    private static List<String> ids(String commaList) {
        List<String> ids = new ArrayList<>();
        for (String id : (commaList == null ? "" : commaList).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The rows of a table that pass the test, in table order. */
    private List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The shop when the session user owns it or works in it, else null. */
    private JsonObject ownShop(JsonObject user, String shopid) {
        JsonObject shop = s.find("shops", "id", shopid);
        boolean mine = shop != null && (str(shop, "ownerId").equals(str(user, "id"))
                || StandInServer.shopIds(user).contains(shopid));
        return mine ? shop : null;
    }

    private JsonObject category(String id) {
        return s.find("goodsCats", "id", id);
    }

    /** The top category of a category id (itself when it is one). */
    private String rootOf(String catid) {
        JsonObject cat = category(catid);
        return cat == null || "0".equals(str(cat, "upid")) ? catid : str(cat, "upid");
    }

    private boolean inCategory(String shopcatid, String catid) {
        // no category asked for (a pull before the categories arrived): every category
        return catid.isEmpty() || shopcatid.equals(catid) || rootOf(shopcatid).equals(catid);
    }

    private String url(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : s.fileUrl(name);
    }

    private JsonObject goodsView(JsonObject g) {
        JsonObject view = new JsonObject();
        for (String key : GOODS_FIELDS) {
            view.addProperty(key, str(g, key));
        }
        String root = rootOf(str(g, "shopcatid"));
        view.addProperty("rootcatid", root);
        view.addProperty("cat_name", str(category(str(g, "shopcatid")), "name"));
        view.addProperty("rootcat_name", str(category(root), "name"));
        view.addProperty("headPic", url(str(g, "headPic")));
        return view;
    }

    private String nextGoodsId() {
        int next = 3001;
        for (JsonElement e : table("goods")) {
            // The new id is the largest existing id plus one, never below 3001: with ids 3001 and
            // 3007 it gives 3008. copyToShop calls this again after each add, so every copied row
            // gets its own id.
            next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), "id")) + 1);
        }
        return String.valueOf(next);
    }

    private boolean shopHas(String shopid, String libraryId) {
        return !rows("goods", g -> str(g, "shopid").equals(shopid) && str(g, "t_id").equals(libraryId)).isEmpty();
    }

    /** A category node with the children that pass the test (all of them when test is null). */
    private JsonObject categoryNode(JsonObject root, Predicate<String> test) {
        JsonObject node = new JsonObject();
        for (String key : new String[] {"id", "name", "sort", "upid"}) {
            node.addProperty(key, str(root, key));
        }
        JsonArray childs = new JsonArray();
        for (JsonObject child : rows("goodsCats", c -> str(c, "upid").equals(str(root, "id")))) {
            if (test == null || test.test(str(child, "id"))) {
                JsonObject c = new JsonObject();
                for (String key : new String[] {"id", "name", "sort", "upid"}) {
                    c.addProperty(key, str(child, key));
                }
                childs.add(c);
            }
        }
        node.add("childs", childs);
        return node;
    }

    private List<JsonObject> roots() {
        List<JsonObject> roots = rows("goodsCats", c -> "0".equals(str(c, "upid")));
        roots.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "sort", "0")), Integer.parseInt(str(b, "sort", "0"))));
        return roots;
    }

    // ---- endpoints ----

    /** The categories (top ones with their children) that hold goods of the shop(s) in the status. */
    private JsonObject getGoods(JsonObject user, Map<String, String> f) {
        List<String> shops = ids(f.get("shopchildid"));
        String status = f.getOrDefault("status", "1");
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject g : rows("goods", g -> shops.contains(str(g, "shopid")) && str(g, "status").equals(status))) {
            used.add(str(g, "shopcatid"));
            used.add(rootOf(str(g, "shopcatid")));
        }
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject root : roots()) {
            if (used.contains(str(root, "id"))) {
                cats.add(categoryNode(root, used::contains));
            }
        }
        JsonArray list = array(page(cats, f, 15));
        JsonObject data = new JsonObject();
        data.add("cat_list", list);
        return ok(data, list.isEmpty() ? "暂无商品" : "获取成功");
    }

    /** One page of the shop's goods in the category (a top one takes in its children) and status. */
    private JsonObject getGoodsById(JsonObject user, Map<String, String> f) {
        List<String> shops = ids(f.get("id"));
        String catid = f.getOrDefault("catid", "");
        String status = f.getOrDefault("status", "1");
        List<JsonObject> found = rows("goods", g -> shops.contains(str(g, "shopid")) && str(g, "status").equals(status)
                && inCategory(str(g, "shopcatid"), catid));
        return ok(array(page(found, f, 15), this::goodsView), "获取成功");
    }

    /** Sets the status (1 on sale, -1 off sale) of the listed goods of the shop. */
    private JsonObject downGoods(JsonObject user, Map<String, String> f) {
        String shopid = f.getOrDefault("shopchildid", "");
        if (ownShop(user, shopid) == null) {
            return fail("无权管理该店铺");
        }
        String status = "1".equals(f.get("status")) ? "1" : "-1";
        List<String> ids = ids(f.get("ids"));
        List<JsonObject> goods = rows("goods", g -> str(g, "shopid").equals(shopid) && ids.contains(str(g, "id")));
        if (goods.isEmpty()) {
            return fail("请选择商品");
        }
        goods.forEach(g -> g.addProperty("status", status));
        return ok(null, status.equals("1") ? "上架成功" : "下架成功");
    }

    /** Adds goods (no entityId) or edits them; the picture comes as the file part headPic or as img paths. */
    private JsonObject addGoods(JsonObject user, Map<String, String> f) {
        String shopid = f.getOrDefault("shopid", "");
        if (ownShop(user, shopid) == null) {
            return fail("无权管理该店铺");
        }
        String entityId = f.getOrDefault("entityId", "");
        JsonObject goods = entityId.isEmpty() ? new JsonObject() : s.find("goods", "id", entityId);
        if (goods == null || !entityId.isEmpty() && !str(goods, "shopid").equals(shopid)) {
            return fail("商品不存在");
        }
        if (f.getOrDefault("name", "").trim().isEmpty()) {
            return fail("请输入商品名称");
        }
        if (category(f.getOrDefault("shopcatid", "")) == null) {
            return fail("请选择商品分类");
        }
        try {
            Double.parseDouble(f.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            return fail("价格格式不正确");
        }
        // The headPic form field wins, and the first entry of the comma list img is the fallback.
        // On an edit an empty picture keeps the stored one, because the picture is written only
        // when it is not empty.
        String img = ids(f.get("img")).isEmpty() ? "" : ids(f.get("img")).get(0);
        String picture = f.getOrDefault("headPic", img);
        if (entityId.isEmpty() && picture.isEmpty()) {
            return fail("请上传商品图片");
        }
        if (entityId.isEmpty()) {
            goods.addProperty("id", nextGoodsId());
            goods.addProperty("shopid", shopid);
            goods.addProperty("t_id", "");
            table("goods").add(goods);
        }
        if (!picture.isEmpty()) {
            goods.addProperty("headPic", picture);
        }
        for (String key : Arrays.asList("name", "shopcatid", "price", "spec", "description", "stockCount", "warning")) {
            goods.addProperty(key, f.getOrDefault(key, ""));
        }
        goods.addProperty("barcode", f.getOrDefault("code", ""));
        goods.addProperty("status", "-1".equals(f.get("status")) ? "-1" : "1");
        return ok(goodsView(goods), entityId.isEmpty() ? "添加成功" : "修改成功");
    }

    /** The library's category tree, and a page of the library when showgoods is "1". */
    private JsonObject getTKGoods(JsonObject user, Map<String, String> f) {
        String shopid = ids(f.get("shopid")).isEmpty() ? "" : ids(f.get("shopid")).get(0);
        JsonArray types = array(page(roots(), f, 15), root -> categoryNode(root, null));
        JsonArray inventory = new JsonArray();
        if ("1".equals(f.get("showgoods"))) {
            inventory = array(page(rows("goodsLibrary", l -> true), f, 15), l -> libraryView(l, shopid));
        }
        JsonObject data = new JsonObject();
        data.add("goods_types", types);
        data.add("goods_inventory", inventory);
        return ok(data, "获取成功");
    }

    private JsonObject libraryView(JsonObject l, String shopid) {
        JsonObject view = new JsonObject();
        for (String key : new String[] {"id", "name", "price", "spec", "details", "shopcatid", "barcode"}) {
            view.addProperty(key, str(l, key));
        }
        view.addProperty("t_id", str(l, "id"));
        view.addProperty("images", url(str(l, "images")));
        JsonObject thumbs = new JsonObject();
        thumbs.addProperty("t0", url(str(l, "images")));
        thumbs.addProperty("t1", url(str(l, "images")));
        view.add("thumbs", thumbs);
        view.addProperty("cat_name", str(category(str(l, "shopcatid")), "name"));
        view.addProperty("shophas", shopHas(shopid, str(l, "id")) ? "1" : "0");
        return view;
    }

    /** One page of the library in a category, marked with whether the shop has each one. */
    private JsonObject getImgsById(JsonObject user, Map<String, String> f) {
        String catid = f.getOrDefault("catid", "");
        List<JsonObject> found = page(rows("goodsLibrary", l -> inCategory(str(l, "shopcatid"), catid)), f, 15);
        return ok(array(found, l -> libraryView(l, f.getOrDefault("id", ""))), "获取成功");
    }

    /** Copies the listed library goods the shop does not have yet into the shop, on sale. */
    private JsonObject copyToShop(JsonObject user, Map<String, String> f, String shopid) {
        if (ownShop(user, shopid) == null) {
            return fail("无权管理该店铺");
        }
        List<String> ids = ids(f.get("ids"));
        List<JsonObject> picked = rows("goodsLibrary", l -> ids.contains(str(l, "id")) && !shopHas(shopid, str(l, "id")));
        if (picked.isEmpty()) {
            return fail(ids.isEmpty() ? "请选择商品" : "所选商品已在店铺中");
        }
        for (JsonObject l : picked) {
            JsonObject g = new JsonObject();
            g.addProperty("id", nextGoodsId());
            g.addProperty("shopid", shopid);
            for (String key : new String[] {"shopcatid", "name", "price", "spec", "barcode"}) {
                g.addProperty(key, str(l, key));
            }
            g.addProperty("description", str(l, "details"));
            g.addProperty("stockCount", "0");
            g.addProperty("warning", "0");
            g.addProperty("status", "1");
            g.addProperty("headPic", str(l, "images"));
            g.addProperty("t_id", str(l, "id"));
            table("goods").add(g);
        }
        return ok(null, "已添加" + picked.size() + "件商品到店铺");
    }

    /** Up to ten names holding the key: the shop's goods, or the library when shopid is empty. */
    private JsonObject getGoodName(JsonObject user, Map<String, String> f) {
        String key = f.getOrDefault("key", "");
        List<String> shops = ids(f.get("shopid"));
        List<JsonObject> found = shops.isEmpty()
                ? rows("goodsLibrary", l -> str(l, "name").contains(key))
                : rows("goods", g -> shops.contains(str(g, "shopid")) && str(g, "name").contains(key));
        Set<String> names = new LinkedHashSet<>();
        found.forEach(g -> names.add(str(g, "name")));
        JsonArray list = new JsonArray();
        // An empty key allows no names, so it answers an empty list even though every name
        // contains the empty string.
        names.stream().limit(key.isEmpty() ? 0 : 10).forEach(list::add);
        return ok(list, "获取成功");
    }

    /** One page (15) of the shop's goods, on or off sale, whose name holds the key. */
    private JsonObject searchStoreGoods(JsonObject user, Map<String, String> f) {
        String key = f.getOrDefault("key", "");
        List<String> shops = ids(f.get("shopid"));
        List<JsonObject> found = rows("goods", g -> shops.contains(str(g, "shopid")) && str(g, "name").contains(key));
        return ok(array(page(found, number(f, "page", 1), 15), this::goodsView), "获取成功");
    }

    /** One page of the library whose name holds the key; shophas 1 where the shop has it already. */
    private JsonObject getGoodsBySDJK(JsonObject user, Map<String, String> f) {
        String key = f.getOrDefault("key", "");
        String shopid = f.getOrDefault("shopid", "");
        JsonArray list = new JsonArray();
        for (JsonObject l : page(rows("goodsLibrary", l -> str(l, "name").contains(key)), f, 15)) {
            JsonObject view = new JsonObject();
            for (String field : new String[] {"id", "name", "price", "spec", "details"}) {
                view.addProperty(field, str(l, field));
            }
            boolean has = shopHas(shopid, str(l, "id"));
            view.addProperty("t_id", str(l, "id"));
            view.addProperty("images", url(str(l, "images")));
            view.addProperty("cat_name", str(category(str(l, "shopcatid")), "name"));
            view.addProperty("shophas", has ? 1 : 0);
            view.addProperty("status", has ? "1" : "0");
            list.add(view);
        }
        return ok(list, "获取成功");
    }

    /** The library's goods with the barcode, as the add form takes it (islocal 1: its pictures are ours). */
    private JsonObject getSMGood(JsonObject user, Map<String, String> f) {
        String code = f.getOrDefault("code", "");
        JsonObject l = code.isEmpty() ? null : s.find("goodsLibrary", "barcode", code);
        if (l == null) {
            return fail("商品库中没有这个条形码，请手动填写");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"barcode", "name", "price", "spec"}) {
            data.addProperty(key, str(l, key));
        }
        data.addProperty("islocal", 1);
        JsonArray img = new JsonArray();
        img.add(url(str(l, "images")));
        data.add("img", img);
        return ok(data, "获取成功");
    }
}
