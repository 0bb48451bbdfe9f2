// Stand-in for the app's backend server (not in this repo): the core of a small working replacement on the JDK's
// own HTTP server, bound to 127.0.0.1, with its state in memory, seeded from seed.json next to this class.
// It routes "/<version>/<api path>" to the endpoints the area classes (HomeArea, LoginArea, CarArea, ChatArea)
// register, parses form and multipart bodies, answers every call with the envelope of
// com.talveria.app.http.model.HttpData ({"code","msg","data"}), keeps users and tokens, and serves /files/.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talveria.app.http.model.HttpData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On start, builds its state from seed.json, calls a static register(Backend) on each area class
 * that can be loaded (missing ones are skipped), and only then opens the loopback server. Each
 * call other than /files/ picks its handler by the path after the first segment, parses query and
 * body into a Request, and runs the handler while holding this object's lock, so calls change the
 * shared maps one at a time. A thrown Fail becomes its code and message in the envelope, and any
 * other exception gives HTTP 500. requireUpdate affects only the next routed call, which gets the
 * version record instead of running its handler.
 */
public class Backend {

    static final int PAGE_SIZE = 20;
    static final String[] AREAS = {"HomeArea", "LoginArea", "CarArea", "ChatArea"};

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final JsonObject seed;
    private HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    // State, all guarded by this object's lock.
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> closedTokens = new HashSet<>();
    final Map<Integer, Brand> brands = new LinkedHashMap<>();
    final Map<String, Series> series = new LinkedHashMap<>();
    final Map<String, Model> models = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, Purchase> purchases = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    /** "viewer/other" -> id of the last message the viewer deleted from that conversation */
    final Map<String, Long> cleared = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<Map<String, String>> statEvents = new ArrayList<>();
    final Map<String, Integer> adClicks = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, Channel> channels = new HashMap<>();
    JsonObject version;
    /** Set by tests: the next call answers 426 (update required) with the version record. */
    private boolean updateRequired;
    private long nextId = 10000;

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A failed call: code 400 with a message the app shows, 401 token failure, 402 tip-logout (data: an empty object). */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    static class User {
        String uid, phone, phoneCode, name, avatar, email, countryId, city, identity, currency, password, pushId, pushEmail;
        boolean kefu, safetyCheck, mustSetPwd;
        int vip;
        List<JsonObject> tags = new ArrayList<>();
        JsonObject vipPower;
        List<String> phrases = new ArrayList<>();
        Set<String> collects = new HashSet<>();
        long lastSeen;
    }

    static class Brand {
        int pbid;
        String name, letter, pic;
        boolean hot;
    }

    static class Series {
        String psid, name, group;
        int pbid;
    }

    static class Model {
        String mid, psid, name, year;
        long guideprice;
    }

    static class Car {
        String id, uid, mid, color, inColor, nylx, currency, priceExw, priceFob, priceCip, priceDaf, video;
        int status, minutesAgo;
        List<String> imgs = new ArrayList<>();
        long time;
    }

    static class Purchase {
        String id, uid, mid, color, countryId, count, timelimit, remark;
        int quotes, minutesAgo;
        long time;
    }

    static class Message {
        long id, time;
        String from, to, content;
        int type2, minutesAgo;
        JsonObject extra;
        boolean read;
    }

    static class Sms {
        String phoneCode, code, ticket;
        long expires;
        boolean verified;
    }

    static class Channel {
        String id, a, b;
        Set<String> joined = new HashSet<>();
        long start;
    }

    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One call: its form values, uploaded files and the token header. */
    public static final class Request {
        final Backend backend;
        final Map<String, String> params;
        final Map<String, Upload> files;
        final String token;

        Request(Backend backend, Map<String, String> params, Map<String, Upload> files, String token) {
            this.backend = backend;
            this.params = params;
            this.files = files;
            this.token = token;
        }

        /** The form value, "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int page() {
            return Math.max(1, intParam("page", 1));
        }

        /** The signed-in user, or null when the token is empty or not valid. */
        public User user() {
            String uid = backend.tokens.get(token);
            User u = uid == null ? null : backend.users.get(uid);
            if (u != null) {
                u.lastSeen = now();
            }
            return u;
        }

        public User requireUser() {
            if (backend.closedTokens.contains(token)) {
                throw new Fail(HttpData.CODE_TIP_LOGOUT, "This account has been closed.");
            }
            User u = user();
            if (u == null) {
                throw new Fail(HttpData.CODE_TOKEN_FAILURE, "Please sign in again.");
            }
            return u;
        }
    }

    Backend() {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("server/seed.json is not on the class path next to server.Backend");
        }
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        for (User u : list("users", User.class)) {
            users.put(u.uid, u);
        }
        for (Brand b : list("brands", Brand.class)) {
            brands.put(b.pbid, b);
        }
        for (Series s : list("series", Series.class)) {
            series.put(s.psid, s);
        }
        for (Model m : list("models", Model.class)) {
            models.put(m.mid, m);
        }
        for (Car c : list("cars", Car.class)) {
            c.time = now - c.minutesAgo * 60L;
            cars.put(c.id, c);
        }
        for (Purchase p : list("purchases", Purchase.class)) {
            p.time = now - p.minutesAgo * 60L;
            purchases.put(p.id, p);
        }
        for (Message m : list("messages", Message.class)) {
            m.id = nextId();
            m.time = now - m.minutesAgo * 60L;
            messages.add(m);
        }
        version = seed.getAsJsonObject("version").deepCopy();
    }

    private <T> List<T> list(String key, Class<T> type) {
        return gson.fromJson(seed.get(key), TypeToken.getParameterized(List.class, type).getType());
    }

    /** Starts a stand-in on a free port of 127.0.0.1. */
    public static Backend start() throws IOException {
        return start(0);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        for (String area : AREAS) {
            try {
                Class.forName("server." + area).getDeclaredMethod("register", Backend.class).invoke(null, b);
            } catch (ClassNotFoundException e) {
                // that area is not brought in yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.http.createContext("/", b::serve);
        b.http.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
    }

    /** Adds an endpoint, e.g. route("/index/home", ...). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---- what tests read and set ----

    /** The SMS code last sent to this phone number, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** Signs in the user with this phone number and returns a new token. */
    public synchronized String signIn(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user with phone " + phone);
        }
        return newToken(u);
    }

    /** Adds a user with this phone number and name (tests that need many users); returns the uid. */
    public synchronized String addUser(String phone, String name) {
        User u = new User();
        u.uid = String.valueOf(nextId());
        u.phone = phone;
        u.phoneCode = "86";
        u.name = name;
        u.avatar = seed.get("defaultAvatar").getAsString();
        users.put(u.uid, u);
        return u.uid;
    }

    public synchronized String uid(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.uid;
    }

    public synchronized String pushId(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.pushId;
    }

    public synchronized String pushEmail(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.pushEmail;
    }

    /** Every stat event kept: event_name, ext, create_time, device_screen, devicex, devicey and uid ("" signed out). */
    public synchronized List<Map<String, String>> statEvents() {
        return new ArrayList<>(statEvents);
    }

    public synchronized int adClicks(String bannerId) {
        return adClicks.getOrDefault(bannerId, 0);
    }

    /** The bytes of a file the stand-in holds (uploads), or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Keeps bytes as a file the stand-in serves, as an upload would, and returns its URL. */
    public synchronized String holdFile(String name, byte[] bytes) {
        return fileUrl(keepFile(name, bytes));
    }

    public synchronized List<String> fileNames() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized void setVersion(String version, int type, String content, String url) {
        this.version.addProperty("version", version);
        this.version.addProperty("type", type);
        this.version.addProperty("content", content);
        this.version.addProperty("url", url);
    }

    /** The app sends no version of its own: a test asks that the next call be refused as from an outdated app. */
    public synchronized void requireUpdate() {
        updateRequired = true;
    }

    // ---- shared helpers of the areas ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized long nextId() {
        return ++nextId;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String newToken(User u) {
        String token = randomHex(16);
        tokens.put(token, u.uid);
        return token;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String text(String key) {
        return seed.getAsJsonObject("texts").get(key).getAsString();
    }

    JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key).deepCopy();
    }

    /** A JSON object from key, value pairs; values are JSON elements, strings, numbers, booleans or beans. Nulls are left out. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
            }
        }
        return o;
    }

    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    JsonObject pageBean(int page, int total) {
        return obj("page", page, "pageSize", PAGE_SIZE, "nextPage", page * PAGE_SIZE < total ? page + 1 : 0, "total", total);
    }

    static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epochSeconds * 1000));
    }

    static String h5(String path) {
        return "talveria://open/htmlcontainer?url=" + URLEncoder.encode(path, StandardCharsets.UTF_8);
    }

    String userRoute(String uid) {
        return h5("/car/carUser/carUserInfo?nav=1&uid=" + uid);
    }

    String country(String id) {
        for (JsonElement c : seed.getAsJsonArray("countries")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    String area(User u) {
        String c = country(u.countryId);
        return c == null ? u.city : c + " · " + u.city;
    }

    String money(String currency, String amount) {
        JsonElement symbol = seed.getAsJsonObject("currencySymbols").get(currency);
        return (symbol == null ? currency + " " : symbol.getAsString()) + new DecimalFormat("#,##0.##").format(Double.parseDouble(amount));
    }

    Series seriesOf(String mid) {
        return series.get(models.get(mid).psid);
    }

    Brand brandOf(String mid) {
        return brands.get(seriesOf(mid).pbid);
    }

    /** Whether a car's model lies under mid (a model, series or brand id of the mid tree); "" and "0" match all. */
    boolean underMid(Car c, String mid) {
        if (mid.isEmpty() || mid.equals("0")) {
            return true;
        }
        return c.mid.equals(mid) || models.get(c.mid).psid.equals(mid) || String.valueOf(seriesOf(c.mid).pbid).equals(mid);
    }

    String carTitle(Car c) {
        Model m = models.get(c.mid);
        return brandOf(c.mid).name + " " + m.year + " " + m.name;
    }

    String colorName(String group, String v) {
        for (JsonElement e : seed.getAsJsonObject("colors").getAsJsonArray(group)) {
            if (e.getAsJsonObject().get("v").getAsString().equals(v)) {
                return e.getAsJsonObject().get("k").getAsString();
            }
        }
        return v;
    }

    String guidePrice(String mid) {
        return text("guidePrice") + " " + money("CNY", String.valueOf(models.get(mid).guideprice));
    }

    /** Trade terms with a price above 0, in the order EXW, FOB, CIP, DAF. */
    static List<String[]> terms(Car c) {
        List<String[]> out = new ArrayList<>();
        String[][] all = {{"EXW", c.priceExw}, {"FOB", c.priceFob}, {"CIP", c.priceCip}, {"DAF", c.priceDaf}};
        for (String[] t : all) {
            if (Double.parseDouble(t[1]) > 0) {
                out.add(t);
            }
        }
        return out;
    }

    String priceType(Car c) {
        List<String[]> t = terms(c);
        return t.isEmpty() ? "" : t.get(0)[0] + " ";
    }

    String price(Car c) {
        List<String[]> t = terms(c);
        return t.isEmpty() ? "" : money(c.currency, t.get(0)[1]);
    }

    String support(Car c) {
        StringBuilder sb = new StringBuilder();
        for (String[] t : terms(c)) {
            sb.append(sb.length() == 0 ? "" : "/").append(t[0]);
        }
        return sb.toString();
    }

    String carDesc(Car c) {
        return models.get(c.mid).year + " · " + colorName("exterior", c.color) + "/" + colorName("interior", c.inColor);
    }

    String carRoute(String carId) {
        return h5("/car/carDetail/carInfoDetail?nav=0&carId=" + carId);
    }

    /** The messages between viewer and other that the viewer has not deleted, oldest first. */
    List<Message> conversation(String viewer, String other) {
        long hidden = cleared.getOrDefault(viewer + "/" + other, 0L);
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.id > hidden && (m.from.equals(viewer) && m.to.equals(other) || m.from.equals(other) && m.to.equals(viewer))) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized int unread(String viewer, String other) {
        int n = 0;
        for (Message m : conversation(viewer, other)) {
            if (m.to.equals(viewer) && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** The uids the viewer has a visible conversation with, latest first. */
    List<String> partners(String viewer) {
        List<String> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            String other = m.from.equals(viewer) ? m.to : m.to.equals(viewer) ? m.from : null;
            if (other != null && !out.contains(other) && users.containsKey(other) && !conversation(viewer, other).isEmpty()) {
                out.add(other);
            }
        }
        return out;
    }

    static String preview(Message m) {
        switch (m.type2) {
            case 1:
                return "[Image]";
            case 2:
                return "[Car]";
            case 3:
                return "[Purchase request]";
            case 4:
                return "[File]";
            case 7:
                return "[Voice]";
            case 8:
                return "[Video]";
            case 9:
                return "[Voice call]";
            default:
                return m.content;
        }
    }

    /** Keeps bytes as a file and returns its name; GET /files/<name> serves it. */
    String keepFile(String name, byte[] bytes) {
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = nextId() + "-" + (safe.isEmpty() ? "file" : safe);
        files.put(stored, bytes);
        return stored;
    }

    String fileUrl(String stored) {
        return url() + "files/" + stored;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            int slash = path.indexOf('/', 1);
            Handler handler = routes.get(slash < 0 ? "" : path.substring(slash));
            Map<String, String> params = new HashMap<>();
            Map<String, Upload> uploads = new HashMap<>();
            parseBody(ex, params, uploads);
            String token = ex.getRequestHeaders().getFirst("token");
            Request r = new Request(this, params, uploads, token == null ? "" : token);
            JsonObject envelope;
            if (handler == null) {
                envelope = envelope(400, "Unknown endpoint " + path, null);
            } else {
                try {
                    Object data;
                    boolean outdated;
                    synchronized (this) {
                        outdated = updateRequired;
                        updateRequired = false;
                        data = outdated ? version.deepCopy() : handler.handle(r);
                    }
                    envelope = outdated ? envelope(HttpData.CODE_UPDATE_APP, "Please update the app.", data)
                            : envelope(HttpData.CODE_SUCCEED, "success", data);
                } catch (Fail f) {
                    // the server's 402 notice carries its data as an object, as a success does
                    envelope = envelope(f.code, f.getMessage(), f.code == HttpData.CODE_TIP_LOGOUT ? new JsonObject() : null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    /** GET /files/<name> serves a held file; PUT or POST /files/upload?name=x keeps the raw body and answers its url. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        if (name.equals("upload") && !ex.getRequestMethod().equals("GET")) {
            Map<String, String> query = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String stored;
            synchronized (this) {
                stored = keepFile(query.getOrDefault("name", "file"), readAll(ex.getRequestBody()));
            }
            JsonObject data = obj("url", fileUrl(stored), "path", stored);
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(envelope(HttpData.CODE_SUCCEED, "success", data)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = file(URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseBody(HttpExchange ex, Map<String, String> params, Map<String, Upload> uploads) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), params, uploads);
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> uploads) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string search.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (s.startsWith("--", start)) {
                break;
            }
            start += 2;
            int end = s.indexOf("\r\n" + delimiter, start);
            int split = s.indexOf("\r\n\r\n", start);
            if (end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = s.substring(start, split);
            byte[] content = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    uploads.put(name, new Upload(filename, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
