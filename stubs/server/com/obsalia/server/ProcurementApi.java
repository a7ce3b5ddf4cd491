/*
 * Part of the shop backend stand-in (see StandInServer): procurement — the merchant's delivery addresses,
 * a place search, the supplier shops serving an address (their categories, goods and the merchant's
 * favourites), purchase orders ("cgorders"), their charges and the order actions.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.answer;
import static com.obsalia.server.StandInServer.array;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.now;
import static com.obsalia.server.StandInServer.number;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.page;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class ProcurementApi {

    private static final String[] GOOD_FIELDS = {"id", "shopid", "name", "headPic", "spec", "description", "price", "stockCount"};

    private final StandInServer s;

    private ProcurementApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        s.seed("/seed-procurement.json");
        ProcurementApi api = new ProcurementApi(s);
        Map<String, Function<Map<String, String>, JsonObject>> routes = Map.ofEntries(
                Map.entry("getCGAdressList", api::addressList), Map.entry("addCGaddress", api::addAddress),
                Map.entry("modifyCGAddress", api::modifyAddress), Map.entry("delCGAddress", api::delAddress),
                Map.entry("getCarAddrss", api::defaultAddress), Map.entry("searchCity", api::searchCity),
                Map.entry("getCGList", api::shopList), Map.entry("getCollention", api::favourites),
                Map.entry("SC", api::toggleFavourite), Map.entry("CGSearch", api::searchShops),
                Map.entry("ShopSearch", api::searchShopGoods), Map.entry("getCGShopInfo", api::shopInfo),
                Map.entry("getCgGoodsById", api::goodsByCategory), Map.entry("submitOrder", api::submitOrder),
                Map.entry("payMoney", f -> api.charge(f, "alipay")), Map.entry("payMoneyByWX", f -> api.charge(f, "wx")),
                Map.entry("payMoneyByYl", api::unionPay), Map.entry("updateZD", api::paid),
                Map.entry("getCGOrderList", api::orderList), Map.entry("cancleOrder", api::cancelOrder),
                Map.entry("deleOrder", api::deleteOrder), Map.entry("sureOrder", api::confirmOrder));
        routes.forEach((name, handler) -> s.route(name, s.session((user, f) -> handler.apply(f))));
    }

    // ---- tables and small helpers ----

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(table)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private String nextId(String table, int first) {
        int next = first;
        for (JsonElement e : s.list(table)) {
            next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), "id")) + 1);
        }
        return String.valueOf(next);
    }

    private String uid(Map<String, String> f) {
        return str(s.sessionUser(f), "id");
    }

    private static String money(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(from, key));
        }
        return out;
    }

    // ---- addresses ----

    private JsonObject myAddress(Map<String, String> f, String id) {
        JsonObject a = s.find("cgAddresses", "id", id);
        return a != null && str(a, "userId").equals(uid(f)) ? a : null;
    }

    private static JsonObject addressView(JsonObject a) {
        return copy(a, "id", "name", "mobile", "address", "locaddress", "def");
    }

    private JsonObject addressList(Map<String, String> f) {
        JsonArray out = new JsonArray();
        rows("cgAddresses", a -> str(a, "userId").equals(uid(f))).forEach(a -> out.add(addressView(a)));
        return ok(out, out.isEmpty() ? "暂无收货地址" : "获取成功");
    }

    /** The checks of the address form, as the server repeats them. */
    private static String invalid(Map<String, String> f) {
        if (f.getOrDefault("name", "").isBlank()) {
            return "请输入姓名";
        }
        if (!f.getOrDefault("mobile", "").matches("1\\d{10}")) {
            return "手机号格式不正确";
        }
        if (f.getOrDefault("address", "").isBlank()) {
            return "请输入地址";
        }
        return f.getOrDefault("location", "").isBlank() ? "请定位当前地址" : null;
    }

    private JsonObject addAddress(Map<String, String> f) {
        String error = invalid(f);
        if (error != null) {
            return fail(error);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("cgAddresses", 3001));
        a.addProperty("userId", uid(f));
        fill(a, f);
        a.addProperty("def", rows("cgAddresses", x -> str(x, "userId").equals(uid(f))).isEmpty() ? "1" : "0");
        s.list("cgAddresses").add(a);
        return ok(null, "添加地址成功");
    }

    private static void fill(JsonObject a, Map<String, String> f) {
        a.addProperty("name", f.get("name").trim());
        a.addProperty("mobile", f.get("mobile"));
        a.addProperty("address", f.get("address").trim());
        a.addProperty("locaddress", f.get("location").trim());
    }

    private JsonObject modifyAddress(Map<String, String> f) {
        JsonObject a = myAddress(f, f.get("aid"));
        if (a == null) {
            return fail("地址不存在");
        }
        String error = invalid(f);
        if (error != null) {
            return fail(error);
        }
        fill(a, f);
        return ok(null, "修改地址成功");
    }

    private JsonObject delAddress(Map<String, String> f) {
        JsonObject a = myAddress(f, f.get("aid"));
        if (a == null) {
            return fail("地址不存在");
        }
        s.list("cgAddresses").remove(a);
        List<JsonObject> left = rows("cgAddresses", x -> str(x, "userId").equals(uid(f)));
        if ("1".equals(str(a, "def")) && !left.isEmpty()) {
            left.get(0).addProperty("def", "1");
        }
        return ok(null, "删除地址成功");
    }

    /** The default address (or the first one) for an order; none gives no data. */
    private JsonObject defaultAddress(Map<String, String> f) {
        List<JsonObject> mine = rows("cgAddresses", a -> str(a, "userId").equals(uid(f)));
        mine.sort(Comparator.comparing(a -> !"1".equals(str(a, "def"))));
        return mine.isEmpty() ? ok(null, "请添加收货地址") : ok(addressView(mine.get(0)), "获取成功");
    }

    /** Places whose name or street holds the keyword, in the city asked for (any city when none). */
    private JsonObject searchCity(Map<String, String> f) {
        String q = f.getOrDefault("q", "").trim();
        String city = f.getOrDefault("region", "").replaceAll("市$", "");
        JsonArray out = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonObject p : rows("cgPlaces", p -> str(p, "city").startsWith(city)
                    && (str(p, "name").contains(q) || str(p, "address").contains(q)))) {
                JsonObject view = copy(p, "name", "district", "address", "location");
                view.addProperty("position", out.size());
                out.add(view);
            }
        }
        return ok(out, out.isEmpty() ? "没有找到该地点" : "获取成功");
    }

    // ---- supplier shops ----

    private boolean serves(JsonObject shop, JsonObject address) {
        String where = str(address, "locaddress") + str(address, "address");
        for (JsonElement city : shop.getAsJsonArray("cities")) {
            if (where.contains(city.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private boolean isFavourite(Map<String, String> f, String shopId) {
        return !rows("cgFavourites", x -> str(x, "userId").equals(uid(f)) && str(x, "shopid").equals(shopId)).isEmpty();
    }

    private List<JsonObject> goodsOf(String shopId, Predicate<JsonObject> keep) {
        return rows("cgGoods", g -> str(g, "shopid").equals(shopId) && keep.test(g));
    }

    private static JsonObject goodView(JsonObject g) {
        return copy(g, GOOD_FIELDS);
    }

    /** A supplier shop as the lists show it, with up to six of the given goods. */
    private JsonObject shopView(Map<String, String> f, JsonObject shop, List<JsonObject> goods, JsonObject address) {
        JsonObject view = copy(shop, "id", "name", "startPrice", "distributionPrice", "deliveryTime");
        view.addProperty("orderCount", String.valueOf(rows("cgorders", o -> str(o, "shopid").equals(str(shop, "id"))).size()
                + Integer.parseInt(str(shop, "sales", "0"))));
        view.addProperty("fav", isFavourite(f, str(shop, "id")) ? "1" : "0");
        view.addProperty("stat", "1".equals(str(shop, "stat")) && (address == null || serves(shop, address)) ? "1" : "0");
        JsonArray strip = new JsonArray();
        goods.stream().limit(6).forEach(g -> strip.add(goodView(g)));
        view.add("goods", strip);
        return view;
    }

    /** Open supplier shops serving the address; order 4 by sales, 2 by minimum order, 3 as listed. */
    private JsonObject shopList(Map<String, String> f) {
        JsonObject address = myAddress(f, f.get("addressid"));
        if (address == null) {
            return fail("请选择收货地址");
        }
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject shop : rows("cgShops", x -> "1".equals(str(x, "stat")) && serves(x, address))) {
            shops.add(shopView(f, shop, goodsOf(str(shop, "id"), g -> true), address));
        }
        int order = number(f, "order", 3);
        if (order == 4) {
            shops.sort(Comparator.comparing((JsonObject x) -> Integer.parseInt(str(x, "orderCount"))).reversed());
        } else if (order == 2) {
            shops.sort(Comparator.comparing((JsonObject x) -> new BigDecimal(str(x, "startPrice"))));
        }
        JsonArray out = array(page(shops, f, 15));
        return ok(out, out.isEmpty() ? "暂无采购信息" : "获取成功");
    }

    private JsonObject favourites(Map<String, String> f) {
        JsonObject address = myAddress(f, f.get("addressid"));
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject fav : rows("cgFavourites", x -> str(x, "userId").equals(uid(f)))) {
            JsonObject shop = s.find("cgShops", "id", str(fav, "shopid"));
            shops.add(shopView(f, shop, goodsOf(str(shop, "id"), g -> true), address));
        }
        JsonArray out = array(page(shops, f, 15));
        return ok(out, out.isEmpty() ? "您暂无收藏经销商" : "获取成功");
    }

    /** Adds the shop to the favourites, or takes it out (answered 900002). */
    private JsonObject toggleFavourite(Map<String, String> f) {
        String shopId = f.getOrDefault("shopid", "");
        if (s.find("cgShops", "id", shopId) == null) {
            return fail("经销商不存在");
        }
        List<JsonObject> mine = rows("cgFavourites", x -> str(x, "userId").equals(uid(f)) && str(x, "shopid").equals(shopId));
        if (!mine.isEmpty()) {
            s.list("cgFavourites").remove(mine.get(0));
            return answer(900002, "已取消收藏", null);
        }
        JsonObject fav = new JsonObject();
        fav.addProperty("userId", uid(f));
        fav.addProperty("shopid", shopId);
        s.list("cgFavourites").add(fav);
        return ok(null, "收藏成功");
    }

    /** Shops serving the address whose name or goods hold the key (their matching goods first). */
    private JsonObject searchShops(Map<String, String> f) {
        JsonObject address = myAddress(f, f.get("addressid"));
        String key = f.getOrDefault("key", "").trim();
        if (address == null || key.isEmpty()) {
            return fail(address == null ? "请选择收货地址" : "请输入搜索内容");
        }
        JsonArray out = new JsonArray();
        for (JsonObject shop : rows("cgShops", x -> "1".equals(str(x, "stat")) && serves(x, address))) {
            List<JsonObject> hits = goodsOf(str(shop, "id"), g -> str(g, "name").contains(key));
            if (!hits.isEmpty() || str(shop, "name").contains(key)) {
                out.add(shopView(f, shop, hits.isEmpty() ? goodsOf(str(shop, "id"), g -> true) : hits, address));
            }
        }
        return ok(out, out.isEmpty() ? "没有找到相关经销商" : "获取成功");
    }

    private JsonObject searchShopGoods(Map<String, String> f) {
        String content = f.getOrDefault("content", "").trim();
        List<JsonObject> goods = new ArrayList<>();
        goodsOf(f.getOrDefault("shopid", ""), g -> str(g, "name").contains(content)).forEach(g -> goods.add(goodView(g)));
        JsonArray out = array(page(goods, f, 15));
        return ok(out, out.isEmpty() ? "抱歉！暂没有您搜索的商品" : "获取成功");
    }

    private JsonObject category(JsonObject c) {
        return copy(c, "id", "name", "sort", "upid");
    }

    /** The shop's header (fav 1 when favoured) and its two-level category tree. */
    private JsonObject shopInfo(Map<String, String> f) {
        JsonObject shop = s.find("cgShops", "id", f.get("shopid"));
        if (shop == null) {
            return fail("经销商不存在");
        }
        JsonObject head = copy(shop, "id", "name", "startPrice", "distributionPrice");
        head.addProperty("fav", isFavourite(f, str(shop, "id")) ? 1 : 0);
        JsonArray cats = new JsonArray();
        for (JsonObject top : rows("cgCategories", c -> str(c, "shopid").equals(str(shop, "id")) && "0".equals(str(c, "upid")))) {
            JsonObject view = category(top);
            JsonArray childs = new JsonArray();
            rows("cgCategories", c -> str(c, "upid").equals(str(top, "id"))).forEach(c -> childs.add(category(c)));
            view.add("childs", childs);
            cats.add(view);
        }
        JsonObject data = new JsonObject();
        data.add("shop", head);
        data.add("cat_list", cats);
        data.add("goods_list", new JsonArray());
        return ok(data, "获取成功");
    }

    /** A page of the shop's goods in the category, or in its sub-categories. */
    private JsonObject goodsByCategory(Map<String, String> f) {
        String cat = f.getOrDefault("catid", "");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : goodsOf(f.getOrDefault("shopid", ""), g -> true)) {
            JsonObject c = s.find("cgCategories", "id", str(g, "catid"));
            if (str(g, "catid").equals(cat) || str(c, "upid").equals(cat)) {
                JsonObject view = goodView(g);
                view.addProperty("shopcatid", str(g, "catid"));
                view.addProperty("rootcatid", "0".equals(str(c, "upid")) ? str(c, "id") : str(c, "upid"));
                view.addProperty("cat_name", str(c, "name"));
                goods.add(view);
            }
        }
        JsonArray out = array(page(goods, f, 15));
        return ok(out, out.isEmpty() ? "暂无该类商品" : "获取成功");
    }

    // ---- purchase orders ----

    /** Creates an unpaid order from the cart, priced from the shop's own goods. */
    private JsonObject submitOrder(Map<String, String> f) {
        JsonObject shop = s.find("cgShops", "id", f.get("shopid"));
        JsonObject address = myAddress(f, f.get("address"));
        if (shop == null || address == null) {
            return fail(shop == null ? "经销商不存在" : "请选择地址");
        }
        JsonArray lines;
        try {
            lines = JsonParser.parseString(f.getOrDefault("json", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("商品数据有误");
        }
        BigDecimal goodsTotal = BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject good = s.find("cgGoods", "id", str(e.getAsJsonObject(), "id"));
            int amount = (int) Double.parseDouble(str(e.getAsJsonObject(), "amount", "0"));
            if (good == null || !str(good, "shopid").equals(str(shop, "id")) || amount <= 0) {
                return fail("商品已下架");
            }
            if (amount > Integer.parseInt(str(good, "stockCount"))) {
                return fail(str(good, "name") + "库存不足");
            }
            goodsTotal = goodsTotal.add(new BigDecimal(str(good, "price")).multiply(BigDecimal.valueOf(amount)));
            JsonObject line = copy(good, "name", "headPic", "spec", "price");
            line.addProperty("gid", str(good, "id"));
            line.addProperty("amount", amount);
            goods.add(line);
        }
        if (goods.isEmpty() || goodsTotal.compareTo(new BigDecimal(str(shop, "startPrice"))) < 0) {
            return fail("低于起送价钱");
        }
        JsonObject order = new JsonObject();
        String id = nextId("cgorders", 5001);
        String time = now();
        order.addProperty("id", id);
        order.addProperty("mid", uid(f));
        order.addProperty("shopid", str(shop, "id"));
        order.addProperty("ordersn", "CG" + time.replaceAll("\\D", "").substring(0, 8) + id);
        order.addProperty("createTime", time);
        order.addProperty("status", "0");
        order.addProperty("payStatus", "0");
        order.addProperty("payType", "0");
        order.addProperty("close", "0");
        order.addProperty("delStatus", "0");
        order.addProperty("distributionPrice", str(shop, "distributionPrice"));
        order.addProperty("price", money(goodsTotal.add(new BigDecimal(str(shop, "distributionPrice")))));
        order.addProperty("remark", f.getOrDefault("remark", ""));
        order.addProperty("deviceid", f.getOrDefault("deviceid", ""));
        order.add("address", addressView(address));
        order.add("goods", goods);
        s.list("cgorders").add(order);
        return ok(copy(order, "id", "ordersn", "shopid", "status", "price", "createTime", "payType", "close"), "下单成功");
    }

    private JsonObject myOrder(Map<String, String> f, String id) {
        JsonObject o = s.find("cgorders", "id", id);
        return o != null && str(o, "mid").equals(uid(f)) && !"1".equals(str(o, "delStatus")) ? o : null;
    }

    private static boolean payable(JsonObject o) {
        return o != null && "0".equals(str(o, "close")) && "0".equals(str(o, "status"));
    }

    /** A Ping++ charge for the unpaid order (channel alipay or wx), kept until it is reported paid. */
    private JsonObject charge(Map<String, String> f, String channel) {
        JsonObject order = myOrder(f, f.get("id"));
        if (!payable(order)) {
            return fail("订单状态不能支付");
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + (s.list("cgCharges").size() + 1) + "_" + str(order, "id"));
        charge.addProperty("object", "charge");
        charge.addProperty("order_no", "CG" + str(order, "id"));
        charge.addProperty("channel", channel);
        charge.addProperty("amount", new BigDecimal(str(order, "price")).movePointRight(2).intValueExact());
        // The credential here holds only its object type, unlike a real Ping++ charge, whose
        // credential carries the payment parameters under the channel's name, so a client SDK
        // given this charge has nothing to start a payment with.
        JsonObject credential = new JsonObject();
        credential.addProperty("object", "credential");
        charge.add("credential", credential);
        JsonObject kept = charge.deepCopy();
        kept.addProperty("orderId", str(order, "id"));
        kept.addProperty("payType", "wx".equals(channel) ? "3" : "2");
        s.list("cgCharges").add(kept);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(order, "id"));
        data.add("charge", charge);
        return ok(data, "获取支付信息成功");
    }

    /** UnionPay: the address of a payment page (it takes no money here). */
    private JsonObject unionPay(Map<String, String> f) {
        JsonObject order = myOrder(f, f.get("id"));
        if (!payable(order)) {
            return fail("订单状态不能支付");
        }
        String page = "cgpay-" + str(order, "id") + ".html";
        s.putFile(page, ("<html><body><h3>银联支付</h3><p>订单号 " + str(order, "ordersn") + "</p><p>金额 ￥" + str(order, "price")
                + "</p><p>银联支付通道暂不可用</p></body></html>").getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        data.addProperty("id", str(order, "id"));
        data.addProperty("charge", s.fileUrl(page));
        return ok(data, "获取支付信息成功");
    }

    /** The app reports a charge paid by the order id or by the charge id. */
    private JsonObject paid(Map<String, String> f) {
        String oid = f.getOrDefault("oid", "");
        List<JsonObject> charges = rows("cgCharges", c -> str(c, "id").equals(oid) || str(c, "orderId").equals(oid));
        JsonObject charge = charges.isEmpty() ? null : charges.get(charges.size() - 1);
        JsonObject order = charge == null ? null : myOrder(f, str(charge, "orderId"));
        if (!"1".equals(f.get("appStatus")) || !payable(order)) {
            return fail(order == null ? "没有该订单的支付记录" : "订单状态不能支付");
        }
        order.addProperty("status", "1");
        order.addProperty("payStatus", "1");
        order.addProperty("payType", str(charge, "payType"));
        order.addProperty("payTime", now());
        return ok(null, "支付成功");
    }

    private static final String[] STATUS_NAMES = {"-2", "订单关闭", "0", "未支付", "1", "未接单", "2", "未配送", "3", "配送中",
        "4", "已送达", "5", "已完成"};

    private JsonObject orderView(JsonObject o) {
        JsonObject view = o.deepCopy();
        for (int i = 0; i < STATUS_NAMES.length; i += 2) {
            if (STATUS_NAMES[i].equals(str(o, "status"))) {
                view.addProperty("status__name", STATUS_NAMES[i + 1]);
            }
        }
        view.add("shop", copy(s.find("cgShops", "id", str(o, "shopid")), "id", "name", "startPrice", "distributionPrice"));
        return view;
    }

    /** The user's orders, newest first (status 0 = all). */
    private JsonObject orderList(Map<String, String> f) {
        String status = f.getOrDefault("status", "0");
        List<JsonObject> mine = rows("cgorders", o -> str(o, "mid").equals(uid(f)) && !"1".equals(str(o, "delStatus"))
                && ("0".equals(status) || status.equals(str(o, "status"))));
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime"))
                .thenComparing(o -> Integer.parseInt(str(o, "id"))).reversed());
        List<JsonObject> views = new ArrayList<>();
        mine.forEach(o -> views.add(orderView(o)));
        JsonArray out = array(page(views, f, 15));
        return ok(out, out.isEmpty() ? "暂无采购信息" : "获取成功");
    }

    private JsonObject cancelOrder(Map<String, String> f) {
        JsonObject o = myOrder(f, f.get("orderId"));
        if (o == null || !"0".equals(str(o, "close")) || !List.of("0", "1", "2").contains(str(o, "status"))) {
            return fail("该订单不能取消");
        }
        if (f.getOrDefault("reason", "").trim().length() < 5) {
            return fail("至少五个字");
        }
        o.addProperty("status", "-2");
        o.addProperty("close", "1");
        o.addProperty("cancelReason", f.get("reason").trim());
        o.addProperty("cancelTime", now());
        return ok(null, "订单已取消");
    }

    private JsonObject deleteOrder(Map<String, String> f) {
        JsonObject o = myOrder(f, f.get("oid"));
        if (o == null || ("0".equals(str(o, "close")) && !"5".equals(str(o, "status")))) {
            return fail("进行中的订单不能删除");
        }
        o.addProperty("delStatus", "1");
        return ok(null, "删除成功");
    }

    private JsonObject confirmOrder(Map<String, String> f) {
        JsonObject o = myOrder(f, f.get("oid"));
        if (o == null || !"4".equals(str(o, "status")) || !"0".equals(str(o, "close"))) {
            return fail("订单未送达");
        }
        o.addProperty("status", "5");
        o.addProperty("receiveTime", now());
        return ok(null, "已确认收货");
    }
}
