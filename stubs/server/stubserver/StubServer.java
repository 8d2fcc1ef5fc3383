// Stand-in for the platform's server (not reachable here): serves every ApiService path on this machine from server-data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replies use the envelope the app reads: {status:{code,msg}, result}. A session travels in the
 * "sessionId" header; an unknown or expired one is answered with code 93100. What the app sends
 * (favourites, recent shops, permissions, tokens, read marks, shares, uploads) is kept in memory and
 * can be read back through the accessors below.
 */
public class StubServer {
    public static final String DATA = "stubs/server/stubserver/server-data.json";
    static final String[] MEMBER_KEYS = {"id", "firstName", "lastName", "email", "phone", "defaultPayMethod", "memberCode", "pointsBalance", "headImageUrl"};
    static final String[] SHOP_VO_KEYS = {"id", "name", "closed", "distance", "street", "cityName", "stateName", "zipCode", "timeZone", "latitude", "longitude"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final Map<String, long[]> sessions = new HashMap<>();
    private final Map<Long, List<Long>> favorites = new HashMap<>();
    private final Map<Long, List<Long>> recents = new HashMap<>();
    private final Map<Long, JSONObject> permissions = new HashMap<>();
    private final Map<String, JSONObject> socialAccounts = new LinkedHashMap<>();
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> tokens = new ArrayList<>();
    private final List<JSONObject> readMarks = new ArrayList<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private int counter;

    public StubServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.server.data", DATA))), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("sessions")) {
            JSONObject s = (JSONObject) o;
            sessions.put(s.getString("id"), new long[]{s.getLongValue("memberId"), now + s.getLongValue("minutes") * 60000});
        }
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            favorites.put(m.getLong("id"), new ArrayList<>(m.getJSONArray("favoriteShopIds").toJavaList(Long.class)));
            recents.put(m.getLong("id"), new ArrayList<>(m.getJSONArray("recentShopIds").toJavaList(Long.class)));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The base URL the app's ApiClient points at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized List<Long> favorites(long memberId) { return new ArrayList<>(favorites.get(memberId)); }
    public synchronized List<Long> recents(long memberId) { return new ArrayList<>(recents.get(memberId)); }
    public synchronized JSONObject permissions(long memberId) { return permissions.get(memberId); }
    public synchronized List<JSONObject> tokens() { return new ArrayList<>(tokens); }
    public synchronized List<JSONObject> readMarks() { return new ArrayList<>(readMarks); }
    public synchronized List<JSONObject> shares() { return new ArrayList<>(shares); }
    public synchronized List<JSONObject> posts() { return new ArrayList<>(posts.values()); }
    public synchronized List<JSONObject> socialAccounts() { return new ArrayList<>(socialAccounts.values()); }
    public synchronized byte[] file(String name) { return files.get(name); }

    /** A reply with a status code other than 0 (or, with http != 200, an HTTP error). */
    static class Reply extends RuntimeException {
        final int code;
        final int http;

        Reply(int code, String msg) { this(code, msg, 200); }

        Reply(int code, String msg, int http) {
            super(msg);
            this.code = code;
            this.http = http;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (verb.equals("GET") && path.startsWith("/files/")) {
            out = fileBytes(path.substring(7));
            type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else {
            JSONObject st = new JSONObject();
            JSONObject env = new JSONObject();
            try {
                env.put("result", route(verb, path, query(ex.getRequestURI().getRawQuery()), body, ex));
                st.put("code", 0);
                st.put("msg", "success");
            } catch (Reply r) {
                st.put("code", r.code);
                st.put("msg", r.getMessage());
                status = r.http;
            } catch (RuntimeException e) {
                st.put("code", 500);
                st.put("msg", String.valueOf(e));
                status = 500;
            }
            env.put("status", st);
            out = env.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("traceId", "T" + (++counter));
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String verb, String path, Map<String, String> q, byte[] body, HttpExchange ex) throws IOException {
        String[] p = path.split("/");
        String last = p[p.length - 1];
        String key = verb + " " + path;
        switch (key) {
            case "POST /app/api/check-version/auto-login": return autoLogin(json(body));
            case "GET /app/api/shop-info": return shopInfo(Long.parseLong(q.get("shopId")), member(ex, false));
            case "GET /app/api/shop-list": return nearby(q, member(ex, false));
            case "POST /app/api/shop-list": return byLocation(q, json(body), member(ex, false));
            case "GET /api/app/config": return data.get("appConfig");
            // The app stores this call's result as its access token.
            case "GET /api/banner/list": return "AT-" + Long.toHexString(System.nanoTime());
            case "GET /api/member/info": return publicMember(memberData(member(ex, true)));
            case "GET /api/member/address/default": return defaultAddress(member(ex, true));
            case "GET /api/app/check": return notice(q.get("noticeId")).getString("html");
            case "GET /payment/config/get": member(ex, true); return data.get("paymentConfig");
            case "GET /api/popup/list": return popups(member(ex, false));
            case "GET /api/social-media/post/configuration": member(ex, true); return withBase(data.get("postSettings"));
            case "POST /api/social-media/post": return createPost(member(ex, true), ex, body);
            case "POST /api/social-media/information": return bindSocial(member(ex, true), json(body));
            case "POST /api/notice/mark-read": return markRead(q);
            case "POST /api/app/permission/update": permissions.put(member(ex, true), json(body)); return null;
            case "POST /api/notice/firebase/upload-token": return uploadToken(json(body));
            case "POST /api/member/upload": return uploadAvatar(member(ex, true), ex, body);
            default:
        }
        if (key.matches("(POST|DELETE) /api/member/favorite-shop/\\d+")) {
            return favorite(member(ex, true), Long.parseLong(last), verb.equals("POST"));
        } else if (key.startsWith("GET /api/shop/list/")) {
            return shopVoList(last);
        } else if (key.startsWith("GET /api/landing-page/findOne/")) {
            return find("landingPages", last);
        } else if (key.matches("POST /api/social-media/post/[^/]+/shared/[^/]+")) {
            return share(member(ex, true), p[4], last);
        } else if (key.startsWith("POST /api/social-media/information/unbind/")) {
            member(ex, true);
            if (socialAccounts.remove(last) == null) throw new Reply(40400, "account not found");
            return null;
        }
        throw new Reply(404, "no such path " + key, 404);
    }

    /** The member of the session sent; null when none is sent and none is required. */
    private Long member(HttpExchange ex, boolean required) {
        String sid = ex.getRequestHeaders().getFirst("sessionId");
        if (sid == null && !required) {
            return null;
        }
        long[] s = sid == null ? null : sessions.get(sid);
        if (s == null || s[1] < System.currentTimeMillis()) {
            throw new Reply(93100, "session invalid or expired");
        }
        return s[0];
    }

    private JSONObject autoLogin(JSONObject req) {
        if (!data.getString("appName").equals(req.getString("appName"))) throw new Reply(10001, "unknown app");
        JSONObject app = data.getJSONObject("app");
        int verNo = req.getIntValue("verNo");
        JSONObject r = new JSONObject();
        r.put("version", app.getString("version"));
        r.put("downloadUrl", app.getString("downloadUrl"));
        r.put("hasNewVersion", verNo < app.getIntValue("latestVersionCode"));
        r.put("forceUpdate", verNo < app.getIntValue("minVersionCode"));
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("authCode").equals(req.getString("authCode"))) {
                String sid = "S" + m.getLong("id") + "-" + (++counter);
                sessions.put(sid, new long[]{m.getLong("id"), System.currentTimeMillis() + 60 * 60000});
                r.put("sessionId", sid);
                r.put("authCode", m.getString("authCode"));
                r.put("member", publicMember(m));
                JSONObject meta = new JSONObject();
                meta.put("inProgressGroupOrder", m.getBooleanValue("inProgressGroupOrder"));
                r.put("meta", meta);
            }
        }
        return r;
    }

    private JSONObject shopInfo(long shopId, Long memberId) {
        JSONObject shop = find("shops", String.valueOf(shopId));
        if (memberId != null) {
            List<Long> recent = recents.get(memberId);
            recent.remove(Long.valueOf(shopId));
            recent.add(0, shopId);
        }
        return store(shop, null, null, memberId);
    }

    private JSONObject nearby(Map<String, String> q, Long memberId) {
        checkApp(q.get("appId"));
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        if (page < 1) throw new Reply(40000, "page starts at 1");
        List<JSONObject> all = stores(number(q.get("latitude")), number(q.get("longitude")), memberId);
        int size = data.getIntValue("pageSize");
        JSONObject r = new JSONObject();
        r.put("shopList", all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size())));
        r.put("favoriteShopIds", memberId == null ? new ArrayList<>() : favorites.get(memberId));
        r.put("recentShopIds", memberId == null ? new ArrayList<>() : recents.get(memberId));
        return r;
    }

    /** Shops that deliver, nearest first; whetherDelivery tells if the point is within the radius. */
    private List<JSONObject> byLocation(Map<String, String> q, JSONObject address, Long memberId) {
        checkApp(q.get("appId"));
        Double lat = number(address.getString("latitude"));
        Double lng = number(address.getString("longitude"));
        if (lat == null || lng == null) throw new Reply(40000, "latitude and longitude are required");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : stores(lat, lng, memberId)) {
            JSONObject delivery = s.getJSONObject("deliveryConfig");
            if (delivery != null && delivery.getBooleanValue("enable")) {
                s.put("fromDelivery", true);
                s.put("whetherDelivery", s.getDoubleValue("miles") <= delivery.getDoubleValue("maximumRadius"));
                list.add(s);
            }
        }
        return list;
    }

    private List<JSONObject> stores(Double lat, Double lng, Long memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("shops")) {
            list.add(store((JSONObject) o, lat, lng, memberId));
        }
        if (lat != null && lng != null) {
            list.sort(Comparator.comparingDouble(s -> s.getDoubleValue("distance")));
        }
        return list;
    }

    /** A Store as the app reads it: id as a string, open state from hours and closures now. */
    private JSONObject store(JSONObject shop, Double lat, Double lng, Long memberId) {
        JSONObject s = new JSONObject(new LinkedHashMap<>(shop));
        s.remove("closures");
        s.put("id", shop.getString("id"));
        String address = shop.getString("street") + ", " + shop.getString("cityName") + ", " + shop.getString("stateName") + " " + shop.getString("zipCode");
        s.put("address", address);
        s.put("addressDescription", address);
        openState(shop, s, System.currentTimeMillis());
        if (lat != null && lng != null) {
            double meters = distance(lat, lng, shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"));
            double miles = Math.round(meters / 1609.344 * 10) / 10.0;
            s.put("distance", meters);
            s.put("miles", miles);
            s.put("outRange", miles > data.getDoubleValue("outRangeMiles"));
        }
        s.put("favorite", memberId != null && favorites.get(memberId).contains(shop.getLong("id")));
        return s;
    }

    /** Open now: closeTime is the end of the current period; closed: nextOpenTime is the next start within a week. */
    static void openState(JSONObject shop, JSONObject out, long now) {
        ZoneId zone = ZoneId.of(shop.getString("timeZone"));
        LocalDate today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        JSONArray closures = shop.containsKey("closures") ? shop.getJSONArray("closures") : new JSONArray();
        Long closeTime = null;
        Long nextOpen = null;
        search:
        for (int d = 0; d < 8; d++) {
            LocalDate day = today.plusDays(d);
            if (closures.contains(day.toString())) continue;
            for (Object o : shop.getJSONArray("shopBusinessDayList")) {
                JSONObject dayVo = (JSONObject) o;
                if (dayVo.getIntValue("weekDay") != day.getDayOfWeek().getValue() || !"OPEN".equals(dayVo.getString("status"))) continue;
                for (Object h : dayVo.getJSONArray("hourList")) {
                    long start = day.atStartOfDay(zone).plusMinutes(((JSONObject) h).getIntValue("startTime")).toInstant().toEpochMilli();
                    long end = day.atStartOfDay(zone).plusMinutes(((JSONObject) h).getIntValue("endTime")).toInstant().toEpochMilli();
                    if (end <= now) continue;
                    if (start <= now) closeTime = end; else nextOpen = start;
                    break search;
                }
            }
        }
        out.put("closed", closeTime == null);
        out.put("closeTime", closeTime);
        out.put("nextOpenTime", nextOpen);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    /** api/shop/list/{oid}: ShopVo entries, nextOpenTime as a string of milliseconds. */
    private List<JSONObject> shopVoList(String appId) {
        checkApp(appId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : stores(null, null, null)) {
            JSONObject vo = new JSONObject();
            for (String k : SHOP_VO_KEYS) vo.put(k, s.get(k));
            vo.put("id", s.getLong("id"));
            vo.put("nextOpenTime", s.getLong("nextOpenTime") == null ? null : String.valueOf(s.getLong("nextOpenTime")));
            list.add(vo);
        }
        return list;
    }

    private Object favorite(long memberId, long shopId, boolean add) {
        find("shops", String.valueOf(shopId));
        List<Long> list = favorites.get(memberId);
        list.remove(Long.valueOf(shopId));
        if (add) list.add(shopId);
        return null;
    }

    private JSONObject defaultAddress(long memberId) {
        JSONObject address = memberData(memberId).getJSONObject("defaultAddress");
        if (address == null) throw new Reply(40400, "no default address");
        return address;
    }

    private List<Object> popups(Long memberId) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("popups")) {
            if (memberId != null || !((JSONObject) o).getBooleanValue("memberOnly")) list.add(o);
        }
        return list;
    }

    private JSONObject notice(String id) {
        if (id == null) throw new Reply(40000, "noticeId is required");
        return find("notices", id);
    }

    private Object markRead(Map<String, String> q) {
        notice(q.get("noticeId"));
        JSONObject mark = new JSONObject();
        mark.putAll(q);
        readMarks.add(mark);
        return null;
    }

    private Object uploadToken(JSONObject body) {
        checkApp(body.getString("appId"));
        if (body.getString("token") == null) throw new Reply(40000, "token is required");
        tokens.add(body);
        return null;
    }

    private JSONObject bindSocial(long memberId, JSONObject account) {
        account.put("id", "SA" + (++counter));
        account.put("memberId", memberId);
        socialAccounts.put(account.getString("id"), account);
        return account;
    }

    private Object share(long memberId, String postId, String channel) {
        if (!posts.containsKey(postId)) throw new Reply(40400, "post not found");
        JSONObject s = new JSONObject();
        s.put("memberId", memberId);
        s.put("postId", postId);
        s.put("sharedChannel", channel);
        shares.add(s);
        return null;
    }

    private JSONObject uploadAvatar(long memberId, HttpExchange ex, byte[] body) {
        Part file = null;
        for (Part part : Part.parse(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
            if ("file".equals(part.name)) file = part;
        }
        if (file == null) throw new Reply(40000, "file is required");
        JSONObject r = new JSONObject();
        r.put("url", keep("avatar-" + memberId + "-" + (++counter) + "-" + file.filename, file.data));
        memberData(memberId).put("headImageUrl", r.getString("url"));
        return r;
    }

    /** "post" holds the post JSON; "file" a nested multipart whose files fill the images without a URL, in order. */
    private JSONObject createPost(long memberId, HttpExchange ex, byte[] body) {
        JSONObject post = null;
        List<String> urls = new ArrayList<>();
        for (Part part : Part.parse(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
            if ("post".equals(part.name)) {
                post = JSON.parseObject(new String(part.data, StandardCharsets.UTF_8));
            } else if ("file".equals(part.name)) {
                for (Part f : Part.parse(part.headers.get("content-type"), part.data)) {
                    urls.add(keep("post-" + (++counter) + "-" + f.filename, f.data));
                }
            }
        }
        if (post == null) throw new Reply(40000, "post is required");
        JSONArray images = post.containsKey("images") ? post.getJSONArray("images") : new JSONArray();
        for (Object o : images) {
            JSONObject image = (JSONObject) o;
            if (image.getString("imageUrl") == null && !urls.isEmpty()) image.put("imageUrl", urls.remove(0));
        }
        post.put("id", "P" + (++counter));
        post.put("memberId", memberId);
        posts.put(post.getString("id"), post);
        return post;
    }

    private String keep(String name, byte[] bytes) {
        files.put(name, bytes);
        return url() + "files/" + name;
    }

    /** Stored uploads, or a plain coloured square for the sample images the data file names. */
    private byte[] fileBytes(String name) throws IOException {
        if (files.containsKey(name) || !name.startsWith("sample-")) return files.get(name);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Math.abs(name.hashCode()) % 200, 120, 160).getRGB();
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Object withBase(Object json) {
        return JSON.parse(JSON.toJSONString(json).replace("{base}", url()));
    }

    private void checkApp(String appId) {
        if (!data.getString("appId").equals(appId)) throw new Reply(10002, "unknown appId " + appId);
    }

    private JSONObject memberData(long id) {
        return find("members", String.valueOf(id));
    }

    private static JSONObject publicMember(JSONObject m) {
        JSONObject r = new JSONObject();
        for (String k : MEMBER_KEYS) r.put(k, m.get(k));
        return r;
    }

    private JSONObject find(String list, String id) {
        for (Object o : data.getJSONArray(list)) {
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        throw new Reply(40400, list + " " + id + " not found");
    }

    private static JSONObject json(byte[] body) {
        JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        if (o == null) throw new Reply(40000, "a JSON body is required");
        return o;
    }

    private static Double number(String s) {
        return s == null || s.isEmpty() ? null : Double.valueOf(s);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One part of a multipart body: its headers (lower-case names), form name, file name and bytes. */
    static class Part {
        final Map<String, String> headers = new HashMap<>();
        String name;
        String filename;
        byte[] data;

        static List<Part> parse(String contentType, byte[] body) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
            if (!b.find()) throw new Reply(40000, "multipart body expected");
            byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
            while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
                int end = indexOf(body, delimiter, headEnd + 4);
                Part part = new Part();
                for (String line : new String(body, pos + 2, headEnd - pos - 2, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) part.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                String disposition = String.valueOf(part.headers.get("content-disposition"));
                Matcher name = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(disposition);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(disposition);
                part.name = name.find() ? name.group(1) : null;
                part.filename = file.find() ? file.group(1) : null;
                part.data = Arrays.copyOfRange(body, headEnd + 4, end);
                parts.add(part);
                pos = end + delimiter.length;
            }
            return parts;
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            throw new Reply(40000, "malformed multipart body");
        }
    }

    /** Starts the stand-in: java stubserver.StubServer [port] (8080 by default). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Server stand-in at " + server.url() + " (data " + System.getProperty("stub.server.data", DATA) + ")");
    }
}
