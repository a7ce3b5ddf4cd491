/*
 * Stand-in for the shop backend, which cannot be had: an in-memory server on 127.0.0.1 loaded from seed.json; every answer is computed from its state and the request.
 *
 * The app POSTs form fields (application/x-www-form-urlencoded, UTF-8) to /interface/<method>; GET
 * query strings are read the same way. Every answer is HTTP 200 JSON:
 * {"retValue":int,"retMessage":String,"data":any-or-absent}; retValue 1 is success, 0 or -1 failure.
 * Files kept in memory are served at GET /files/<name>.
 *
 * Adding an endpoint: one routes.put(...) line in the constructor plus one method that reads the
 * fields and db and returns ok(data, msg) or fail(msg).
 */
package com.obsalia.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The state, a fresh copy of seed.json per start(); public so tests can read what the server holds. */
    public final JsonObject db = loadSeed("/seed.json");

    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;
    private final AtomicInteger busy = new AtomicInteger();
    private ExecutorService pool;
    private int uploads;

    private StandInServer() {
        routes.put("Login", this::login);
        routes.put("checkLogin", this::checkLogin);
        routes.put("updata", this::updata);
        AccountApi.register(this);
        IdentityApi.register(this);
        MoneyApi.register(this);
        StaffApi.register(this);
        OrderApi.register(this);
        ShopApi.register(this);
        StatsApi.register(this);
        ProcurementApi.register(this);
        GoodsApi.register(this);

        files.put(str(db.getAsJsonObject("app"), "file"), generatedApk(300_000));
    }

    // ---- lifecycle ----

    /** Binds 127.0.0.1 on a free port, loads a fresh seed and starts serving. */
    public static StandInServer start() {
        StandInServer server = new StandInServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/interface/", server.counted(server::serveInterface));
        server.http.createContext("/files/", server.counted(server::serveFile));
        server.http.createContext("/", server.counted(ex -> server.send(ex, 404, fail("没有这个地址"))));
        server.pool = Executors.newCachedThreadPool();
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/interface/" */
    public String baseUrl() {
        return origin() + "/interface/";
    }

    /** Keeps a file in memory, served at GET /files/<name>. */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Where GET /files/<name> is served. */
    public String fileUrl(String name) {
        return origin() + "/files/" + name;
    }

    private String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- endpoints ----

    private JsonObject login(Map<String, String> f) {
        JsonObject user = find("users", "mobile", f.get("mobile"));
        if (user == null || !str(user, "password").equals(f.getOrDefault("password", ""))) {
            return fail("账号或密码错误");
        }
        // A new token revokes the session of whichever device logged in before.
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        user.addProperty("deviceId", f.getOrDefault("deviceId", ""));
        user.addProperty("device", f.getOrDefault("device", ""));

        JsonObject data = new JsonObject();
        for (String key : new String[] {"id", "mid", "mobile", "token", "role", "headPic"}) {
            data.addProperty(key, str(user, key));
        }
        String shops = String.join(",", shopIds(user));
        data.addProperty("shop", Base64.getEncoder().encodeToString(shops.getBytes(UTF_8)));
        data.addProperty("isJump", str(user, "isJump", "0"));
        data.addProperty("noReason", "");
        return ok(data, "登录成功");
    }

    private JsonObject checkLogin(Map<String, String> f) {
        return sessionUser(f) != null ? ok(null, "登录有效") : answer(-1, "本机强制下线", null);
    }

    private JsonObject updata(Map<String, String> f) {
        JsonObject app = db.getAsJsonObject("app"); // read per request: tests may change the version
        JsonObject data = new JsonObject();
        data.addProperty("ver", str(app, "ver"));
        data.addProperty("url", fileUrl(str(app, "file")));
        return ok(data, "获取成功");
    }

    // ---- helpers for endpoints ----

    /** Serves POST /interface/<name> with the handler (endpoints of an area register themselves). */
    void route(String name, Function<Map<String, String>, JsonObject> handler) {
        routes.put(name, handler);
    }

    static JsonObject ok(Object data, String msg) {
        return answer(1, msg, data);
    }

    static JsonObject fail(String msg) {
        return answer(0, msg, null);
    }

    static JsonObject answer(int retValue, String msg, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("retValue", retValue);
        out.addProperty("retMessage", msg);
        if (data != null) {
            out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return out;
    }

    /** The user whose current token matches the request's (uid, token), or null. */
    JsonObject sessionUser(Map<String, String> f) {
        String token = f.getOrDefault("Token1", "");
        JsonObject user = find("users", "id", f.get("user_id"));
        return user != null && !token.isEmpty() && token.equals(str(user, "token")) ? user : null;
    }

    /** The handler behind the session check: no valid session answers -1 请重新登录, else the handler gets the session user. */
    Function<Map<String, String>, JsonObject> session(BiFunction<JsonObject, Map<String, String>, JsonObject> handler) {
        return f -> {
            JsonObject user = sessionUser(f);
            return user == null ? answer(-1, "请重新登录", null) : handler.apply(user, f);
        };
    }

    /** Page (from 1) of the rows, pageSize rows a page; page or pageSize below 1 counts as 1, past the end is empty. */
    static <T> List<T> page(List<T> rows, int page, int pageSize) {
        int size = Math.max(1, pageSize);
        long from = (Math.max(1L, page) - 1) * size;
        return from >= rows.size() ? new ArrayList<>()
                : new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    /** The page the request asks for: its "page" (1 when absent) of "pageSize" (defaultSize when absent) rows. */
    static <T> List<T> page(List<T> rows, Map<String, String> f, int defaultSize) {
        return page(rows, number(f, "page", 1), number(f, "pageSize", defaultSize));
    }

    /** The rows as a JSON array. */
    static JsonArray array(List<? extends JsonElement> rows) {
        return array(rows, row -> row);
    }

    /** The rows as a JSON array, each one through view. */
    static <T> JsonArray array(List<T> rows, Function<? super T, ? extends JsonElement> view) {
        JsonArray out = new JsonArray();
        rows.forEach(row -> out.add(view.apply(row)));
        return out;
    }

    /** The form field as a whole number, or absent when it is missing or not one. */
    static int number(Map<String, String> f, String key, int absent) {
        try {
            return Integer.parseInt(f.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    /** db[name] as an array, made empty when db has none. */
    JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The current time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The first row of db[table] whose key equals value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        if (value == null || !db.has(table)) {
            return null;
        }
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<String> shopIds(JsonObject user) {
        List<String> ids = new ArrayList<>();
        if (user.has("shops")) {
            user.getAsJsonArray("shops").forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    static String str(JsonObject o, String key, String absent) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? absent : v.getAsString();
    }

    // ---- HTTP plumbing ----

    /** Requests being answered now (tests wait for none). */
    public int inFlight() {
        return busy.get();
    }

    private HttpHandler counted(HttpHandler handler) {
        return ex -> {
            busy.incrementAndGet();
            try {
                handler.handle(ex);
            } finally {
                busy.decrementAndGet();
            }
        };
    }

    private void serveInterface(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/interface/".length());
        Map<String, String> f = fields(ex); // read the whole request before answering
        Function<Map<String, String>, JsonObject> route = routes.get(method);
        if (route == null) {
            send(ex, 404, fail("没有这个接口: " + method));
            return;
        }
        JsonObject answer;
        try {
            synchronized (this) {
                answer = route.apply(f);
            }
        } catch (RuntimeException e) {
            send(ex, 500, fail("服务器错误: " + e));
            return;
        }
        send(ex, 200, answer);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, fail("文件不存在: " + name));
        } else {
            send(ex, 200, "application/octet-stream", bytes);
        }
    }

    private void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, JSON, GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string plus body: url-encoded form, or multipart (see parseMultipart). */
    private Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(type, body, f);
        } else {
            parseForm(new String(body, UTF_8), f);
        }
        return f;
    }

    private static void parseForm(String form, Map<String, String> f) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                f.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
            }
        }
    }

    /**
     * Upload-ready for later areas: text parts become fields; a file part is kept in memory
     * (putFile) and its field holds the stored name, served at fileUrl(name).
     */
    private void parseMultipart(String type, byte[] body, Map<String, String> f) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String raw = new String(body, ISO_8859_1); // one char per byte, so file bytes survive
        for (String part : raw.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String name = split < 0 ? null : headerParam(part.substring(0, split), "name");
            if (name == null) {
                continue;
            }
            int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
            byte[] content = part.substring(split + 4, end).getBytes(ISO_8859_1);
            String filename = headerParam(part.substring(0, split), "filename");
            if (filename == null) {
                f.put(name, new String(content, UTF_8));
            } else {
                f.put(name, storeUpload(filename, content));
            }
        }
    }

    /** Keeps uploaded bytes under a fresh name and returns that name. */
    public synchronized String storeUpload(String filename, byte[] bytes) {
        String stored = "upload-" + (++uploads) + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        putFile(stored, bytes);
        return stored;
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Adds an area's own seed file (e.g. "/seed-goods.json") to db: each top-level array is
     * appended to db's array of that name, each other value is set when db has none.
     */
    void seed(String resource) {
        for (Map.Entry<String, JsonElement> e : loadSeed(resource).entrySet()) {
            if (e.getValue().isJsonArray() && db.has(e.getKey())) {
                db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
            } else if (!db.has(e.getKey())) {
                db.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonObject loadSeed(String resource) {
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the classpath");
            }
            return JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Generated stand-in for an APK: a repeating byte pattern, big enough for a download to show progress. */
    private static byte[] generatedApk(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i % 251);
        }
        return bytes;
    }
}
