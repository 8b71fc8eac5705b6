// Stand-in for the backend servers (test source root, not shipped with the app); see the class comment.
package com.galtevel.playersuc.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend (routing, licence, content, Xtream, update and order servers), on 127.0.0.1:8090.
 * It answers every path of the Retrofit interfaces in net/ from stubs/server/stub-data.json and the request,
 * programme times from the clock, stream URLs as HLS playlists, /checkip, the PayPal web-flow pages and a
 * generated PNG per image URL. The activation-code login and sync_code/get always refuse; every order answers
 * unpaid.
 */
public class StubServer {
    public static final int PORT = 8090;
    private static final Gson gson = new Gson();
    private static final DateTimeFormatter EPG = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private static boolean started;
    private static boolean log;
    private static JsonObject data;

    /** Starts the server once; if the port is already bound, a stub server is assumed to be there. */
    public static synchronized void ensureStarted() {
        if (started) return;
        started = true;
        try {
            start();
        } catch (BindException e) {
            // another instance serves the port
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        log = true;
        start();
        System.out.println("Stub server on http://127.0.0.1:" + PORT + "/");
    }

    private static void start() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/stub-data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Object reply = reply(ex.getRequestURI().getPath(), q, base, ex);
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String) {
                String s = (String) reply;
                send(ex, 200, s.startsWith("#EXTM3U") ? "application/vnd.apple.mpegurl"
                        : s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
                        s.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object reply(String path, Map<String, String> q, String base, HttpExchange ex) throws IOException {
        String code = q.getOrDefault("code", "");
        if (path.endsWith("/authcheck.php")) {
            JsonObject e = obj("type", "003", "countryCode", "US", "countryName", "United States", "city", "Springfield",
                    "postcode", "12345", "stats", "IL", "id", "stand-in-paypal-client", "key", "stand-in-paypal-key");
            for (String k : new String[]{"RenewUrl", "PayUrl", "AuthUrl", "AuthUrl2", "LivechannelUrl", "VodChannelUrl", "UpdateUrl"}) {
                e.addProperty(k, base);
            }
            return e;
        }
        if (path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/") || path.startsWith("/timeshift/")) {
            return playlist(path);
        }
        if (path.startsWith("/img/")) {
            return png(path);
        }
        switch (path) {
            case "/IudtvApi/authlogin": // licence: no code is valid here
                return obj("codeInfo", obj("status", 0), "msg", "Activation code refused");
            case "/sync_code/get":
                return obj("status", 0, "old_code", code, "new_code", "");
            case "/IudtvApi/getcode":
                return obj("codename", code, "codepass", Integer.toHexString(code.hashCode()));
            case "/IudtvApi/getLiveCategory":
                return obj("data", cats("liveCats", 200));
            case "/IudtvApi/getAllLiveChanel":
                return obj("data", channels(base));
            case "/IudtvApi/getVodCategory":
                return obj("data", "1".equals(q.get("type")) ? seriesCats(base) : cats("filmCats", 202));
            case "/IudtvApi/getAllVodChanel":
                return obj("channels", vod(base));
            case "/player_api.php":
                switch (q.getOrDefault("action", "")) {
                    case "get_vod_info":
                        return movieInfo(base, q.get("vod_id"));
                    case "get_simple_data_table":
                        return obj("epg_listings", listings(q.get("stream_id")));
                    default:
                        return null;
                }
            case "/xmltv.php":
                return obj("programmes", guide());
            case "/sub/sub_version.json":
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                v.addProperty("updateUrl", base + "sub/playersuc-" + v.get("versionName").getAsString() + ".apk");
                return v;
            case "/product/post":
                return obj("status", 1, "data", data.get("products"), "gateway_list", obj(
                        "Eccpay", obj("gateway_status", "1"),
                        "Paypal", obj("gateway_status", "1", "paypal_client_id", "stand-in-paypal-client", "key_method", "sandbox"),
                        "Stripe", obj("gateway_status", "1", "strip_publish_key", "pk_test_stand_in")));
            case "/order/eccpay_api":
            case "/order/post":
            case "/order/paypal_api": // billing stand-in: nothing is ever paid
                return obj("resultStatusCode", "EXECUTE_FAIL", "resultMessage", "Payment declined",
                        "payment_message", "Payment declined: stand-in server, nothing is charged",
                        "oldCode", q.get("old_code"), "newCode", "", "redirectUrl", "");
            case "/order/onlinepaypal_api":
                return obj("status", 1, "payment_url", page("PayPal checkout (stand-in)",
                        "<p>Order " + esc(q.get("orders_id")) + ": " + esc(q.get("product_name")) + ", "
                                + esc(q.get("product_price")) + " " + esc(q.get("currency")) + "</p>"
                                + "<form action=\"" + base + "order/pc_checkout\" method=\"get\">"
                                + "<input type=\"hidden\" name=\"orders_id\" value=\"" + esc(q.get("orders_id")) + "\">"
                                + "<input type=\"hidden\" name=\"amount\" value=\"" + esc(q.get("product_price")) + " " + esc(q.get("currency")) + "\">"
                                + "<button type=\"submit\">Continue to PayPal</button></form>"));
            case "/order/pc_checkout":
                return page("PayPal (stand-in)", "<p>Pay " + esc(q.get("amount")) + " for order " + esc(q.get("orders_id")) + "</p>"
                        + "<p><a href=\"" + base + "order/pc_return?orders_id=" + esc(q.get("orders_id")) + "\">Pay now</a></p>"
                        + "<p><a href=\"" + base + "order/pc_cancel?orders_id=" + esc(q.get("orders_id")) + "\">Cancel</a></p>");
            case "/order/pc_return":
                return page("Payment result", "<pre>" + esc(gson.toJson(obj("status", 1, "resultStatusCode", "EXECUTE_FAIL",
                        "resultMessage", "Payment not completed: stand-in server, nothing is charged"))) + "</pre>");
            case "/order/pc_cancel":
                return page("Payment cancelled", "<p>Order " + esc(q.get("orders_id")) + " cancelled.</p>");
            case "/checkip":
                return ex.getRemoteAddress().getAddress().getHostAddress();
            case "/agent":
                return gson.toJson(obj("tvcode", q.get("tvcode"), "require", q.get("require"), "ads", new JsonArray()));
            default:
                return null;
        }
    }

    /** A JSON object of key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray cats(String key, long parentId) {
        JsonArray a = data.getAsJsonArray(key).deepCopy();
        for (JsonElement c : a) c.getAsJsonObject().addProperty("parentId", parentId);
        return a;
    }

    private static JsonArray seriesCats(String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            a.add(obj("categoryId", s.get("categoryId"), "categoryName", s.get("categoryName"), "parentId", 201,
                    "cover", base + "img/" + s.get("categoryId") + ".png", "plot", s.get("plot")));
        }
        return a;
    }

    private static JsonArray channels(String base) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("channelNumber", ++n);
            c.addProperty("channelUrl", base + "live/" + c.get("channelId") + ".m3u8");
            a.add(c);
        }
        return a;
    }

    /** Films and episodes (episode id = series id * 100 + season * 10 + episode). */
    private static JsonArray vod(String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("films")) {
            JsonObject f = e.getAsJsonObject();
            String id = f.get("channelId").getAsString();
            a.add(obj("channelId", f.get("channelId"), "channelTitle", f.get("channelTitle"), "catId", f.get("catId"),
                    "channelUrl", base + "movie/" + id + ".m3u8", "channelType", "movie", "series", "", "sets", "",
                    "icon", base + "img/" + id + ".png"));
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            long sid = s.get("categoryId").getAsLong();
            for (int season = 1; season <= s.get("seasons").getAsInt(); season++) {
                for (int ep = 1; ep <= s.get("episodes").getAsInt(); ep++) {
                    long id = sid * 100 + season * 10 + ep;
                    a.add(obj("channelId", id, "channelTitle", s.get("categoryName").getAsString() + " S" + season + "E" + ep,
                            "catId", sid, "channelUrl", base + "series/" + id + ".m3u8", "channelType", "series",
                            "series", String.valueOf(season), "sets", String.valueOf(ep), "icon", base + "img/" + sid + ".png"));
                }
            }
        }
        return a;
    }

    private static JsonObject find(String list, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject movieInfo(String base, String id) {
        JsonObject f = find("films", "channelId", String.valueOf(id));
        if (f == null) return new JsonObject();
        int min = f.get("duration").getAsInt();
        return obj("info", obj("name", f.get("channelTitle"), "plot", f.get("plot"), "genre", f.get("genre"),
                "director", f.get("director"), "cast", f.get("cast"), "releasedate", f.get("releasedate"),
                "rating", f.get("rating"), "movie_image", base + "img/" + id + ".png",
                "duration", String.format("%02d:%02d:00", min / 60, min % 60)));
    }

    /** A channel's programmes from two days ago to the end of today; slots of 30, 60 or 90 minutes. */
    private static JsonArray listings(String stream) {
        JsonArray a = new JsonArray();
        JsonObject c = find("channels", "channelId", String.valueOf(stream));
        if (c == null) return a;
        ZonedDateTime today = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        long now = System.currentTimeMillis() / 1000;
        for (ZonedDateTime[] p : slots(c, today.minusDays(2), today.plusDays(1))) {
            long start = p[0].toEpochSecond(), stop = p[1].toEpochSecond();
            a.add(obj("title", title(c, start), "start", EPG.format(p[0]), "end", EPG.format(p[1]),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(stop),
                    "has_archive", c.get("tv_archive").getAsInt() == 1 && stop <= now ? 1 : 0));
        }
        return a;
    }

    /** Today's programmes of every channel. */
    private static JsonArray guide() {
        JsonArray a = new JsonArray();
        ZonedDateTime today = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            for (ZonedDateTime[] p : slots(c, today, today.plusDays(1))) {
                a.add(obj("channelTitle", c.get("channelTitle"), "title", title(c, p[0].toEpochSecond()),
                        "startTime", XMLTV.format(p[0]), "endTime", XMLTV.format(p[1])));
            }
        }
        return a;
    }

    private static Iterable<ZonedDateTime[]> slots(JsonObject c, ZonedDateTime from, ZonedDateTime to) {
        List<ZonedDateTime[]> l = new ArrayList<>();
        int minutes = 30 * (1 + c.get("channelId").getAsInt() % 3);
        for (ZonedDateTime t = from; t.isBefore(to); t = t.plusMinutes(minutes)) {
            l.add(new ZonedDateTime[]{t, t.plusMinutes(minutes)});
        }
        return l;
    }

    private static String title(JsonObject c, long start) {
        JsonArray titles = data.getAsJsonArray("programmes");
        return titles.get((int) ((start / 1800 + c.get("channelId").getAsLong()) % titles.size())).getAsString();
    }

    /**
     * HLS playlist: live/{id}.m3u8 without end; movie/{id}, series/{id} and
     * timeshift/{user}/{pass}/{minutes}/{start}/{id}.m3u8 with #EXT-X-ENDLIST, the #EXTINF summing to the length.
     */
    private static String playlist(String path) {
        String[] p = path.split("/");
        String id = p[p.length - 1].replace(".m3u8", "");
        long seconds;
        JsonObject c = find("channels", "channelId", id);
        if (p[1].equals("live")) {
            if (c == null) return null;
            long seq = System.currentTimeMillis() / 10000;
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
            for (int i = 0; i < 3; i++) sb.append("#EXTINF:10.0,\n").append(id).append("_").append(seq + i).append(".ts\n");
            return sb.toString();
        } else if (p[1].equals("timeshift")) {
            if (p.length != 7 || c == null || c.get("tv_archive").getAsInt() != 1) return null;
            seconds = Long.parseLong(p[4]) * 60;
        } else if (p[1].equals("movie")) {
            JsonObject f = find("films", "channelId", id);
            if (f == null) return null;
            seconds = f.get("duration").getAsLong() * 60;
        } else {
            JsonObject s = id.length() > 2 ? find("series", "categoryId", id.substring(0, id.length() - 2)) : null;
            if (s == null) return null;
            seconds = s.get("duration").getAsLong() * 60;
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:60\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long i = 0; i * 60 < seconds; i++) {
            sb.append("#EXTINF:").append(Math.min(60, seconds - i * 60)).append(".0,\n").append(id).append("_").append(i).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** A 160x90 PNG in a colour of its name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
