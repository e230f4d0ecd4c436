/*
 * Stand-in for the app's web API and identity server (ServerUrls.apiUrl and ServerUrls.idUrl), which
 * can't be reached here: a small HTTP server on 127.0.0.1 serving the requests the app makes from
 * data.json beside this file. Passwords, user info, tokens and notification keys live in memory,
 * per server instance.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads data.json once and deep-copies each user record into the users map, so password and info
 * edits change only those copies and never data. Every request goes through handle, which turns
 * any RuntimeException from route into a 400 reply. route lets the token request through without a
 * login. Every other request needs a Bearer token that token issued. A trailing numeric path
 * segment, such as api/config/5, is rewritten to api/config/# with id 5. Project, corporation and
 * history replies are built from data on each request.
 */
public class StandInServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern ID_PATH = Pattern.compile("(.*)/(\\d+)");
    private static final Reply EMPTY = new Reply(200, "");
    private static final Reply NOT_FOUND = new Reply(404, "{\"error\":\"not_found\"}");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    /** userName -> user record (password, name, email, phone, corpId); each one is locked while used. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** access token -> userName. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** notification key -> "true"/"false". */
    private final Map<String, String> notifications = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private record Reply(int status, String body) { }

    /** Starts listening on 127.0.0.1:port; port 0 takes a free one. */
    public StandInServer(int port) {
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("data.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            executor.shutdown();
            throw new UncheckedIOException(e);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("userName").getAsString(), user);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** The base URL, ending in "/": "http://127.0.0.1:port/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Notification key -> status ("true"/"false"), read-only. */
    public Map<String, String> notifications() {
        return Collections.unmodifiableMap(notifications);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) { // missing or malformed parameters
            reply = new Reply(400, "{\"error\":\"invalid_request\"}");
        }
        byte[] body = reply.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1).toLowerCase(Locale.ROOT);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (method.equals("POST") && path.equals("core/connect/token")) {
            return token(form(body(ex)));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String userName = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (userName == null) {
            return new Reply(401, "{\"error\":\"invalid_token\"}");
        }
        JsonObject user = users.get(userName);
        String id = query.get("id");
        Matcher m = ID_PATH.matcher(path);
        if (m.matches()) {
            path = m.group(1) + "/#";
            id = m.group(2);
        }
        switch (method + " " + path) {
            case "GET api/account/userinfo":
                synchronized (user) {
                    return json(pick(user, "name", "email", "phone"));
                }
            case "POST api/account/changepassword":
                return changePassword(user, form(body(ex)));
            case "POST api/account/setuserinfo":
                Map<String, String> info = form(body(ex));
                synchronized (user) {
                    for (String key : new String[] {"name", "email", "phone"}) {
                        if (info.containsKey(key)) {
                            user.addProperty(key, info.get(key));
                        }
                    }
                }
                return EMPTY;
            case "GET api/corporation":
                JsonObject corp = find("corporations", user.get("corpId").getAsString());
                return corp == null ? NOT_FOUND : json(corp);
            case "GET api/config":
                if (id == null) {
                    JsonArray list = new JsonArray();
                    data.getAsJsonArray("projects").forEach(p -> list.add(describe(p.getAsJsonObject())));
                    return json(list);
                }
                // fall through: api/config?id=N
            case "GET api/config/#":
                return project(id) == null ? NOT_FOUND : json(describe(project(id)));
            case "GET api/config/get/#":
                return project(id) == null ? NOT_FOUND : json(machine(project(id)));
            case "GET api/value":
            case "GET api/value/#":
                return project(id) == null ? NOT_FOUND : json(values(project(id)));
            case "GET api/history":
                return history(query);
            case "GET api/contact":
                return json(data.get("contacts"));
            case "GET api/appversion":
                return json(data.get("appVersion"));
            case "GET api/boileranalysis/getboileranalysisdatatosql/#":
                if (project(id) == null) {
                    return NOT_FOUND;
                }
                JsonObject efficiency = project(id).getAsJsonObject("efficiency").deepCopy();
                efficiency.add("id", project(id).get("id"));
                return json(efficiency);
            case "POST api/notification/register": // a new key starts "true"; a known one keeps its status
                String registered = required(query.get("notificationKey"));
                return notification(registered, notifications.getOrDefault(registered, "true"));
            case "POST api/notification/set":
                String status = query.get("status");
                if (!"true".equals(status) && !"false".equals(status)) {
                    throw new IllegalArgumentException("status");
                }
                return notification(query.get("notificationKey"), status);
            case "POST api/notification/remove":
                notifications.remove(required(form(body(ex)).get("notificationKey")));
                return EMPTY;
            default:
                return NOT_FOUND;
        }
    }

    /** Password grant for the one known client. */
    private Reply token(Map<String, String> f) {
        JsonObject client = data.getAsJsonObject("client");
        if (!client.get("id").getAsString().equals(f.get("client_id"))
                || !client.get("secret").getAsString().equals(f.get("client_secret"))) {
            return new Reply(400, "{\"error\":\"invalid_client\"}");
        }
        if (!"password".equals(f.get("grant_type"))) {
            return new Reply(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        String name = f.get("username");
        JsonObject user = name == null ? null : users.get(name);
        if (user == null || !password(user).equals(f.get("password"))) {
            return new Reply(400, "{\"error\":\"invalid_grant\"}");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, name);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_in", 3600);
        return json(reply);
    }

    private Reply changePassword(JsonObject user, Map<String, String> f) {
        String newPassword = f.get("newpassword");
        synchronized (user) {
            if (!password(user).equals(f.get("oldpassword")) || newPassword == null || newPassword.isEmpty()
                    || !newPassword.equals(f.get("confirmpassword"))) {
                return new Reply(400, "{\"error\":\"密码修改失败\"}");
            }
            user.addProperty("password", newPassword);
        }
        return EMPTY;
    }

    private Reply notification(String key, String status) {
        notifications.put(required(key), status);
        JsonObject reply = new JsonObject();
        reply.addProperty("notificationKey", key);
        reply.addProperty("status", Boolean.parseBoolean(status));
        return json(reply);
    }

    /**
     * getCount points, one every (endTime - startTime) / getCount from startTime on (72 over 3 days:
     * hourly), each the tag's value swung by the sine of the point's hour.
     */
    private Reply history(Map<String, String> q) {
        JsonObject project = project(q.get("boilerId"));
        if (project == null) {
            return NOT_FOUND;
        }
        String tag = q.get("communicationTag");
        LocalDateTime start = LocalDateTime.parse(required(q.get("startTime")));
        LocalDateTime end = LocalDateTime.parse(required(q.get("endTime")));
        int count = Math.min(Integer.parseInt(required(q.get("getCount"))), 1000);
        JsonArray labels = new JsonArray();
        JsonArray series = new JsonArray();
        JsonObject values = project.getAsJsonObject("values");
        if (tag != null && values.has(tag) && !project.getAsJsonArray("noHistory").contains(new JsonPrimitive(tag))) {
            double value = values.get(tag).getAsDouble();
            long span = Duration.between(start, end).getSeconds();
            for (int i = 0; i < count; i++) {
                LocalDateTime time = start.plusSeconds(span * i / count);
                double hours = time.toEpochSecond(ZoneOffset.UTC) / 3600.0;
                labels.add(TIME.format(time));
                series.add(String.format(Locale.ROOT, "%.2f", value * (1 + 0.1 * Math.sin(hours))));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("labels", labels);
        reply.add("series", series);
        return json(reply);
    }

    /** The project as ProjectDescription. */
    private static JsonObject describe(JsonObject p) {
        return pick(p, "id", "projectName", "machineName", "machineType", "equipmentType", "graphTypeId",
                "onlineStatus", "addresses");
    }

    /** The project as MachineMessage, with both corporations written out. */
    private JsonObject machine(JsonObject p) {
        JsonObject m = pick(p, "id", "machineName", "projectName", "equipmentType", "graphTypeId", "addresses",
                "machineDetail");
        m.add("createCorp", find("corporations", p.get("createCorp").getAsString()));
        m.add("usingCorp", find("corporations", p.get("usingCorp").getAsString()));
        return m;
    }

    /** OS online, RS running, WS status text, EC error text, then one entry per tag. */
    private static JsonObject values(JsonObject p) {
        JsonObject v = new JsonObject();
        v.addProperty("OS", p.get("onlineStatus").getAsBoolean() ? "True" : "False");
        v.addProperty("RS", p.get("running").getAsBoolean() ? "True" : "False");
        v.addProperty("WS", p.get("status").getAsString());
        v.addProperty("EC", p.get("errorCode").getAsString());
        p.getAsJsonObject("values").entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        return v;
    }

    private JsonObject project(String id) {
        return find("projects", id);
    }

    /** The element of data's array whose "id" is id, or null. */
    private JsonObject find(String array, String id) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, from.get(key));
        }
        return o;
    }

    private static String password(JsonObject user) {
        return user.get("password").getAsString();
    }

    private static String required(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing parameter");
        }
        return value;
    }

    private Reply json(JsonElement e) {
        return new Reply(200, gson.toJson(e));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), UTF_8);
    }

    /** Parses "a=1&b=2" (a query or a form body), decoding each name and value. */
    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
        }
        return map;
    }

    /** Runs the server on args[0] (default 8080) and prints its URL. */
    public static void main(String[] args) {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }
}
