// Stands in for the app's content API server: serves the "v1"/"new" and "old" APIs and the media
// files from stubs/server/content.json on 127.0.0.1.
package com.lorvevia.ergedd.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Answers only from the JSON file read once in start and from generated media, on a loopback port
 * the system picks, and records every request it receives so a caller can inspect what the app
 * sent.
 */
public class ContentServer {

    /** One request as received: lower-case header names, the path with its query. */
    public record Recorded(String method, String path, Map<String, String> headers, String body) {
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern CATEGORY_ALBUMS = Pattern.compile("/api/v1/album_categories/(\\d+)/albums");
    private static final Pattern ALBUM_VIDEOS = Pattern.compile("/api/v1/albums/(\\d+)/videos");
    private static final Pattern PLAY_INFO = Pattern.compile("/api/v1/videos/(\\d+)/play_info");
    private static final Pattern USER = Pattern.compile("/users/(\\d+)");
    private static final Pattern VIDEO_FILE = Pattern.compile("/media/video/(\\d+)\\.mp4");
    private static final Pattern MAGNET_FILE = Pattern.compile("/media/magnet/(\\d+)\\.mp4");

    private final HttpServer server;
    private final JsonObject content;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final byte[] png;

    private ContentServer(HttpServer server, JsonObject content) throws IOException {
        this.server = server;
        this.content = content;
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0xFFB347);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
    }

    public static ContentServer start() {
        try {
            String file = System.getProperty("content.json", "stubs/server/content.json");
            JsonObject content = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
            // Port 0 lets the system choose a free port, so baseUrl, and the urls that mapDomains
            // registers, are known only after start returns.
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ContentServer cs = new ContentServer(http, content);
            http.createContext("/", cs::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return cs;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject content() {
        return content;
    }

    /** A copy of the requests so far, safe to read while the server records more. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Points the app's own domains at this server, after RetrofitHelper has registered them. */
    public void mapDomains() {
        com.brironix.ergedd.api.RetrofitHelper.INSTANCE.getInstance();
        me.jessyan.retrofiturlmanager.RetrofitUrlManager urls =
                me.jessyan.retrofiturlmanager.RetrofitUrlManager.getInstance();
        urls.putDomain("v1", baseUrl() + "/api/v1/");
        urls.putDomain("new", baseUrl() + "/api/v1/");
        urls.putDomain("old", baseUrl() + "/");
    }

    public static void main(String[] args) throws InterruptedException {
        ContentServer cs = start();
        System.out.println(cs.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            requests.add(new Recorded(method, ex.getRequestURI().toString(), headers, body));
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/media/")) {
                media(ex, path);
            } else if (path.startsWith("/api/v1/")) {
                JsonElement data = method.equals("GET") ? v1(path, query) : null;
                if (data == null) {
                    notFound(ex, path);
                } else {
                    JsonObject env = new JsonObject();
                    env.addProperty("code", 0);
                    env.addProperty("message", "ok");
                    env.add("data", absolute(data));
                    json(ex, 200, env);
                }
            } else {
                old(ex, method, path, form(body));
            }
        }
    }

    private JsonElement v1(String path, Map<String, String> q) {
        Matcher m;
        if (path.equals("/api/v1/app_configs")) {
            JsonElement items = content.getAsJsonObject("app_configs").get(q.getOrDefault("types", ""));
            return items == null ? new JsonArray() : items;
        } else if (path.equals("/api/v1/recommend/home_items")) {
            boolean sensitive = "1".equals(q.get("sensitive"));
            JsonArray items = new JsonArray();
            for (JsonElement id : content.getAsJsonArray("home_items")) {
                JsonObject video = find("videos", id.getAsInt());
                if (video != null && !(sensitive && isSensitive(find("albums", video.get("album_id").getAsInt())))) {
                    items.add(videoItem(video));
                }
            }
            return page(items, num(q, "page", 1) - 1, num(q, "limit", 20));
        } else if (path.equals("/api/v1/album_categories")) {
            JsonArray items = new JsonArray();
            for (JsonElement c : content.getAsJsonArray("album_categories")) {
                JsonObject category = new JsonObject();
                for (String key : new String[] {"id", "name", "copyright_sensitive"}) {
                    category.add(key, c.getAsJsonObject().get(key));
                }
                items.add(category);
            }
            return page(items, num(q, "page", 0), num(q, "limit", 20));
        } else if ((m = CATEGORY_ALBUMS.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            return find("album_categories", id) == null ? null : albums(id);
        } else if ((m = ALBUM_VIDEOS.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            if (find("albums", id) == null) {
                return null;
            }
            JsonArray items = new JsonArray();
            for (JsonElement v : content.getAsJsonArray("videos")) {
                if (v.getAsJsonObject().get("album_id").getAsInt() == id) {
                    items.add(videoItem(v.getAsJsonObject()));
                }
            }
            return items;
        } else if (path.equals("/api/v1/albums/recommend")) {
            return page(albums(null), num(q, "page", 0), num(q, "limit", 20));
        } else if ((m = PLAY_INFO.matcher(path)).matches()) {
            JsonObject video = find("videos", Integer.parseInt(m.group(1)));
            if (video == null) {
                return null;
            }
            JsonObject info = videoItem(video);
            info.remove("image");
            info.addProperty("url", "/media/video/" + video.get("id").getAsInt() + ".mp4");
            info.add("size", video.get("size"));
            JsonObject magnet = video.has("magnet_id") ? find("magnets", video.get("magnet_id").getAsInt()) : null;
            info.add("magnet", magnet == null ? JsonNull.INSTANCE : magnet);
            return info;
        }
        return null;
    }

    private void old(HttpExchange ex, String method, String path, Map<String, String> form) throws IOException {
        Matcher m;
        JsonObject record = new JsonObject();
        if (method.equals("GET") && path.equals("/referer_key")) {
            record.add("referer_key", content.get("referer_key"));
            oldAnswer(ex, record, 0, null);
        } else if (method.equals("POST") && path.equals("/upgrade")) {
            int code = num(form, "code", -1);
            if (code < 0) {
                oldAnswer(ex, null, 400, "code required");
                return;
            }
            JsonObject newest = content.getAsJsonObject("upgrade");
            int version = newest.get("version").getAsInt();
            record.addProperty("upgrade", code < version);
            record.add("upgrade_url", newest.get("url"));
            record.addProperty("upgrade_version", version);
            oldAnswer(ex, record, 0, null);
        } else if (method.equals("GET") && (m = USER.matcher(path)).matches()) {
            JsonObject user = find("users", Integer.parseInt(m.group(1)));
            if (user == null) {
                oldAnswer(ex, null, 404, "user not found");
                return;
            }
            for (String key : new String[] {"id", "name", "is_vip"}) {
                record.add(key, user.get(key));
            }
            oldAnswer(ex, record, 0, null);
        } else {
            notFound(ex, path);
        }
    }

    private void oldAnswer(HttpExchange ex, JsonObject record, int code, String message) throws IOException {
        JsonObject env = new JsonObject();
        env.add("record", record == null ? JsonNull.INSTANCE : absolute(record));
        if (message == null) {
            env.add("error", JsonNull.INSTANCE);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            env.add("error", error);
        }
        json(ex, 200, env);
    }

    private void media(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if ((m = VIDEO_FILE.matcher(path)).matches()) {
            JsonObject video = find("videos", Integer.parseInt(m.group(1)));
            if (video != null) {
                // The body is size bytes of a counting pattern seeded by the video id, not a
                // playable video, so a client can download it and check its length but cannot
                // decode it.
                send(ex, 200, "video/mp4", filler(video.get("size").getAsInt(), video.get("id").getAsInt()));
                return;
            }
        } else if ((m = MAGNET_FILE.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            if (find("magnets", id) != null) {
                // Magnet files are likewise 4096 filler bytes seeded by the magnet id, whatever
                // the magnet entry in the content lists.
                send(ex, 200, "video/mp4", filler(4096, id));
                return;
            }
        } else if (path.startsWith("/media/image/") && path.endsWith(".png")) {
            // Every image path gets the same 8 by 8 single-colour PNG built in the constructor,
            // whatever file name the content names.
            send(ex, 200, "image/png", png);
            return;
        } else if (path.startsWith("/media/apk/") && path.endsWith(".apk")) {
            // Any apk path gets the same 2048 filler bytes, which are not a zip archive and so not
            // an installable package.
            send(ex, 200, "application/vnd.android.package-archive", filler(2048, 9));
            return;
        }
        notFound(ex, path);
    }

    private JsonArray albums(Integer categoryId) {
        JsonArray items = new JsonArray();
        for (JsonElement a : content.getAsJsonArray("albums")) {
            JsonObject album = a.getAsJsonObject();
            int id = album.get("id").getAsInt();
            if (categoryId != null && album.get("category_id").getAsInt() != categoryId) {
                continue;
            }
            int count = 0;
            for (JsonElement v : content.getAsJsonArray("videos")) {
                count += v.getAsJsonObject().get("album_id").getAsInt() == id ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.add("name", album.get("name"));
            item.add("image", album.get("image"));
            item.addProperty("video_count", count);
            item.addProperty("copyright_sensitive", isSensitive(album) ? 1 : 0);
            items.add(item);
        }
        return items;
    }

    private JsonObject videoItem(JsonObject video) {
        JsonObject album = find("albums", video.get("album_id").getAsInt());
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "name", "image", "album_id"}) {
            item.add(key, video.get(key));
        }
        item.add("album_name", album == null ? JsonNull.INSTANCE : album.get("name"));
        return item;
    }

    private boolean isSensitive(JsonObject album) {
        JsonObject category = album == null ? null : find("album_categories", album.get("category_id").getAsInt());
        return category != null && category.get("copyright_sensitive").getAsInt() == 1;
    }

    private JsonObject find(String list, int id) {
        for (JsonElement e : content.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray page(JsonArray items, int page, int limit) {
        JsonArray out = new JsonArray();
        long from = (long) Math.max(page, 0) * Math.max(limit, 0);
        for (long i = from; i < Math.min(items.size(), from + limit); i++) {
            out.add(items.get((int) i));
        }
        return out;
    }

    private static int num(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static byte[] filler(int size, int seed) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (seed * 31 + i);
        }
        return bytes;
    }

    private void notFound(HttpExchange ex, String path) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("code", 404);
        env.addProperty("message", path + " not found");
        env.add("data", JsonNull.INSTANCE);
        json(ex, 404, env);
    }

    private void json(HttpExchange ex, int status, JsonObject env) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the answer in which every "/media/..." string points at this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> copy.add(en.getKey(), absolute(en.getValue())));
            return copy;
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(x -> copy.add(absolute(x)));
            return copy;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            // Media paths stay relative in the content file and are rewritten here to this
            // server's base url on each answer, so the links resolve only while this instance runs
            // on its chosen port.
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
