/*
 * Part of the shop backend stand-in (see StandInServer): identity — the real-name verification
 * (getUserInfo, SJNameYes) and the merchant certification (sjUpLoadCard, getNameYes). Records live
 * in db "identities" and "certifications", one per user id; uploaded pictures are kept by the
 * server and named by the URL it serves them at.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

final class IdentityApi {

    private static final String ID_NUMBER = "\\d{17}[\\dXx]";
    private static final String MOBILE = "1\\d{10}";

    private final StandInServer s;

    private IdentityApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        s.seed("/seed-identity.json");
        IdentityApi api = new IdentityApi(s);
        s.route("getUserInfo", s.session(api::getUserInfo));
        s.route("SJNameYes", s.session(api::sjNameYes));
        s.route("sjUpLoadCard", s.session(api::sjUpLoadCard));
        s.route("getNameYes", s.session(api::getNameYes));
    }

    /** The user's record in db[table], or null. */
    private JsonObject record(String table, JsonObject user) {
        return s.find(table, "uid", str(user, "id"));
    }

    /** The user's record in db[table], added empty when there is none. */
    private JsonObject recordFor(String table, JsonObject user) {
        JsonObject r = record(table, user);
        if (r == null) {
            if (!s.db.has(table)) {
                s.db.add(table, new JsonArray());
            }
            r = new JsonObject();
            r.addProperty("uid", str(user, "id"));
            s.db.getAsJsonArray(table).add(r);
        }
        return r;
    }

    /** The stored upload names in parts prefix1, prefix2, ... (in order, while present) as URLs. */
    private JsonArray uploads(Map<String, String> f, String prefix) {
        JsonArray urls = new JsonArray();
        for (int i = 1; !f.getOrDefault(prefix + i, "").isEmpty(); i++) {
            urls.add(s.fileUrl(f.get(prefix + i)));
        }
        return urls;
    }

    /** Profile and real-name state: auth "1" verified, "0" under review, "" not yet given. */
    private JsonObject getUserInfo(JsonObject user, Map<String, String> f) {
        JsonObject id = record("identities", user);
        JsonObject data = new JsonObject();
        data.addProperty("name", id != null ? str(id, "name") : str(user, "name"));
        data.addProperty("idno", id != null ? str(id, "idno") : str(user, "idCard"));
        data.addProperty("mobile", id != null ? str(id, "mobile") : str(user, "mobile"));
        data.addProperty("address", str(id, "address"));
        data.addProperty("auth", str(id, "auth"));
        data.addProperty("role", str(user, "role"));
        JsonObject shop = s.find("shops", "id", StandInServer.shopIds(user).stream().findFirst().orElse(null));
        data.addProperty("shopname", str(shop, "name"));
        return ok(data, "获取成功");
    }

    /** Real-name verification: name, ID number, mobile, address and three ID photos. */
    private JsonObject sjNameYes(JsonObject user, Map<String, String> f) {
        JsonArray pics = uploads(f, "card");
        if (pics.size() < 3) {
            return fail("请上传三张照片");
        }
        if (!f.getOrDefault("idcard", "").matches(ID_NUMBER) || !f.getOrDefault("phone", "").matches(MOBILE)) {
            return fail("身份证号或手机号格式不正确");
        }
        JsonObject id = recordFor("identities", user);
        if ("1".equals(str(id, "auth"))) {
            return fail("您已通过实名认证");
        }
        id.addProperty("name", f.getOrDefault("name", ""));
        id.addProperty("idno", f.get("idcard"));
        id.addProperty("mobile", f.get("phone"));
        id.addProperty("address", f.getOrDefault("address", ""));
        id.addProperty("auth", "0");
        id.add("pics", pics);
        return ok(null, "提交成功，请等待审核");
    }

    /** Merchant certification: name, ID number, phone, address and at least four pictures. */
    private JsonObject sjUpLoadCard(JsonObject user, Map<String, String> f) {
        JsonArray files = uploads(f, "card");
        if (files.size() < 4) {
            return fail("至少上传四张照片");
        }
        if (!f.getOrDefault("idno", "").matches(ID_NUMBER) || !f.getOrDefault("tel", "").matches(MOBILE)) {
            return fail("身份证号或电话格式不正确");
        }
        JsonObject card = recordFor("certifications", user);
        if ("1".equals(str(card, "auth"))) {
            return fail("已通过审核，无法更改");
        }
        card.addProperty("name", f.getOrDefault("name", ""));
        card.addProperty("idno", f.get("idno"));
        card.addProperty("tel", f.get("tel"));
        card.addProperty("address", f.getOrDefault("address", ""));
        card.addProperty("auth", "0");
        card.add("files", files);
        return ok(null, "提交成功，请等待审核");
    }

    /** The certification on file; none yet is a success without data. */
    private JsonObject getNameYes(JsonObject user, Map<String, String> f) {
        JsonObject card = record("certifications", user);
        if (card == null) {
            return ok(null, "暂无认证信息");
        }
        JsonArray files = card.getAsJsonArray("files");
        JsonObject data = new JsonObject();
        data.addProperty("mid", str(user, "mid"));
        for (String key : new String[] {"idno", "name", "tel", "address", "auth", "noAuthReason"}) {
            data.addProperty(key, str(card, key));
        }
        data.addProperty("mobile", str(user, "mobile"));
        data.addProperty("idpic1", files.size() > 0 ? files.get(0).getAsString() : "");
        data.addProperty("idpic2", files.size() > 1 ? files.get(1).getAsString() : "");
        JsonObject pics = new JsonObject(); // t0..t9; a slot without a picture is left out
        int i = 0;
        for (JsonElement url : files) {
            if (i < 10) {
                pics.add("t" + i++, url);
            }
        }
        data.add("authFiles", pics);
        return ok(data, "获取成功");
    }
}
