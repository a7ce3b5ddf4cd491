/*
 * Part of the shop backend stand-in (see StandInServer): accounts — SMS codes, registration,
 * passwords, feedback, logout and message counts of the "me" tab.
 */
package com.obsalia.server;

import static com.obsalia.server.StandInServer.answer;
import static com.obsalia.server.StandInServer.fail;
import static com.obsalia.server.StandInServer.ok;
import static com.obsalia.server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountApi {

    private final StandInServer s;
    private final Random random = new Random();

    private AccountApi(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        AccountApi api = new AccountApi(s);
        s.route("getZCYZM", api::getZCYZM);
        s.route("sendVerifyCode", api::sendVerifyCode);
        s.route("ShopRegister", api::shopRegister);
        s.route("editPwd", api::editPwd);
        s.route("ModifyPwd", s.session(api::modifyPwd));
        s.route("sendMsg", s.session(api::sendMsg));
        s.route("exitUser", s.session(api::exitUser));
        s.route("getMessageNum", s.session(api::getMessageNum));
    }

    private JsonObject table(String name) {
        if (!s.db.has(name)) {
            s.db.add(name, new JsonObject());
        }
        return s.db.getAsJsonObject(name);
    }

    /** Sends (keeps) a fresh 6-digit code for the mobile. */
    private JsonObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        table("codes").addProperty(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return ok(null, "验证码已发送");
    }

    private boolean codeMatches(String mobile, String code) {
        String sent = str(table("codes"), mobile == null ? "" : mobile);
        return !sent.isEmpty() && sent.equals(code);
    }

    private JsonObject getZCYZM(Map<String, String> f) {
        if (s.find("users", "mobile", f.get("mobile")) != null) {
            return fail("该手机号已注册");
        }
        return sendCode(f.get("mobile"));
    }

    private JsonObject sendVerifyCode(Map<String, String> f) {
        if (s.find("users", "mobile", f.get("mobile")) == null) {
            return fail("该手机号未注册");
        }
        return sendCode(f.get("mobile"));
    }

    private JsonObject shopRegister(Map<String, String> f) {
        String mobile = f.get("mobile");
        if (s.find("users", "mobile", mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!codeMatches(mobile, f.get("captchacode"))) {
            return fail("验证码错误");
        }
        int next = 1001 + s.list("users").size();
        while (s.find("users", "id", String.valueOf(next)) != null) {
            next++;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(next));
        user.addProperty("mid", String.valueOf(next + 4000));
        user.addProperty("mobile", mobile);
        user.addProperty("password", f.getOrDefault("password", ""));
        user.addProperty("name", f.getOrDefault("uname", ""));
        user.addProperty("idCard", f.getOrDefault("cardid", ""));
        user.addProperty("role", "商家");
        user.addProperty("headPic", "");
        user.add("shops", new JsonArray());
        user.addProperty("isJump", "1"); // identity details still to give
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("deviceId", f.getOrDefault("deviceId", ""));
        s.list("users").add(user);
        table("codes").remove(mobile);

        JsonObject data = new JsonObject();
        for (String key : new String[] {"id", "mid", "mobile", "token", "role", "headPic", "isJump"}) {
            data.addProperty(key, str(user, key));
        }
        data.addProperty("shop", Base64.getEncoder().encodeToString(new byte[0]));
        return ok(data, "注册成功");
    }

    private JsonObject editPwd(Map<String, String> f) {
        String phone = f.get("phone");
        JsonObject user = s.find("users", "mobile", phone);
        if (user == null || !str(user, "idCard").equalsIgnoreCase(f.getOrDefault("idNumber", ""))) {
            return fail("手机号与身份证号不匹配");
        }
        if (!codeMatches(phone, f.get("code"))) {
            return fail("验证码错误");
        }
        user.addProperty("password", f.getOrDefault("newPwd", ""));
        user.addProperty("token", ""); // every device logs in again
        table("codes").remove(phone);
        return answer(203, "密码修改成功，请重新登录", null);
    }

    private JsonObject modifyPwd(JsonObject user, Map<String, String> f) {
        if (!str(user, "password").equals(f.getOrDefault("password", ""))) {
            return fail("原密码错误");
        }
        String phone = f.getOrDefault("phone", "");
        if (!phone.equals(str(user, "mobile")) || !codeMatches(phone, f.get("code"))) {
            return fail("验证码错误");
        }
        user.addProperty("password", f.getOrDefault("newpassword", ""));
        table("codes").remove(phone);
        return ok(null, "修改成功");
    }

    private JsonObject sendMsg(JsonObject user, Map<String, String> f) {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("uid", str(user, "id"));
        feedback.addProperty("content", f.getOrDefault("content", ""));
        s.list("feedback").add(feedback);
        return ok(null, "反馈成功");
    }

    private JsonObject exitUser(JsonObject user, Map<String, String> f) {
        user.addProperty("token", "");
        return ok(null, "已退出");
    }

    /** Unread counts of the session user's messages, by kind. */
    private JsonObject getMessageNum(JsonObject user, Map<String, String> f) {
        int[] counts = new int[4];
        String[] kinds = {"order", "bill", "system", "activity"};
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "uid").equals(str(user, "id")) && !"1".equals(str(m, "read"))) {
                for (int i = 0; i < kinds.length; i++) {
                    if (kinds[i].equals(str(m, "kind"))) {
                        counts[i]++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ordNum", String.valueOf(counts[0]));
        data.addProperty("blaNum", String.valueOf(counts[1]));
        data.addProperty("norNum", String.valueOf(counts[2]));
        data.addProperty("actNum", String.valueOf(counts[3]));
        return ok(data, "获取成功");
    }
}
