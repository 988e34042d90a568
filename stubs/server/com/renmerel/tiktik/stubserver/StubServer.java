/*
 * Stands for the app's backend server, which can't be had here: a small working HTTP server on a
 * loopback port for the tests and the start runner. It serves only the endpoints of the app's
 * ApiService (plus the media files its play-info points at and placeholder pictures under /img/), keeps real state in memory seeded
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
import com.hyphenate.chat.ChatServer;
import com.hyphenate.exceptions.HyphenateException;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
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
    public static final String NOT_OWNER = "E0006";
    public static final String VOICE_CLOSED = "E1001";
    public static final String MIC_FORBIDDEN = "E1002";
    public static final String SEAT_LOCKED = "E1003";
    public static final String SEAT_HELD = "E1004";
    public static final String NOT_ON_SEAT = "E1005";
    public static final String SHORT_BALANCE = "E2001";
    public static final String GIFT_TO_SELF = "E2002";
    public static final String CREATE_FORBIDDEN = "A2000";
    public static final String JOIN_FORBIDDEN = "A2001";

    public static final int SEATS = 8;
    /** How long each media file plays, in seconds. */
    public static final int MEDIA_SECONDS = 1200;

    /** The seed file, relative to the project folder (the tests' working directory). */
    public static final String DEFAULT_DATA = "stubs/server/stubdata.json";
    /** The placeholder pictures served under /img/, one a kind. */
    public static final String IMAGES = "stubs/server/img";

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
    private final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    /** userId → giftId → how many the user owns */
    private final Map<Integer, Map<Integer, Integer>> backpacks = new HashMap<>();
    /** roomId → its voice room */
    private final Map<String, VoiceRoom> voiceRooms = new HashMap<>();
    /** users the platform barred from creating rooms and joining others' */
    private final Set<Integer> roomBanned = new HashSet<>();
    /** users whose voice the platform forbade */
    private final Set<Integer> voiceBanned = new HashSet<>();
    /** userId → the users they follow */
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** "smallerId:largerId" → value of the gifts sent between the two */
    private final Map<String, Integer> intimacy = new HashMap<>();
    private final JsonObject emojis;
    private final List<JsonObject> subtitleFeedback = new ArrayList<>();
    private final List<JsonObject> userReports = new ArrayList<>();
    private int nextRoom = 1;
    private final Map<String, Integer> served = new HashMap<>();

    /** A room's voice seats (index 0 is seat 1): who holds each, which are locked, whom the owner forbade. */
    private static final class VoiceRoom {
        boolean open = true;
        final Integer[] holders = new Integer[SEATS];
        final boolean[] locked = new boolean[SEATS];
        final Set<Integer> forbidden = new HashSet<>();

        int seatOf(int userId) {
            for (int i = 0; i < SEATS; i++) {
                if (holders[i] != null && holders[i] == userId) return i + 1;
            }
            return 0;
        }
    }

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
            if (!room.has("creator")) room.add("creator", room.get("ownerId"));
            VoiceRoom voice = new VoiceRoom();
            JsonObject seedVoice = room.has("voice") ? room.getAsJsonObject("voice") : new JsonObject();
            if (seedVoice.has("open")) voice.open = seedVoice.get("open").getAsBoolean();
            for (JsonElement seat : array(seedVoice, "locked")) voice.locked[seat.getAsInt() - 1] = true;
            for (JsonElement uid : array(seedVoice, "forbidden")) voice.forbidden.add(uid.getAsInt());
            if (seedVoice.has("seats")) {
                for (Map.Entry<String, JsonElement> seat : seedVoice.getAsJsonObject("seats").entrySet()) {
                    voice.holders[Integer.parseInt(seat.getKey()) - 1] = seat.getValue().getAsInt();
                }
            }
            room.remove("voice");
            voiceRooms.put(room.get("roomId").getAsString(), voice);
        }
        for (JsonElement e : array(seed, "gifts")) {
            JsonObject gift = e.getAsJsonObject();
            gifts.put(gift.get("id").getAsInt(), gift);
        }
        if (seed.has("backpacks")) {
            for (Map.Entry<String, JsonElement> pack : seed.getAsJsonObject("backpacks").entrySet()) {
                Map<Integer, Integer> owned = backpackOf(Integer.parseInt(pack.getKey()));
                for (Map.Entry<String, JsonElement> gift : pack.getValue().getAsJsonObject().entrySet()) {
                    owned.put(Integer.parseInt(gift.getKey()), gift.getValue().getAsInt());
                }
            }
        }
        for (JsonElement uid : array(seed, "voiceBanned")) voiceBanned.add(uid.getAsInt());
        if (seed.has("follows")) {
            for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("follows").entrySet()) {
                for (JsonElement uid : f.getValue().getAsJsonArray()) followsOf(Integer.parseInt(f.getKey())).add(uid.getAsInt());
            }
        }
        emojis = seed.has("emojis") ? seed.getAsJsonObject("emojis") : new JsonObject();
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

    /** As a platform admin: bars the user from creating rooms (A2000) and joining others' (A2001). */
    public synchronized void banFromRooms(String userToken) {
        roomBanned.add(userId(user(userToken)));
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

    /** The subtitle feedback received so far, as the app sent it. */
    public synchronized List<JsonObject> subtitleFeedback() {
        return new ArrayList<>(subtitleFeedback);
    }

    /** How many times the request ("GET /gift/list") has come in. */
    public synchronized int served(String request) {
        return served.getOrDefault(request, 0);
    }

    public synchronized int goldCoins(String userToken) {
        return user(userToken).getAsJsonObject("wallet").get("goldCoins").getAsInt();
    }

    public synchronized int silverCoins(String userToken) {
        return user(userToken).getAsJsonObject("wallet").get("silverCoins").getAsInt();
    }

    /** A copy of the room's state (roomId, videoId, episodeId, ownerId, privacy, members, progress…), or null. */
    public synchronized JsonObject roomState(String roomId) {
        JsonObject room = rooms.get(roomId);
        return room == null ? null : room.deepCopy();
    }

    /** Who holds each voice seat of the room (index 0 is seat 1; null when free). */
    public synchronized Integer[] seatHolders(String roomId) {
        return voice(roomId).holders.clone();
    }

    /** Which voice seats of the room are locked (index 0 is seat 1). */
    public synchronized boolean[] lockedSeats(String roomId) {
        return voice(roomId).locked.clone();
    }

    /** Whether the room's voice is open, and whom its owner forbade the mic. */
    public synchronized boolean voiceOpen(String roomId) {
        return voice(roomId).open;
    }

    public synchronized Set<Integer> micForbidden(String roomId) {
        return new HashSet<>(voice(roomId).forbidden);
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
            if (path.startsWith("/img/")) {
                serveImage(exchange, path);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonElement data;
            try {
                JsonObject body = "POST".equals(method) ? body(exchange) : null;
                synchronized (this) {
                    JsonObject user = token == null ? null : usersByToken.get(token);
                    served.merge(method + " " + path, 1, Integer::sum);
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
                        case "GET /gift/list": data = giftList(signedIn(user), false); break;
                        case "GET /gift/backpack": data = giftList(signedIn(user), true); break;
                        case "POST /gift/send": data = sendGift(signedIn(user), body); break;
                        case "GET /user/wallet": data = signedIn(user).getAsJsonObject("wallet").deepCopy(); break;
                        case "GET /voice/room": data = voiceRoom(signedIn(user), query.get("roomId")); break;
                        case "GET /voice/token": data = voiceToken(signedIn(user), query.get("userId")); break;
                        case "POST /voice/mic/up": data = micUp(signedIn(user), body, false); break;
                        case "POST /voice/mic/inviteUp": data = micUp(signedIn(user), body, true); break;
                        case "POST /voice/mic/down": data = micDown(signedIn(user), body); break;
                        case "POST /voice/mic/switch": data = micSwitch(signedIn(user), body); break;
                        case "POST /voice/seat/operate": data = seatOperate(signedIn(user), body); break;
                        case "POST /voice/room/switch": data = switchVoiceRoom(signedIn(user), body); break;
                        case "POST /voice/mic/forbid": data = forbid(signedIn(user), body, true); break;
                        case "POST /voice/mic/permit": data = forbid(signedIn(user), body, false); break;
                        case "GET /user/intimacy": data = intimacy(signedIn(user), query.get("userId")); break;
                        case "POST /user/follow": data = follow(signedIn(user), body); break;
                        case "POST /chat/translate": data = translate(body); break;
                        case "POST /user/report": data = report(signedIn(user), body); break;
                        case "GET /share/title": data = shareTitle(query.get("source")); break;
                        case "POST /room/rob": data = rob(signedIn(user), body); break;
                        case "POST /feedback/subtitle": data = feedback(body); break;
                        case "GET /room/detail": data = roomDetail(signedIn(user), query.get("roomId")); break;
                        case "POST /room/create": data = createRoom(signedIn(user), body); break;
                        case "POST /room/changeSeason": data = changeSeason(signedIn(user), body); break;
                        case "POST /room/privacy": data = privacy(signedIn(user), body); break;
                        case "GET /room/password": data = password(signedIn(user), query.get("roomId")); break;
                        case "POST /room/progress": data = progress(signedIn(user), body); break;
                        case "POST /room/becomeOwner": data = becomeOwner(signedIn(user), query.get("roomId")); break;
                        case "GET /room/serverTime": data = new JsonPrimitive(System.currentTimeMillis()); break;
                        case "GET /room/recommend": data = recommend(query); break;
                        case "POST /room/emoji": data = emojiList(body); break;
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
        if (text.isBlank()) return new JsonObject();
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

    /**
     * GET /img/{kind}/{name}.png|.jpg (covers, avatars, gift icons, emoji …) or /img/{name}.png (a
     * sent picture): the kind's placeholder, stubs/server/img/{kind}.png ("picture" for the latter).
     */
    private void serveImage(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring("/img/".length()).split("/");
        Path file = Paths.get(IMAGES, (parts.length == 2 ? parts[0] : "picture") + ".png");
        if (parts.length > 2 || !parts[parts.length - 1].matches(".+\\.(png|jpg)") || !Files.exists(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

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

    /** Every media URL the server serves (each episode in each of its definitions), for the host to give MediaPlayer info for. */
    public List<String> mediaUrls() {
        List<String> urls = new ArrayList<>();
        for (JsonObject title : titles.values()) {
            for (JsonElement e : episodes(title)) {
                JsonObject episode = e.getAsJsonObject();
                for (JsonElement d : episode.getAsJsonArray("definitionList")) {
                    urls.add(url() + "/media/" + encode(episode.get("id").getAsString()) + "/"
                            + encode(d.getAsJsonObject().get("code").getAsString()) + ".mp4");
                }
            }
        }
        return urls;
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

    /** The room showing this title with the most people in it, with the number of rooms showing it, as {roomId, number}. */
    private JsonObject busiestRoom(String titleId) {
        JsonObject best = null;
        int count = 0;
        for (JsonObject room : rooms.values()) {
            if (!titleId.equals(string(room, "videoId"))) continue;
            count++;
            if (best == null || array(room, "members").size() > array(best, "members").size()) best = room;
        }
        if (best == null) return null;
        JsonObject vo = new JsonObject();
        vo.add("roomId", best.get("roomId"));
        vo.addProperty("number", count);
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
        info.addProperty("duration", MEDIA_SECONDS);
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

    // ---- gifts ----------------------------------------------------------------------------------

    /** Every gift on sale as {"list": [...]}, or only the owned ones as {"gifts": [...]}; count is how many the user owns. */
    private JsonObject giftList(JsonObject user, boolean ownedOnly) {
        Map<Integer, Integer> owned = backpackOf(userId(user));
        JsonArray list = new JsonArray();
        for (JsonObject gift : gifts.values()) {
            int count = owned.getOrDefault(gift.get("id").getAsInt(), 0);
            if (ownedOnly && count <= 0) continue;
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "type", "price", "name"}) item.add(field, gift.get(field).deepCopy());
            item.addProperty("count", count);
            for (String field : new String[]{"imageUrl", "iconUrl", "effectUrl"}) item.addProperty(field, absolute(string(gift, field)));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add(ownedOnly ? "gifts" : "list", list);
        return answer;
    }

    /**
     * Sends count of a gift: owned ones first, the rest paid at the unit price from the wallet in
     * the gift's currency (type 1 gold, else silver). A short balance changes nothing (E2001).
     * Answers the sender's wallet.
     */
    private JsonObject sendGift(JsonObject user, JsonObject body) {
        int from = userId(user);
        JsonObject gift = body.has("giftId") && !body.get("giftId").isJsonNull() ? gifts.get(body.get("giftId").getAsInt()) : null;
        if (gift == null) throw new ApiError(NOT_FOUND, "no gift " + string(body, "giftId"));
        int count = body.has("count") ? body.get("count").getAsInt() : 0;
        if (count <= 0) throw new ApiError(BAD_REQUEST, "count must be positive");
        Integer to = body.has("targetUserId") && !body.get("targetUserId").isJsonNull() ? body.get("targetUserId").getAsInt() : null;
        if (to == null || userById(to) == null) throw new ApiError(NOT_FOUND, "no user " + to);
        if (to == from) throw new ApiError(GIFT_TO_SELF, "cannot send a gift to yourself");
        String roomId = string(body, "roomId");
        if (roomId != null && !roomId.isEmpty() && !rooms.containsKey(roomId)) throw new ApiError(NOT_FOUND, "no room " + roomId);
        int giftId = gift.get("id").getAsInt();
        int price = gift.get("price").getAsInt();
        Map<Integer, Integer> owned = backpackOf(from);
        int fromPack = Math.min(owned.getOrDefault(giftId, 0), count);
        int cost = (count - fromPack) * price;
        String walletField = gift.get("type").getAsInt() == 1 ? "goldCoins" : "silverCoins";
        JsonObject wallet = user.getAsJsonObject("wallet");
        int balance = wallet.get(walletField).getAsInt();
        if (balance < cost) throw new ApiError(SHORT_BALANCE, "balance too low: " + cost + " needed, " + balance + " held");
        if (fromPack > 0) owned.put(giftId, owned.get(giftId) - fromPack);
        wallet.addProperty(walletField, balance - cost);
        intimacy.merge(pairKey(from, to), count * price, Integer::sum);
        return wallet.deepCopy();
    }

    // ---- voice ----------------------------------------------------------------------------------

    private JsonObject voiceRoom(JsonObject user, String roomId) {
        VoiceRoom voice = voice(roomId);
        int me = userId(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("forbidden", voice.forbidden.contains(me));
        answer.addProperty("backendForbidden", voiceBanned.contains(me));
        answer.addProperty("voiceOpen", voice.open);
        JsonArray seats = new JsonArray();
        for (int i = 0; i < SEATS; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("seatNo", i + 1);
            seat.addProperty("locked", voice.locked[i]);
            seat.addProperty("occupied", voice.holders[i] != null);
            seat.addProperty("userId", voice.holders[i]);
            seats.add(seat);
        }
        answer.add("seats", seats);
        return answer;
    }

    private JsonPrimitive voiceToken(JsonObject user, String userId) {
        return new JsonPrimitive("voice-" + (userId == null || userId.isEmpty() ? String.valueOf(userId(user)) : userId));
    }

    /**
     * The caller takes seat seatNo (0: the first free one). Refused when the voice room is closed,
     * the platform forbade the caller's voice, the owner forbade the caller's mic or the seat is
     * locked (an invite overrides these two), or the seat is held. Answers the seat number.
     */
    private JsonPrimitive micUp(JsonObject user, JsonObject body, boolean invited) {
        String roomId = string(body, "roomId");
        VoiceRoom voice = voice(roomId);
        int me = userId(user);
        int seatNo = body.has("seatNo") ? body.get("seatNo").getAsInt() : 0;
        if (!voice.open) throw new ApiError(VOICE_CLOSED, "the voice room is closed");
        if (voiceBanned.contains(me)) throw new ApiError(MIC_FORBIDDEN, "your voice is forbidden");
        if (!invited && voice.forbidden.contains(me)) throw new ApiError(MIC_FORBIDDEN, "the owner forbade your mic");
        int current = voice.seatOf(me);
        if (current != 0 && (seatNo == 0 || seatNo == current)) return new JsonPrimitive(current);
        if (current != 0) throw new ApiError(SEAT_HELD, "you are on seat " + current + " already");
        if (seatNo == 0) {
            for (int i = 0; i < SEATS && seatNo == 0; i++) {
                if (voice.holders[i] == null && (invited || !voice.locked[i])) seatNo = i + 1;
            }
            if (seatNo == 0) throw new ApiError(SEAT_HELD, "no free seat");
        }
        checkSeat(seatNo);
        if (voice.holders[seatNo - 1] != null) throw new ApiError(SEAT_HELD, "seat " + seatNo + " is taken");
        if (!invited && voice.locked[seatNo - 1]) throw new ApiError(SEAT_LOCKED, "seat " + seatNo + " is locked");
        voice.holders[seatNo - 1] = me;
        if (invited) voice.forbidden.remove(me);
        notifyRoom(me, roomId, "202", "userId", String.valueOf(me), "seatNo", String.valueOf(seatNo));
        return new JsonPrimitive(seatNo);
    }

    private JsonPrimitive micDown(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        VoiceRoom voice = voice(roomId);
        int me = userId(user);
        int seatNo = voice.seatOf(me);
        if (seatNo == 0) throw new ApiError(NOT_ON_SEAT, "you are not on a seat");
        voice.holders[seatNo - 1] = null;
        notifyRoom(me, roomId, "201", "userId", String.valueOf(me), "seatNo", String.valueOf(seatNo));
        return new JsonPrimitive(true);
    }

    /** The caller moves from seatNo to targetSeatNo, which must be free and unlocked. */
    private JsonPrimitive micSwitch(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        VoiceRoom voice = voice(roomId);
        int me = userId(user);
        int from = voice.seatOf(me);
        int to = body.has("targetSeatNo") ? body.get("targetSeatNo").getAsInt() : 0;
        if (from == 0) throw new ApiError(NOT_ON_SEAT, "you are not on a seat");
        checkSeat(to);
        if (voice.holders[to - 1] != null) throw new ApiError(SEAT_HELD, "seat " + to + " is taken");
        if (voice.locked[to - 1]) throw new ApiError(SEAT_LOCKED, "seat " + to + " is locked");
        voice.holders[from - 1] = null;
        voice.holders[to - 1] = me;
        notifyRoom(me, roomId, "203", "userId", String.valueOf(me), "from", String.valueOf(from), "to", String.valueOf(to));
        return new JsonPrimitive(true);
    }

    /** Owner only: type 0 lock, 1 unlock, 2 remove the holder, 3 remove the holder and lock. */
    private JsonPrimitive seatOperate(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        VoiceRoom voice = voice(roomId);
        int me = ownerOf(user, roomId);
        int seatNo = body.has("seatNo") ? body.get("seatNo").getAsInt() : 0;
        int type = body.has("type") ? body.get("type").getAsInt() : -1;
        checkSeat(seatNo);
        Integer holder = voice.holders[seatNo - 1];
        switch (type) {
            case 0:
            case 1:
                voice.locked[seatNo - 1] = type == 0;
                notifyRoom(me, roomId, type == 0 ? "205" : "206", "seatNo", String.valueOf(seatNo));
                break;
            case 2:
            case 3:
                if (holder == null && type == 2) throw new ApiError(NOT_ON_SEAT, "seat " + seatNo + " is empty");
                voice.holders[seatNo - 1] = null;
                if (type == 3) voice.locked[seatNo - 1] = true;
                notifyRoom(me, roomId, type == 2 ? "207" : "208", "seatNo", String.valueOf(seatNo),
                        "userId", holder == null ? "" : String.valueOf(holder));
                break;
            default:
                throw new ApiError(BAD_REQUEST, "no seat operation " + type);
        }
        return new JsonPrimitive(true);
    }

    /** Owner only: opens or closes the voice room; closing empties the seats. */
    private JsonPrimitive switchVoiceRoom(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        VoiceRoom voice = voice(roomId);
        int me = ownerOf(user, roomId);
        boolean open = body.has("open") && !body.get("open").isJsonNull() && body.get("open").getAsBoolean();
        voice.open = open;
        if (!open) java.util.Arrays.fill(voice.holders, null);
        notifyRoom(me, roomId, "200", "enable", String.valueOf(open));
        return new JsonPrimitive(true);
    }

    /** Owner only: forbids (freeing the user's seat) or permits a user's mic. */
    private JsonPrimitive forbid(JsonObject user, JsonObject body, boolean forbid) {
        String roomId = string(body, "roomId");
        VoiceRoom voice = voice(roomId);
        int me = ownerOf(user, roomId);
        Integer target = body.has("targetUid") && !body.get("targetUid").isJsonNull() ? body.get("targetUid").getAsInt() : null;
        if (target == null) throw new ApiError(BAD_REQUEST, "no targetUid");
        if (forbid) {
            voice.forbidden.add(target);
            int seatNo = voice.seatOf(target);
            if (seatNo != 0) voice.holders[seatNo - 1] = null;
            notifyRoom(me, roomId, "204", "forbidUserId", String.valueOf(target));
        } else {
            voice.forbidden.remove(target);
            notifyRoom(me, roomId, "209", "userId", String.valueOf(target));
        }
        return new JsonPrimitive(true);
    }

    /** Whether the caller follows userId and back, and the value of the gifts sent between the two. */
    private JsonObject intimacy(JsonObject user, String userId) {
        int me = userId(user);
        int other = parseUserId(userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("following", followsOf(me).contains(other));
        answer.addProperty("followedBy", followsOf(other).contains(me));
        answer.addProperty("intimacy", intimacy.getOrDefault(pairKey(me, other), 0));
        return answer;
    }

    /**
     * type is whether the caller followed followUid before the tap (as the app sends it): 1 (not
     * following) follows, 0 unfollows; answers whether the caller follows them now.
     */
    private JsonPrimitive follow(JsonObject user, JsonObject body) {
        int me = userId(user);
        int other = parseUserId(string(body, "followUid"));
        if (other == me) throw new ApiError(BAD_REQUEST, "cannot follow yourself");
        int type = body.has("type") ? body.get("type").getAsInt() : -1;
        if (type == 1) {
            followsOf(me).add(other);
        } else if (type == 0) {
            followsOf(me).remove(other);
        } else {
            throw new ApiError(BAD_REQUEST, "no follow type " + type);
        }
        return new JsonPrimitive(type == 1);
    }

    // ---- chat and player ------------------------------------------------------------------------

    /** "[target] text": a stand-in translation that shows what was asked. */
    private JsonPrimitive translate(JsonObject body) {
        String text = string(body, "text");
        String target = string(body, "target");
        if (text == null || target == null) throw new ApiError(BAD_REQUEST, "text and target needed");
        return new JsonPrimitive("[" + target + "] " + text);
    }

    private JsonPrimitive report(JsonObject user, JsonObject body) {
        int reported = parseUserId(string(body, "userId"));
        JsonObject record = new JsonObject();
        record.addProperty("reporter", userId(user));
        record.addProperty("userId", reported);
        record.addProperty("roomId", string(body, "roomId"));
        userReports.add(record);
        return new JsonPrimitive(true);
    }

    /** The name of what source plays: a room (its current title) or a title; "" when none. */
    private JsonPrimitive shareTitle(String source) {
        JsonObject room = source == null ? null : rooms.get(source);
        JsonObject title = room != null ? titles.get(string(room, "videoId")) : source == null ? null : titles.get(source);
        return new JsonPrimitive(title == null ? "" : title.get("name").getAsString());
    }

    /** The caller becomes host of the room source names, or else of the room they are in. */
    private JsonPrimitive rob(JsonObject user, JsonObject body) {
        int me = userId(user);
        JsonObject room = rooms.get(String.valueOf(string(body, "source")));
        if (room == null || !isMember(room, me)) {
            room = null;
            for (JsonObject candidate : rooms.values()) {
                if (isMember(candidate, me)) room = candidate;
            }
        }
        if (room == null) throw new ApiError(NOT_FOUND, "you are in no room");
        room.addProperty("ownerId", me);
        return new JsonPrimitive(true);
    }

    private JsonPrimitive feedback(JsonObject body) {
        if (string(body, "reason") == null) throw new ApiError(BAD_REQUEST, "no reason");
        subtitleFeedback.add(body.deepCopy());
        return new JsonPrimitive(true);
    }

    // ---- rooms ----------------------------------------------------------------------------------

    /** The room as RoomDetail; the caller joins it (unless barred from rooms); the password only for its owner. */
    private JsonObject roomDetail(JsonObject user, String roomId) {
        JsonObject room = room(roomId);
        int me = userId(user);
        if (!isMember(room, me) && roomBanned.contains(me)) throw new ApiError(JOIN_FORBIDDEN, "you may not join rooms");
        if (!isMember(room, me)) room.getAsJsonArray("members").add(me);
        JsonObject chat = new JsonObject();
        chat.add("roomId", room.get("roomId"));
        chat.addProperty("privacy", room.has("privacy") ? room.get("privacy").getAsInt() : 1);
        chat.addProperty("roomOwner", room.get("ownerId").getAsString());
        chat.addProperty("creator", room.get("creator").getAsString());
        chat.addProperty("allowVoiced", voice(roomId).open);
        if (!room.has("progress")) {
            // a room plays its episode from the start, from the first time anyone asks for it
            JsonObject progress = new JsonObject();
            progress.addProperty("episodeId", string(room, "episodeId"));
            progress.addProperty("playing", true);
            progress.addProperty("process", 0L);
            progress.addProperty("uploadTime", System.currentTimeMillis());
            room.add("progress", progress);
        }
        chat.add("progressVo", room.get("progress").deepCopy());
        JsonObject detail = new JsonObject();
        detail.add("chatRoomVo", chat);
        if (room.get("ownerId").getAsInt() == me) detail.addProperty("password", passwordOf(room));
        JsonObject title = titles.get(string(room, "videoId"));
        if (title != null) {
            JsonObject season = new JsonObject();
            for (String field : new String[]{"id", "category", "name", "year"}) {
                if (title.has(field)) season.add(field, title.get(field).deepCopy());
            }
            season.add("episodeVo", episodes(title));
            detail.add("seasonVo", season);
        }
        JsonObject voiceVo = new JsonObject();
        voiceVo.add("channel", room.get("roomId"));
        JsonArray upper = new JsonArray();
        for (Integer holder : voice(roomId).holders) {
            if (holder != null) upper.add(holder);
        }
        voiceVo.add("upperWheatUsers", upper);
        detail.add("voiceRoomVo", voiceVo);
        return detail;
    }

    /** A new public room playing the title (its first episode unless one is named), owned by the caller (unless barred). */
    private JsonObject createRoom(JsonObject user, JsonObject body) {
        JsonObject title = title(string(body, "videoId"), string(body, "category"));
        String episodeId = string(body, "episodeId");
        JsonArray episodes = episodes(title);
        if (episodeId == null || episodeId.isEmpty()) {
            episodeId = episodes.size() > 0 ? episodes.get(0).getAsJsonObject().get("id").getAsString() : null;
        }
        int me = userId(user);
        if (roomBanned.contains(me)) throw new ApiError(CREATE_FORBIDDEN, "you may not create rooms");
        String roomId = "room-new-" + nextRoom++;
        JsonObject room = new JsonObject();
        room.addProperty("roomId", roomId);
        room.add("videoId", title.get("id"));
        room.addProperty("episodeId", episodeId);
        room.addProperty("ownerId", me);
        room.addProperty("creator", me);
        room.addProperty("privacy", 1);
        JsonArray members = new JsonArray();
        members.add(me);
        room.add("members", members);
        rooms.put(roomId, room);
        voiceRooms.put(roomId, new VoiceRoom());
        try {
            ChatServer.get().createRoom(roomId, String.valueOf(me));
        } catch (RuntimeException | LinkageError e) {
            // no chat server in this process (e.g. a plain JVM); the room still exists here
        }
        return roomDetail(user, roomId);
    }

    /** Owner only: the room plays another title from its first episode; the room's chat is told (CHANGE_SEASON). */
    private JsonPrimitive changeSeason(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        JsonObject room = room(roomId);
        ownerOf(user, roomId);
        JsonObject title = title(string(body, "seasonId"), string(body, "category"));
        JsonArray episodes = episodes(title);
        room.add("videoId", title.get("id"));
        room.addProperty("episodeId", episodes.size() > 0 ? episodes.get(0).getAsJsonObject().get("id").getAsString() : null);
        room.remove("progress");
        notifyRoom(userId(user), roomId, "100");
        return new JsonPrimitive(true);
    }

    /** Owner only: privacy 0 private, 1 public. */
    private JsonPrimitive privacy(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        JsonObject room = room(roomId);
        ownerOf(user, roomId);
        int privacy = body.has("privacy") ? body.get("privacy").getAsInt() : -1;
        if (privacy != 0 && privacy != 1) throw new ApiError(BAD_REQUEST, "no privacy " + privacy);
        room.addProperty("privacy", privacy);
        return new JsonPrimitive(true);
    }

    private JsonPrimitive password(JsonObject user, String roomId) {
        JsonObject room = room(roomId);
        ownerOf(user, roomId);
        return new JsonPrimitive(passwordOf(room));
    }

    /** Owner only: stores the play progress with the server time it arrived, and sends it to the room's chat (VIDEO_SYNC). */
    private JsonPrimitive progress(JsonObject user, JsonObject body) {
        String roomId = string(body, "roomId");
        JsonObject room = room(roomId);
        ownerOf(user, roomId);
        JsonObject progress = new JsonObject();
        String episodeId = string(body, "episodeId");
        progress.addProperty("episodeId", episodeId == null ? string(room, "episodeId") : episodeId);
        progress.addProperty("playing", body.has("playing") && !body.get("playing").isJsonNull() && body.get("playing").getAsBoolean());
        progress.addProperty("process", body.has("process") && !body.get("process").isJsonNull() ? body.get("process").getAsLong() : 0L);
        progress.addProperty("uploadTime", System.currentTimeMillis());
        if (episodeId != null) room.addProperty("episodeId", episodeId);
        room.add("progress", progress);
        JsonObject sync = progress.deepCopy();
        sync.addProperty("roomId", roomId);
        sync.addProperty("auto", body.has("auto") && !body.get("auto").isJsonNull() && body.get("auto").getAsBoolean());
        notifyRoom(userId(user), roomId, "102", "json", gson.toJson(sync));
        return new JsonPrimitive(true);
    }

    /** A member takes over a room whose owner is no longer in it. */
    private JsonPrimitive becomeOwner(JsonObject user, String roomId) {
        JsonObject room = room(roomId);
        int me = userId(user);
        if (!isMember(room, me)) throw new ApiError(NOT_FOUND, "you are not in room " + roomId);
        int owner = room.get("ownerId").getAsInt();
        if (owner != me && isMember(room, owner)) throw new ApiError(NOT_OWNER, "the owner is still in the room");
        room.addProperty("ownerId", me);
        return new JsonPrimitive(true);
    }

    /**
     * Public rooms, a page (from 0) of each list: roomList those playing the title of episodeId (or the title so named),
     * recommendList the others, each busiest first.
     */
    private JsonObject recommend(Map<String, String> query) {
        String episodeId = query.get("episodeId");
        String titleId = null;
        for (JsonObject title : titles.values()) {
            for (JsonElement e : array(title, "episodes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(episodeId)) titleId = title.get("id").getAsString();
            }
        }
        // The full-screen together panel names the title itself.
        if (titleId == null && titles.containsKey(episodeId)) titleId = episodeId;
        int page = Math.max(0, Integer.parseInt(query.getOrDefault("page", "0")));
        // size 0 (the full-screen together panel asks so) means the default page of 10
        int size = Integer.parseInt(query.getOrDefault("size", "0"));
        if (size < 1) size = 10;
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            if (room.has("privacy") && room.get("privacy").getAsInt() == 0) continue;
            (string(room, "videoId").equals(titleId) ? same : others).add(room);
        }
        java.util.Comparator<JsonObject> busiest = (a, b) -> array(b, "members").size() - array(a, "members").size();
        same.sort(busiest);
        others.sort(busiest);
        JsonObject answer = new JsonObject();
        answer.add("roomList", roomPage(same, page, size));
        JsonObject recommend = new JsonObject();
        recommend.add("roomListVoList", roomPage(others, page, size));
        answer.add("recommendList", recommend);
        return answer;
    }

    private JsonArray roomPage(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            JsonObject room = list.get(i);
            JsonObject title = titles.get(string(room, "videoId"));
            JsonObject vo = new JsonObject();
            vo.add("roomId", room.get("roomId"));
            vo.addProperty("number", array(room, "members").size());
            vo.addProperty("maxNumber", room.has("maxNumber") ? room.get("maxNumber").getAsInt() : 100);
            vo.add("seasonID", room.get("videoId"));
            vo.addProperty("seasonName", title == null ? null : string(title, "name"));
            vo.addProperty("episodeName", episodeName(title, string(room, "episodeId")));
            vo.addProperty("coverHorizontalUrl", title == null ? null : absolute(string(title, "coverHorizontalUrl")));
            VoiceRoom voice = voiceRooms.get(room.get("roomId").getAsString());
            vo.addProperty("voiceRoomMark", voice != null && voice.open);
            JsonArray audience = new JsonArray();
            for (JsonElement member : array(room, "members")) {
                JsonObject u = userById(member.getAsInt());
                if (u == null) continue;
                JsonObject a = new JsonObject();
                a.add("userNickName", u.get("nickname"));
                a.addProperty("headImag", absolute(string(u, "avatar")));
                audience.add(a);
            }
            vo.add("audienceVoList", audience);
            out.add(vo);
        }
        return out;
    }

    /** The episode's own name, else "Episode n". */
    private static String episodeName(JsonObject title, String episodeId) {
        if (title == null || episodeId == null) return null;
        for (JsonElement e : array(title, "episodes")) {
            JsonObject episode = e.getAsJsonObject();
            if (!episodeId.equals(episode.get("id").getAsString())) continue;
            String name = string(episode, "name");
            return name != null ? name : "Episode " + episode.get("seriesNo").getAsInt();
        }
        return null;
    }

    /** The emoji set body names ("type"), as [{url, name}]. */
    private JsonArray emojiList(JsonObject body) {
        String type = string(body, "type");
        if (type == null || !emojis.has(type)) throw new ApiError(NOT_FOUND, "no emoji set " + type);
        JsonArray list = new JsonArray();
        for (JsonElement e : emojis.getAsJsonArray(type)) {
            JsonObject emoji = e.getAsJsonObject().deepCopy();
            emoji.addProperty("url", absolute(string(emoji, "url")));
            list.add(emoji);
        }
        return list;
    }

    // ---- state helpers --------------------------------------------------------------------------

    private static int userId(JsonObject user) {
        return user.get("userId").getAsInt();
    }

    private JsonObject userById(int userId) {
        for (JsonObject user : usersByToken.values()) {
            if (user.get("userId").getAsInt() == userId) return user;
        }
        return null;
    }

    /** A seeded user's id from its text form. */
    private int parseUserId(String userId) {
        try {
            int id = Integer.parseInt(String.valueOf(userId));
            if (userById(id) != null) return id;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(NOT_FOUND, "no user " + userId);
    }

    private Map<Integer, Integer> backpackOf(int userId) {
        return backpacks.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private Set<Integer> followsOf(int userId) {
        return follows.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private static String pairKey(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    private JsonObject room(String roomId) {
        JsonObject room = roomId == null ? null : rooms.get(roomId);
        if (room == null) throw new ApiError(NOT_FOUND, "no room " + roomId);
        return room;
    }

    private VoiceRoom voice(String roomId) {
        room(roomId);
        return voiceRooms.computeIfAbsent(roomId, k -> new VoiceRoom());
    }

    /** The caller's id when the caller owns the room; otherwise refused. */
    private int ownerOf(JsonObject user, String roomId) {
        int me = userId(user);
        if (room(roomId).get("ownerId").getAsInt() != me) throw new ApiError(NOT_OWNER, "only the room owner can do this");
        return me;
    }

    private static boolean isMember(JsonObject room, int userId) {
        for (JsonElement member : array(room, "members")) {
            if (member.getAsInt() == userId) return true;
        }
        return false;
    }

    /** The seeded password, else one derived from the room id (stable for the room's life). */
    private static String passwordOf(JsonObject room) {
        if (!room.has("password")) {
            room.addProperty("password", String.format("%06d", Math.floorMod(room.get("roomId").getAsString().hashCode(), 1000000)));
        }
        return room.get("password").getAsString();
    }

    private static void checkSeat(int seatNo) {
        if (seatNo < 1 || seatNo > SEATS) throw new ApiError(BAD_REQUEST, "no seat " + seatNo);
    }

    /**
     * Sends custom message code to the chat room on userId's behalf, server-side, with params given
     * as name, value pairs: every member gets it, the user's own app included.
     */
    private void notifyRoom(int userId, String roomId, String code, String... params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) map.put(params[i], params[i + 1]);
        try {
            ChatServer.get().sendCustomAs(String.valueOf(userId), roomId, code, map);
        } catch (HyphenateException | RuntimeException | LinkageError e) {
            // no chat room (or no chat server in this process): the state change stands
        }
    }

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
