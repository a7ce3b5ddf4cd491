/*
 * Part of the shop backend stand-in (see StandInServer): money — the balance, bills (type "2" withdraw,
 * "3" recharge, "4" profit share, "5" deposit paid from the balance; status "0" awaiting payment,
 * "1" under review, "2" done, "3" not paid), bank cards, recharges and the shops' deposits.
 * Payments by Alipay/WeChat/UnionPay only open an order: the payment service never takes money here.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.array;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.now;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.page;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MoneyApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The bank names of BankCardActivity, in its order: bankid n is BANKS[n - 1]. */
    private static final String[] BANKS = {"中国工商银行", "中国建设银行", "中国银行", "中国农业银行", "交通银行",
        "招商银行", "中信银行", "中国民生银行", "兴业银行", "上海浦东发展银行", "中国邮政储蓄银行", "中国光大银行", "平安银行",
        "华夏银行", "北京银行", "广发银行", "上海银行", "江苏银行", "恒丰银行", "浙商银行", "农村信用合作社", "其他银行"};
    private static final String[] TYPE_NAMES = {"", "", "提现", "充值", "分润转账", "保证金"};
    private static final String[] STATUS_NAMES = {"待支付", "审核中", "已完成", "未支付"};
    /** The most deposit one shop may hold. */
    private static final int DEPOSIT_CAP = 5000;

    private final StandInServer s;

    private MoneyApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        s.seed("/seed-money.json");
        MoneyApi api = new MoneyApi(s);
        s.route("getJEList", s.session(api::getJEList));
        s.route("getZDList", s.session(api::getZDList));
        s.route("getTXED", s.session(api::getTXED));
        s.route("getMoney", s.session(api::getMoney));
        s.route("getBank", s.session(api::getBank));
        s.route("addBankCard", s.session(api::addBankCard));
        s.route("deleBankCard", s.session(api::deleBankCard));
        s.route("getCharge", s.session(api::getCharge));
        s.route("updateCharge", s.session(api::updateCharge));
        s.route("getCashSeeList", s.session(api::getCashSeeList));
        s.route("getCashOut", s.session(api::getCashOut));
        s.route("newPayBZJ", s.session((user, f) -> api.payDeposit(user, f, "alipay")));
        s.route("newWXPayBZJ", s.session((user, f) -> api.payDeposit(user, f, "wx")));
        s.route("newYLPayBZJ", s.session((user, f) -> api.payDeposit(user, f, "upacp")));
        s.route("newYEPayBZJ", s.session((user, f) -> api.payDeposit(user, f, "balance")));
        s.route("updateBZJZD", s.session(api::updateBZJZD));
        for (JsonElement e : s.list("deposits")) {
            api.settleShop(s.find("shops", "id", str(e.getAsJsonObject(), "shopid")));
        }
    }

    // ---- balance and bills ----

    private JsonObject getJEList(JsonObject user, Map<String, String> f) {
        String type = f.getOrDefault("type", "0");
        List<JsonObject> bills = bills(user, b -> ("0".equals(type) || type.equals(str(b, "type")))
                && str(b, "status").equals(f.getOrDefault("status", "")));
        JsonObject data = new JsonObject();
        data.addProperty("total", plain(balance(user)));
        data.addProperty("charge", plain(withdrawable(user)));
        data.addProperty("limit", str(account(user), "limit"));
        data.addProperty("bond", String.valueOf(held(user, null)));
        data.add("orderList", array(page(bills, f, 15), MoneyApi::billRow));
        return ok(data, "获取成功");
    }

    /** Bills of one type, newest first, without the ones never paid; no rows on the page gives no data. */
    private JsonObject getZDList(JsonObject user, Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        List<JsonObject> bills = bills(user, b -> type.equals(str(b, "type"))
                && str(b, "btype", "1").equals(f.getOrDefault("btype", "1"))
                && !"0".equals(str(b, "status")) && !"3".equals(str(b, "status")));
        JsonArray rows = array(page(bills, f, 15), MoneyApi::billRow);
        if (rows.isEmpty()) {
            return ok(null, "暂无账单");
        }
        JsonObject data = new JsonObject();
        data.add("orderList", rows);
        return ok(data, "获取成功");
    }

    private JsonObject getTXED(JsonObject user, Map<String, String> f) {
        JsonObject data = new JsonObject();
        data.addProperty("with", plain(withdrawable(user)));
        return ok(data, "获取成功");
    }

    /**
     * Withdraws money to one of the user's cards: lowers the balance and adds a bill under review.
     * Without a money field (the bonus transfer) it moves the settleable bonus to the balance.
     */
    private JsonObject getMoney(JsonObject user, Map<String, String> f) {
        if (!f.containsKey("money")) { // MyFenRunActivity's transfer: the settleable bonus goes to the balance
            BigDecimal bonus = StatsApi.settleable(s, user, true);
            if (bonus.signum() <= 0) {
                return fail("没有可结算的奖金");
            }
            account(user).addProperty("money", plain(balance(user).add(bonus)));
            addBill(user, "4", bonus, "2");
            return ok(null, "已转到余额");
        }
        BigDecimal money = amount(f.get("money"));
        if (money == null) {
            return fail("请输入正确的提现金额");
        }
        JsonObject card = s.find("bankCards", "id", f.get("bankid"));
        if (card == null || !str(card, "uid").equals(str(user, "id"))) {
            return fail("请选择提现银行卡");
        }
        if (money.compareTo(withdrawable(user)) > 0) {
            return fail("您的额度不足");
        }
        account(user).addProperty("money", plain(balance(user).subtract(money)));
        addBill(user, "2", money, "1").addProperty("cardId", str(card, "id"));
        return ok(null, "提现申请已提交");
    }

    // ---- bank cards ----

    private JsonObject getBank(JsonObject user, Map<String, String> f) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : s.list("bankCards")) {
            if (str(e.getAsJsonObject(), "uid").equals(str(user, "id"))) {
                cards.add(e);
            }
        }
        return cards.isEmpty() ? fail("您还没有绑定银行卡") : ok(cards, "获取成功");
    }

    /** Binds a card of the user's own name and ID number; the bank is read from the branch name. */
    private JsonObject addBankCard(JsonObject user, Map<String, String> f) {
        String cardid = f.getOrDefault("cardid", "").replace(" ", "");
        if (!cardid.matches("\\d{16,19}")) {
            return fail("银行卡号格式不正确");
        }
        if (!str(user, "name").equals(f.get("name"))
                || !str(user, "idCard").equalsIgnoreCase(f.getOrDefault("certifId", ""))) {
            return fail("持卡人姓名、证件号须与实名信息一致");
        }
        for (JsonElement e : s.list("bankCards")) {
            if (str(e.getAsJsonObject(), "uid").equals(str(user, "id")) && cardid.equals(str(e.getAsJsonObject(), "cardid"))) {
                return fail("该银行卡已绑定");
            }
        }
        String branch = f.getOrDefault("bank", "");
        int bankid = BANKS.length; // 其他银行 unless the branch names a bank ("中国工商银行…" or "工商银行…")
        for (int i = BANKS.length - 2; i >= 0; i--) {
            if (branch.contains(BANKS[i]) || branch.startsWith(BANKS[i].replace("中国", ""))) {
                bankid = i + 1;
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", nextId("bankCards"));
        card.addProperty("uid", str(user, "id"));
        card.addProperty("mid", str(user, "mid"));
        card.addProperty("bankid", bankid);
        card.addProperty("type", BANKS[bankid - 1]);
        card.addProperty("bank", branch);
        card.addProperty("cardid", cardid);
        card.addProperty("name", f.get("name"));
        card.addProperty("mobile", f.getOrDefault("mobile", ""));
        card.addProperty("createTime", now());
        s.list("bankCards").add(card);
        return ok(null, "添加成功");
    }

    private JsonObject deleBankCard(JsonObject user, Map<String, String> f) {
        JsonObject card = s.find("bankCards", "id", f.get("cid"));
        if (card == null || !str(card, "uid").equals(str(user, "id"))) {
            return fail("银行卡不存在");
        }
        s.list("bankCards").remove(card);
        return ok(null, "删除成功");
    }

    // ---- recharge ----

    /** Opens a recharge bill awaiting payment and answers its id with the payment order (charge). */
    private JsonObject getCharge(JsonObject user, Map<String, String> f) {
        BigDecimal money = amount(f.get("montyStr"));
        if (money == null) {
            return fail("请输入正确的充值金额");
        }
        JsonObject bill = addBill(user, "3", money, "0");
        String chargeId = "ch_" + Long.toHexString(System.nanoTime());
        bill.addProperty("chargeId", chargeId);
        JsonObject data = new JsonObject();
        data.addProperty("id", bill.get("id").getAsInt());
        data.add("charge", charge(chargeId, "CZ" + str(bill, "id"), money, "alipay", "余额充值"));
        return ok(data, "下单成功");
    }

    /** The app's report of a payment: oid is the bill id after "1" (paid), the charge id after "0" (not paid). */
    private JsonObject updateCharge(JsonObject user, Map<String, String> f) {
        String oid = f.getOrDefault("oid", "");
        for (JsonObject bill : bills(user, b -> "3".equals(str(b, "type")))) {
            if (oid.equals(str(bill, "id")) || oid.equals(str(bill, "chargeId"))) {
                if (!"0".equals(str(bill, "status"))) {
                    return fail("该充值单已处理");
                }
                boolean paid = "1".equals(f.get("appStatus"));
                bill.addProperty("status", paid ? "2" : "3");
                bill.addProperty("completeTime", now());
                if (paid) {
                    account(user).addProperty("money", plain(balance(user).add(new BigDecimal(str(bill, "money")))));
                }
                return ok(null, paid ? "充值成功" : "充值未完成");
            }
        }
        return fail("充值单不存在");
    }

    // ---- shop deposits ----

    private JsonObject getCashSeeList(JsonObject user, Map<String, String> f) {
        JsonObject shop = myShop(user, f.get("shopid"));
        if (shop == null) {
            return fail("店铺不存在");
        }
        JsonArray entries = new JsonArray();
        String end = "";
        for (JsonObject d : deposits(str(shop, "id"), "1", "3")) {
            entries.add(d);
            end = str(d, "endTime").compareTo(end) > 0 ? str(d, "endTime") : end;
        }
        int held = held(null, str(shop, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("shopid", str(shop, "id"));
        data.addProperty("bounStatus", str(shop, "bounStatus", "0"));
        data.addProperty("bondIn", held);
        data.addProperty("bondMax", DEPOSIT_CAP - held);
        data.addProperty("bondOut", refundable(shop) ? 1 : 0);
        data.addProperty("bondEnd", end);
        data.add("list", entries);
        return ok(data, "获取成功");
    }

    /** Asks for the shop's deposit back: only when all of it is in force and out of its frozen time. */
    private JsonObject getCashOut(JsonObject user, Map<String, String> f) {
        JsonObject shop = myShop(user, f.get("shopid"));
        if (shop == null) {
            return fail("店铺不存在");
        }
        if ("-1".equals(str(shop, "bounStatus"))) {
            return fail("已申请退还保证金，请等待审核");
        }
        if (!refundable(shop)) {
            return fail("保证金审核中或在冻结期内，不能退还");
        }
        shop.addProperty("bounStatus", "-1");
        return ok(null, "已提交申请");
    }

    /**
     * Pays a deposit: from the balance at once; by another channel a deposit awaiting payment and its
     * order (a Ping++ charge, or for UnionPay the address of the payment page).
     */
    private JsonObject payDeposit(JsonObject user, Map<String, String> f, String channel) {
        JsonObject shop = myShop(user, f.get("shopid"));
        if (shop == null) {
            return fail("店铺不存在");
        }
        if ("-1".equals(str(shop, "bounStatus"))) {
            return fail("保证金退还中，不能充值");
        }
        if (f.getOrDefault("code", "").trim().isEmpty()) {
            return fail("请输入业务人员编码");
        }
        BigDecimal money = amount(f.get("money"));
        int room = DEPOSIT_CAP - held(null, str(shop, "id"));
        if (money == null || money.stripTrailingZeros().scale() > 0) {
            return fail("请输入正确的充值金额");
        }
        if (money.intValue() > room) {
            return fail("保证金最多还可充值" + room);
        }
        boolean fromBalance = "balance".equals(channel);
        if (fromBalance && balance(user).compareTo(money) < 0) {
            return fail("余额不足");
        }
        JsonObject deposit = new JsonObject();
        deposit.addProperty("id", nextId("deposits"));
        deposit.addProperty("uid", str(user, "id"));
        deposit.addProperty("shopid", str(shop, "id"));
        deposit.addProperty("money", plain(money));
        deposit.addProperty("title", "终端机保证金");
        deposit.addProperty("source", f.getOrDefault("source", ""));
        deposit.addProperty("code", f.get("code").trim());
        deposit.addProperty("status", "0");
        deposit.addProperty("createTime", now());
        deposit.addProperty("endTime", LocalDateTime.now().plusYears(1).format(TIME));
        s.list("deposits").add(deposit);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(deposit, "id"));
        if (fromBalance) {
            account(user).addProperty("money", plain(balance(user).subtract(money)));
            addBill(user, "5", money, "2").addProperty("shopid", str(shop, "id"));
            markPaid(deposit, shop);
            data.addProperty("charge", "");
            return ok(data, "支付成功");
        }
        String orderNo = "BZ" + str(deposit, "id");
        // For UnionPay the answer is not a payment order. It is the URL of an HTML page that the
        // server stores and serves, which states that the channel is unavailable and nothing was
        // charged.
        if ("upacp".equals(channel)) {
            String page = "unionpay-" + orderNo + ".html";
            s.putFile(page, ("<html><body><h3>银联支付</h3><p>保证金 ￥" + plain(money) + "，订单号 " + orderNo
                    + "</p><p>银联支付通道不可用，未扣款。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            data.addProperty("charge", s.fileUrl(page));
        } else {
            String chargeId = "ch_" + Long.toHexString(System.nanoTime());
            deposit.addProperty("chargeId", chargeId);
            data.add("charge", charge(chargeId, orderNo, money, channel, "终端机保证金"));
        }
        return ok(data, "下单成功");
    }

    private JsonObject updateBZJZD(JsonObject user, Map<String, String> f) {
        JsonObject deposit = s.find("deposits", "id", f.get("bid"));
        if (deposit == null || !str(deposit, "uid").equals(str(user, "id"))) {
            return fail("保证金订单不存在");
        }
        if (!"0".equals(str(deposit, "status"))) {
            return fail("该保证金订单已处理");
        }
        if (!"1".equals(f.get("appStatus"))) {
            deposit.addProperty("status", "3");
            return ok(null, "支付未完成");
        }
        markPaid(deposit, s.find("shops", "id", str(deposit, "shopid")));
        return ok(null, "支付成功");
    }

    // ---- helpers ----

    private void markPaid(JsonObject deposit, JsonObject shop) {
        deposit.addProperty("status", "1"); // awaits review
        shop.addProperty("memberCode", str(deposit, "code"));
        settleShop(shop);
    }

    /** The shop's deposit state from its deposits (a refund asked for, "-1", stays). */
    private void settleShop(JsonObject shop) {
        if (shop == null || "-1".equals(str(shop, "bounStatus"))) {
            return;
        }
        String id = str(shop, "id");
        shop.addProperty("bounStatus", !deposits(id, "1").isEmpty() ? "1" : !deposits(id, "3").isEmpty() ? "3" : "0");
    }

    private boolean refundable(JsonObject shop) {
        List<JsonObject> held = deposits(str(shop, "id"), "1", "3");
        boolean free = !held.isEmpty() && "3".equals(str(shop, "bounStatus"));
        for (JsonObject d : held) {
            free &= "3".equals(str(d, "status")) && str(d, "endTime").compareTo(now()) <= 0;
        }
        return free;
    }

    /** Deposits held (paid, not returned), of one user's shops or of one shop. */
    private int held(JsonObject user, String shopid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : s.list("deposits")) {
            JsonObject d = e.getAsJsonObject();
            boolean mine = user != null ? str(d, "uid").equals(str(user, "id")) : str(d, "shopid").equals(shopid);
            if (mine && ("1".equals(str(d, "status")) || "3".equals(str(d, "status")))) {
                sum = sum.add(new BigDecimal(str(d, "money")));
            }
        }
        return sum.intValue();
    }

    private List<JsonObject> deposits(String shopid, String... statuses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("deposits")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "shopid").equals(shopid) && List.of(statuses).contains(str(d, "status"))) {
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject myShop(JsonObject user, String id) {
        JsonObject shop = s.find("shops", "id", id);
        boolean mine = shop != null && (str(shop, "ownerId").equals(str(user, "id"))
                || StandInServer.shopIds(user).contains(id));
        return mine ? shop : null;
    }

    /** The user's account row (balance "money", daily withdraw "limit"), made empty on first use. */
    private JsonObject account(JsonObject user) {
        JsonObject account = s.find("balances", "uid", str(user, "id"));
        if (account == null) {
            account = new JsonObject();
            account.addProperty("uid", str(user, "id"));
            account.addProperty("money", "0.00");
            account.addProperty("limit", "5000.00");
            s.list("balances").add(account);
        }
        return account;
    }

    private BigDecimal balance(JsonObject user) {
        return new BigDecimal(str(account(user), "money"));
    }

    /** The balance, at most what today's withdraw limit leaves. */
    private BigDecimal withdrawable(JsonObject user) {
        BigDecimal left = new BigDecimal(str(account(user), "limit"));
        String today = now().substring(0, 10);
        for (JsonObject b : bills(user, b -> "2".equals(str(b, "type")) && str(b, "createTime").startsWith(today))) {
            left = left.subtract(new BigDecimal(str(b, "money")));
        }
        return balance(user).min(left).max(BigDecimal.ZERO);
    }

    private List<JsonObject> bills(JsonObject user, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "uid").equals(str(user, "id")) && which.test(b)) {
                out.add(b);
            }
        }
        out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return out;
    }

    private JsonObject addBill(JsonObject user, String type, BigDecimal money, String status) {
        JsonObject bill = new JsonObject();
        bill.addProperty("id", nextId("bills"));
        bill.addProperty("uid", str(user, "id"));
        bill.addProperty("shopid", StandInServer.shopIds(user).isEmpty() ? "" : StandInServer.shopIds(user).get(0));
        bill.addProperty("btype", "1");
        bill.addProperty("type", type);
        bill.addProperty("money", plain(money));
        bill.addProperty("status", status);
        bill.addProperty("createTime", now());
        bill.addProperty("completeTime", now());
        s.list("bills").add(bill);
        return bill;
    }

    /** A bill as the app's row. */
    private static JsonObject billRow(JsonObject b) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"money", "createTime", "completeTime", "status"}) {
            row.addProperty(key, str(b, key));
        }
        row.addProperty("type_name", name(TYPE_NAMES, str(b, "type")));
        row.addProperty("status__name", name(STATUS_NAMES, str(b, "status")));
        row.addProperty("noReason", "");
        return row;
    }

    private static String name(String[] names, String code) {
        int i = code.matches("\\d") ? Integer.parseInt(code) : names.length;
        return i < names.length ? names[i] : "";
    }

    /** A Ping++-shaped payment order (amount in fen). */
    private static JsonObject charge(String id, String orderNo, BigDecimal money, String channel, String subject) {
        JsonObject charge = new JsonObject();
        charge.addProperty("id", id);
        charge.addProperty("object", "charge");
        charge.addProperty("created", System.currentTimeMillis() / 1000);
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("app", "app_obsalia");
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", orderNo);
        charge.addProperty("client_ip", "127.0.0.1");
        charge.addProperty("amount", money.movePointRight(2).intValue());
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", subject);
        charge.addProperty("body", subject);
        charge.add("extra", new JsonObject());
        charge.add("metadata", new JsonObject());
        JsonObject credential = new JsonObject();
        credential.addProperty("object", "credential");
        JsonObject pay = new JsonObject();
        if ("wx".equals(channel)) {
            pay.addProperty("appId", "wx_obsalia");
            pay.addProperty("prepayId", orderNo);
        } else {
            pay.addProperty("orderInfo", "out_trade_no=\"" + orderNo + "\"&total_fee=\"" + plain(money) + "\"");
        }
        credential.add("wx".equals(channel) ? "wx" : "alipay", pay);
        charge.add("credential", credential);
        return charge;
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal money = new BigDecimal(text == null ? "" : text.trim());
            return money.signum() > 0 && money.stripTrailingZeros().scale() <= 2 ? money : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal money) {
        return money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private String nextId(String table) {
        int max = 0;
        for (JsonElement e : s.list(table)) {
            String id = str(e.getAsJsonObject(), "id");
            max = id.matches("\\d{1,9}") ? Math.max(max, Integer.parseInt(id)) : max;
        }
        return String.valueOf(max + 1);
    }

}
