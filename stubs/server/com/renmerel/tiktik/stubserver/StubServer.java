/*
 * Stands for the app's backend server, which can't be had here: a small working HTTP server on a
 * loopback port for the tests and the start runner. It serves only the endpoints of the app's
 * ApiService (plus the media files its play-info points at), keeps real state in memory seeded
 * from stubs/server/stubdata.json, and computes every answer from that state and the request.
 * Answers use the app's envelope {"code":"00000","msg":..,"data":..}; user-only endpoints need the
 * header `token` of a seeded user. A purchase verify is refused unless test code has called
 * markPaid(purchaseToken).
 */
package com.renmerel.tiktik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String OK = "00000";
    public static final String NOT_SIGNED_IN = "E0001";
    public static final String NOT_FOUND = "E0002";
    public static final String NOT_PAID = "E0003";
    public static final String BAD_REQUEST = "E0004";
    public static final String ALREADY_VERIFIED = "E0005";

    /** The seed file, relative to the project folder (the tests' working directory). */
    public static final String DEFAULT_DATA = "stubs/server/stubdata.json";

    // ContentType ordinals (MOVIE 0, DRAMA 1, VIDEO 2) and VideoType ordinals (normal 0, preview 1)
    private static final int DRAMA = 1;
    private static final int PLAY_NORMAL = 0;
    private static final int PLAY_PREVIEW = 1;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, JsonObject> usersByToken = new LinkedHashMap<>();
    private final Map<String, JsonObject> titles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> uploaders = new HashMap<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final JsonObject fishTiers;
    private final JsonObject firstCharge;
    /** userId → "category:contentId" */
    private final Map<Integer, Set<String>> favorites = new HashMap<>();
    /** userId → title ids with the air reminder on */
    private final Map<Integer, Set<String>> reservations = new HashMap<>();
    private final Set<String> paidPurchases = new HashSet<>();
    private final Map<String, Integer> verifyAttempts = new HashMap<>();
    private final Set<String> verifiedPurchases = new HashSet<>();

    private HttpServer server;
    private ExecutorService executor;

    /** Seeds from {@link #DEFAULT_DATA}, or from /stubdata.json on the classpath. */
    public StubServer() {
        this(readDefault());
    }

    public StubServer(Path dataFile) {
        this(readFile(dataFile));
    }

    private StubServer(JsonObject seed) {
        for (JsonElement e : array(seed, "users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            usersByToken.put(user.get("token").getAsString(), user);
        }
        for (JsonElement e : array(seed, "uploaders")) {
            JsonObject up = e.getAsJsonObject();
            uploaders.put(up.get("upId").getAsInt(), up);
        }
        for (JsonElement e : array(seed, "titles")) {
            JsonObject title = e.getAsJsonObject();
            titles.put(title.get("id").getAsString(), title);
        }
        for (JsonElement e : array(seed, "rooms")) {
            JsonObject room = e.getAsJsonObject().deepCopy();
            rooms.put(room.get("roomId").getAsString(), room);
        }
        fishTiers = seed.has("fishTiers") ? seed.getAsJsonObject("fishTiers") : new JsonObject();
        firstCharge = seed.has("firstCharge") ? seed.getAsJsonObject("firstCharge") : new JsonObject();
    }

    /** Starts on an ephemeral loopback port and returns it. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    /** Base URL, e.g. for the app's API host setting. */
    public synchronized String url() {
        InetAddress address = server.getAddress().getAddress();
        String host = address instanceof Inet6Address
                ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
        return "http://" + host + ":" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- for test code -------------------------------------------------------------------------

    /** Marks a store purchase as paid, so that its verify succeeds (once). */
    public synchronized void markPaid(String purchaseToken) {
        paidPurchases.add(purchaseToken);
    }

    /** How many times the app asked to verify this purchase. */
    public synchronized int verifyAttempts(String purchaseToken) {
        return verifyAttempts.getOrDefault(purchaseToken, 0);
    }

    /** The user as /user/info answers it, e.g. for the host to store as the signed-in user. */
    public synchronized String userInfoJson(String userToken) {
        return gson.toJson(userInfo(user(userToken)));
    }

    public synchronized boolean isFavorite(String userToken, String contentId) {
        JsonObject title = titles.get(contentId);
        return title != null && favoritesOf(user(userToken)).contains(favoriteKey(title.get("category").getAsInt(), contentId));
    }

    public synchronized boolean isReserved(String userToken, String titleId) {
        return reservationsOf(user(userToken)).contains(titleId);
    }

    public synchronized int goldCoins(String userToken) {
        return user(userToken).getAsJsonObject("wallet").get("goldCoins").getAsInt();
    }

    public synchronized int silverCoins(String userToken) {
        return user(userToken).getAsJsonObject("wallet").get("silverCoins").getAsInt();
    }

    /** The bytes served for an episode in a definition: a few KB, the same on every run. */
    public static byte[] mediaPayload(String episodeId, String definition) {
        String key = episodeId + "/" + definition;
        byte[] head = ("STUB MEDIA " + key + "\n").getBytes(StandardCharsets.UTF_8);
        Random random = new Random(key.hashCode());
        byte[] bytes = new byte[4096 + random.nextInt(4096)];
        random.nextBytes(bytes);
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(exchange, method, path);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonElement data;
            try {
                JsonObject body = "POST".equals(method) ? body(exchange) : null;
                synchronized (this) {
                    JsonObject user = token == null ? null : usersByToken.get(token);
                    switch (method + " " + path) {
                        case "GET /video/detail": data = videoDetail(user, query); break;
                        case "GET /video/playInfo": data = playInfo(user, query, false); break;
                        case "GET /video/previewInfo": data = playInfo(user, query, true); break;
                        case "POST /video/reserve": data = reserve(signedIn(user), body); break;
                        case "POST /favorite/add": data = addFavorite(signedIn(user), body); break;
                        case "POST /favorite/remove": data = removeFavorite(signedIn(user), body); break;
                        case "GET /user/info": data = userInfo(signedIn(user)); break;
                        case "GET /pay/tiers": data = tiers(query.get("type")); break;
                        case "GET /pay/firstCharge": data = firstCharge(); break;
                        case "POST /pay/google/verify": data = verify(signedIn(user), body); break;
                        default:
                            answer(exchange, 404, envelope("E0404", "no such endpoint: " + method + " " + path, null));
                            return;
                    }
                }
            } catch (ApiError e) {
                answer(exchange, 200, envelope(e.code, e.getMessage(), null));
                return;
            } catch (RuntimeException e) {
                answer(exchange, 200, envelope(BAD_REQUEST, "bad request: " + e, null));
                return;
            }
            answer(exchange, 200, envelope(OK, "success", data));
        } finally {
            exchange.close();
        }
    }

    private JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return envelope;
    }

    private void answer(HttpExchange exchange, int status, JsonObject envelope) throws IOException {
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) return element.getAsJsonObject();
        } catch (JsonParseException e) {
            // answered below
        }
        throw new ApiError(BAD_REQUEST, "body is not a JSON object");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // ---- media ----------------------------------------------------------------------------------

    /** GET or HEAD /media/{episodeId}/{definition}.mp4, with single-range support. */
    private void serveMedia(HttpExchange exchange, String method, String path) throws IOException {
        String[] parts = path.substring("/media/".length()).split("/");
        byte[] bytes = null;
        if (parts.length == 2 && parts[1].endsWith(".mp4")) {
            String episodeId = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
            String code = URLDecoder.decode(parts[1].substring(0, parts[1].length() - 4), StandardCharsets.UTF_8);
            synchronized (this) {
                if (hasDefinition(episodeId, code)) bytes = mediaPayload(episodeId, code);
            }
        }
        if (bytes == null || !("GET".equals(method) || "HEAD".equals(method))) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !"bytes=-".equals(range)) {
            String[] ends = range.substring(6).split("-", -1);
            if (ends[0].isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(ends[1]));
            } else {
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) to = Math.min(to, Integer.parseInt(ends[1]));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = to - from + 1;
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, length);
        }
    }

    private boolean hasDefinition(String episodeId, String code) {
        for (JsonObject title : titles.values()) {
            for (JsonElement e : episodes(title)) {
                JsonObject episode = e.getAsJsonObject();
                if (!episodeId.equals(episode.get("id").getAsString())) continue;
                for (JsonElement d : episode.getAsJsonArray("definitionList")) {
                    if (code.equals(d.getAsJsonObject().get("code").getAsString())) return true;
                }
            }
        }
        return false;
    }

    // ---- endpoints ------------------------------------------------------------------------------

    private JsonObject videoDetail(JsonObject user, Map<String, String> query) {
        JsonObject title = title(query.get("id"), query.get("category"));
        String id = title.get("id").getAsString();
        int category = title.get("category").getAsInt();
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"id", "category", "name", "aliasName", "introduction", "score", "year",
                "tagNameList", "drameTypeVo", "showSetName"}) {
            if (title.has(field)) detail.add(field, title.get(field).deepCopy());
        }
        detail.addProperty("coverVerticalUrl", absolute(string(title, "coverVerticalUrl")));
        detail.addProperty("coverHorizontalUrl", absolute(string(title, "coverHorizontalUrl")));
        JsonArray areaList = new JsonArray();
        StringBuilder areaName = new StringBuilder();
        for (JsonElement area : array(title, "areas")) {
            JsonObject item = new JsonObject();
            item.add("name", area);
            areaList.add(item);
            areaName.append(areaName.length() == 0 ? "" : "/").append(area.getAsString());
        }
        detail.add("areaList", areaList);
        detail.addProperty("areaName", areaName.toString());
        JsonObject up = title.has("upId") ? uploaders.get(title.get("upId").getAsInt()) : null;
        if (up != null) {
            JsonObject upInfo = up.deepCopy();
            upInfo.addProperty("upImgUrl", absolute(string(up, "upImgUrl")));
            detail.add("upInfo", upInfo);
        }
        JsonArray episodes = episodes(title);
        if (category == DRAMA) {
            detail.add("episodeVo", episodes);
        } else if (episodes.size() > 0) {
            detail.add("mediaInfo", episodes.get(0));
        }
        detail.addProperty("collect", user != null && favoritesOf(user).contains(favoriteKey(category, id)));
        detail.addProperty("reserved", user != null && reservationsOf(user).contains(id));
        detail.add("contentTagResourceList", versions(title));
        JsonObject room = busiestRoom(id);
        if (room != null) detail.add("episodeRoomListVo", room);
        JsonArray stars = new JsonArray();
        for (JsonElement e : array(title, "stars")) {
            JsonObject star = e.getAsJsonObject().deepCopy();
            star.addProperty("imgUrl", absolute(string(star, "imgUrl")));
            stars.add(star);
        }
        detail.add("starList", stars);
        detail.add("refList", series(title));
        detail.add("likeList", likes(title));
        return detail;
    }

    /** Every title of the same version group, this one included, in seed order. */
    private JsonArray versions(JsonObject title) {
        JsonArray list = new JsonArray();
        String group = string(title, "versionGroup");
        if (group == null) return list;
        for (JsonObject other : titles.values()) {
            if (!group.equals(string(other, "versionGroup"))) continue;
            JsonObject tag = new JsonObject();
            tag.addProperty("contentTagId", group + "-" + other.get("id").getAsString());
            tag.addProperty("contentTagName", string(other, "versionName"));
            tag.add("contentId", other.get("id"));
            tag.add("contentCategory", other.get("category"));
            list.add(tag);
        }
        return list;
    }

    /** The other titles of the same series. */
    private JsonArray series(JsonObject title) {
        JsonArray list = new JsonArray();
        String series = string(title, "series");
        if (series == null) return list;
        for (JsonObject other : titles.values()) {
            if (other == title || !series.equals(string(other, "series"))) continue;
            JsonObject ref = new JsonObject();
            ref.add("id", other.get("id"));
            ref.add("category", other.get("category"));
            ref.add("name", other.get("name"));
            ref.addProperty("coverHorizontalUrl", absolute(string(other, "coverHorizontalUrl")));
            list.add(ref);
        }
        return list;
    }

    private JsonArray likes(JsonObject title) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(title, "likes")) {
            JsonObject other = titles.get(e.getAsString());
            if (other == null) continue;
            JsonObject like = new JsonObject();
            for (String field : new String[]{"id", "category", "name", "year", "drameTypeVo"}) {
                if (other.has(field)) like.add(field, other.get(field).deepCopy());
            }
            like.addProperty("coverHorizontalUrl", absolute(string(other, "coverHorizontalUrl")));
            if (other.has("score")) like.addProperty("score", other.get("score").getAsString());
            like.add("areaNameList", array(other, "areas").deepCopy());
            JsonObject up = other.has("upId") ? uploaders.get(other.get("upId").getAsInt()) : null;
            if (up != null) {
                like.add("upName", up.get("upName"));
                like.addProperty("upImgUrl", absolute(string(up, "upImgUrl")));
            }
            list.add(like);
        }
        return list;
    }

    /** The room showing this title with the most people in it, as {roomId, number}. */
    private JsonObject busiestRoom(String titleId) {
        JsonObject best = null;
        for (JsonObject room : rooms.values()) {
            if (!titleId.equals(string(room, "videoId"))) continue;
            if (best == null || array(room, "members").size() > array(best, "members").size()) best = room;
        }
        if (best == null) return null;
        JsonObject vo = new JsonObject();
        vo.add("roomId", best.get("roomId"));
        vo.addProperty("number", array(best, "members").size());
        return vo;
    }

    private JsonObject playInfo(JsonObject user, Map<String, String> query, boolean preview) {
        if (!preview) signedIn(user);
        JsonObject title = title(query.get("contentId"), query.get("category"));
        JsonArray episodes = episodes(title);
        String episodeId = query.get("episodeId");
        JsonObject episode = null;
        for (JsonElement e : episodes) {
            JsonObject candidate = e.getAsJsonObject();
            if (episodeId == null || episodeId.isEmpty() ? episodes.size() == 1
                    : episodeId.equals(candidate.get("id").getAsString())) {
                episode = candidate;
            }
        }
        if (episode == null) throw new ApiError(NOT_FOUND, "no episode " + episodeId + " in " + title.get("id").getAsString());
        JsonArray definitions = episode.getAsJsonArray("definitionList");
        String code = query.get("definition");
        JsonObject definition = null;
        for (JsonElement d : definitions) {
            if (code == null || code.isEmpty() ? definition == null
                    : code.equals(d.getAsJsonObject().get("code").getAsString())) {
                definition = d.getAsJsonObject();
            }
        }
        if (definition == null) throw new ApiError(NOT_FOUND, "no definition " + code);
        JsonObject info = new JsonObject();
        info.addProperty("url", url() + "/media/" + encode(episode.get("id").getAsString()) + "/"
                + encode(definition.get("code").getAsString()) + ".mp4");
        info.addProperty("type", preview ? PLAY_PREVIEW : PLAY_NORMAL);
        return info;
    }

    private JsonElement reserve(JsonObject user, JsonObject body) {
        JsonObject title = title(string(body, "id"), string(body, "category"));
        boolean status = body.has("status") && body.get("status").getAsBoolean();
        if (status) {
            reservationsOf(user).add(title.get("id").getAsString());
        } else {
            reservationsOf(user).remove(title.get("id").getAsString());
        }
        return new JsonPrimitive(status);
    }

    private JsonElement addFavorite(JsonObject user, JsonObject body) {
        JsonObject title = title(string(body, "contentId"), string(body, "type"));
        favoritesOf(user).add(favoriteKey(title.get("category").getAsInt(), title.get("id").getAsString()));
        return new JsonPrimitive(true);
    }

    private JsonElement removeFavorite(JsonObject user, JsonObject body) {
        JsonArray list = array(body, "list");
        if (list.size() == 0) throw new ApiError(BAD_REQUEST, "nothing to remove");
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject title = title(string(item, "contentId"), string(item, "type"));
            favoritesOf(user).remove(favoriteKey(title.get("category").getAsInt(), title.get("id").getAsString()));
        }
        return new JsonPrimitive(true);
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.addProperty("avatar", absolute(string(user, "avatar")));
        return info;
    }

    private JsonArray tiers(String type) {
        if (type == null || !fishTiers.has(type)) throw new ApiError(BAD_REQUEST, "no fish tier " + type);
        return fishTiers.getAsJsonArray(type).deepCopy();
    }

    private JsonObject firstCharge() {
        JsonObject offer = firstCharge.deepCopy();
        if (offer.has("image")) offer.addProperty("image", absolute(string(offer, "image")));
        return offer;
    }

    /**
     * Refused unless markPaid(purchaseToken) was called; a paid purchase credits the tier's coins
     * to the caller's wallet once, and answers the wallet. Verifying it again answers E0005.
     */
    private JsonObject verify(JsonObject user, JsonObject body) {
        JsonObject purchase = body.has("purchaseData") && body.get("purchaseData").isJsonObject()
                ? body.getAsJsonObject("purchaseData") : new JsonObject();
        String purchaseToken = string(purchase, "purchaseToken");
        String productId = string(purchase, "productId");
        if (purchaseToken == null || purchaseToken.isEmpty()) throw new ApiError(BAD_REQUEST, "no purchase token");
        verifyAttempts.merge(purchaseToken, 1, Integer::sum);
        if (verifiedPurchases.contains(purchaseToken)) throw new ApiError(ALREADY_VERIFIED, "already verified");
        if (!paidPurchases.contains(purchaseToken)) throw new ApiError(NOT_PAID, "purchase not paid");
        String walletField = null;
        int coins = 0;
        for (Map.Entry<String, JsonElement> tier : fishTiers.entrySet()) {
            for (JsonElement e : tier.getValue().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("productId").getAsString().equals(productId)) {
                    walletField = "1".equals(tier.getKey()) ? "goldCoins" : "silverCoins";
                    coins = item.get("coins").getAsInt();
                }
            }
        }
        if (walletField == null) throw new ApiError(BAD_REQUEST, "unknown product " + productId);
        JsonObject wallet = user.getAsJsonObject("wallet");
        wallet.addProperty(walletField, wallet.get(walletField).getAsInt() + coins);
        wallet.addProperty("firstCharge", false);
        verifiedPurchases.add(purchaseToken);
        return wallet.deepCopy();
    }

    // ---- state helpers --------------------------------------------------------------------------

    private static JsonObject signedIn(JsonObject user) {
        if (user == null) throw new ApiError(NOT_SIGNED_IN, "not signed in");
        return user;
    }

    private JsonObject user(String userToken) {
        JsonObject user = usersByToken.get(userToken);
        if (user == null) throw new IllegalArgumentException("no user with token " + userToken);
        return user;
    }

    private Set<String> favoritesOf(JsonObject user) {
        return favorites.computeIfAbsent(user.get("userId").getAsInt(), k -> new HashSet<>());
    }

    private Set<String> reservationsOf(JsonObject user) {
        return reservations.computeIfAbsent(user.get("userId").getAsInt(), k -> new HashSet<>());
    }

    private static String favoriteKey(int category, String contentId) {
        return category + ":" + contentId;
    }

    /** The title with this id; a given category must match it. */
    private JsonObject title(String id, String category) {
        JsonObject title = id == null ? null : titles.get(id);
        if (title == null || (category != null && !category.isEmpty()
                && !category.equals(title.get("category").getAsString()))) {
            throw new ApiError(NOT_FOUND, "no title " + id + " of category " + category);
        }
        return title;
    }

    /** The title's episodes as EpisodeVo JSON; an episode without definitions has the title's. */
    private JsonArray episodes(JsonObject title) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(title, "episodes")) {
            JsonObject episode = e.getAsJsonObject().deepCopy();
            if (!episode.has("definitionList")) episode.add("definitionList", array(title, "definitions").deepCopy());
            if (!episode.has("subtitlingList")) episode.add("subtitlingList", new JsonArray());
            list.add(episode);
        }
        return list;
    }

    private String absolute(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    private static String encode(String part) {
        return URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static JsonObject readDefault() {
        Path file = Paths.get(DEFAULT_DATA);
        if (Files.exists(file)) return readFile(file);
        InputStream in = StubServer.class.getResourceAsStream("/stubdata.json");
        if (in == null) throw new IllegalStateException("no " + DEFAULT_DATA + " and no /stubdata.json on the classpath");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject readFile(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
