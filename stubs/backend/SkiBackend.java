/*
 * Stand-in for the app's own backend (its server can't be had here): a small HTTP server on the
 * JDK's com.sun.net.httpserver that keeps everything in memory and does the backend's work.
 * - api/v1/* (HTTP Basic with the app's credentials; the user in header X-User-Id): login and
 *   registration under a unique nickname, account deletion, pairing tokens, pairing two users
 *   (each becomes the other's friend, written to <env>/users/<uid>/friends/<fid> when a database
 *   is attached, as the real backend does), feedback, FCM tokens, and position uploads, which are
 *   stored and answered with the stored positions of the uploader's friends who share with the
 *   uploader as trails, each snapped to the area whose boundary holds the friend's last position
 *   (the areas come from <env>/detailedAreaSummaries, the sharing switches from
 *   <env>/users/<fid>/options/masterSharing, off unless set, and friends/<uid>/sharing, on unless
 *   set, when a database is attached; without one no friend shares).
 * - With a database attached it keeps <env>/detailedAreaSummaries/<id>, the list entries the app
 *   reads, made from each <env>/areaSummaries/<id> that the app writes and the area's lift count
 *   and slope counts by rating (from <env>/areas/<id>).
 * - /elevation/v1 (Basic): POST a boundary, get an elevation id; GET /elevation/v1/{id} answers
 *   the elevation grid. Real elevations can't be had, so the grid is flat: gzip+Base64 of
 *   {"width", "height", "metres"} with one cell per about 100 m of the boundary.
 * - v1/shortLinks?key= (the short-link API): makes a short link on this server; /l/{code}
 *   redirects to the long link.
 * Start it alone with main (see README), or in a process with new SkiBackend(...).start().
 */
package backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

public class SkiBackend {
    private static final int MAX_POSITIONS = 500;

    private final String credentials;
    private final FirebaseDatabase database;
    private final String env;
    private HttpServer server;

    private final Map<String, String> nicknames = new HashMap<>();
    private final Map<String, String> pictures = new HashMap<>();
    private final Map<String, String> pairingTokens = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, List<JsonObject>> positions = new HashMap<>();
    private final Map<String, String> elevations = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    /** The areas that positions snap to, as the database holds their summaries. */
    private Collection<?> areas = new ArrayList<>();
    /** <env>/users as the database holds it: each user's sharing switches. */
    private Object users;
    /** <env>/areaSummaries and <env>/areas, from which <env>/detailedAreaSummaries is kept. */
    private Object summaries, areaData;
    /** What the app sent, kept as it came: feedback, and each user's FCM token. */
    public final List<JsonObject> feedback = new ArrayList<>();
    public final Map<String, String> fcmTokens = new HashMap<>();

    /** database may be null (no friend entries are written then); env is the database's root. */
    public SkiBackend(String user, String password, FirebaseDatabase database, String env) {
        this.credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.database = database;
        this.env = env;
    }

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        if (database != null) {
            listen(env + "/detailedAreaSummaries", value -> { synchronized (SkiBackend.this) { areas = values(value); } });
            listen(env + "/users", value -> { synchronized (SkiBackend.this) { users = value; } });
            listen(env + "/areaSummaries", value -> { summaries = value; detail(); });
            listen(env + "/areas", value -> { areaData = value; detail(); });
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                respond(exchange, 400, e.toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String user = args.length > 1 ? args[1] : "ski-app";
        String password = args.length > 2 ? args[2] : "ski-app-secret";
        new SkiBackend(user, password, null, "prod").start(port);
        System.out.println("Ski backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/l/")) {
            String target = shortLinks.get(path.substring(3));
            if (target == null) { respond(exchange, 404, "no such link"); return; }
            exchange.getResponseHeaders().add("Location", target);
            respond(exchange, 302, "");
            return;
        }
        if (path.equals("/v1/shortLinks")) {
            String key = query(exchange, "key");
            if (key == null || key.isEmpty()) { respond(exchange, 400, "missing key"); return; }
            String code = UUID.randomUUID().toString().substring(0, 8);
            shortLinks.put(code, body(exchange).get("longDynamicLink").getAsString());
            String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/l/" + code;
            JsonObject answer = new JsonObject();
            answer.addProperty("shortLink", link);
            answer.add("warnings", new JsonArray());
            answer.addProperty("previewLink", link + "?d=1");
            json(exchange, answer);
            return;
        }
        if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            respond(exchange, 401, "unauthorized");
            return;
        }
        if (path.equals("/elevation/v1") && method.equals("POST")) {
            JsonObject b = body(exchange);
            String id = "elev-" + UUID.randomUUID();
            elevations.put(id, flatGrid(b.get("bottomLat").getAsDouble(), b.get("leftLon").getAsDouble(),
                    b.get("topLat").getAsDouble(), b.get("rightLon").getAsDouble()));
            respond(exchange, 200, id);
            return;
        }
        if (path.startsWith("/elevation/v1/")) {
            String data = elevations.get(path.substring("/elevation/v1/".length()));
            if (data == null) respond(exchange, 404, "no such elevation"); else respond(exchange, 200, data);
            return;
        }
        if (path.equals("/api/v1/feedback") && method.equals("POST")) {
            // Feedback is taken from signed-out users too.
            feedback.add(body(exchange));
            respond(exchange, 200, "OK");
            return;
        }
        String uid = exchange.getRequestHeaders().getFirst("X-User-Id");
        if (!path.startsWith("/api/v1/") || uid == null || uid.isEmpty()) {
            respond(exchange, uid == null || uid.isEmpty() ? 401 : 404, "no such call");
            return;
        }
        switch (method + " " + path.substring("/api/v1/".length())) {
            case "GET user":
                json(exchange, login(uid));
                break;
            case "POST user": {
                JsonObject b = body(exchange);
                String nickname = b.get("nickname").getAsString().trim();
                if (nickname.isEmpty()) { respond(exchange, 400, "empty nickname"); return; }
                for (Map.Entry<String, String> e : nicknames.entrySet()) {
                    if (e.getValue().equalsIgnoreCase(nickname) && !e.getKey().equals(uid)) {
                        respond(exchange, 409, "nickname taken");
                        return;
                    }
                }
                nicknames.put(uid, nickname);
                pictures.put(uid, text(b.get("pictureUrl")));
                json(exchange, login(uid));
                break;
            }
            case "POST user/delete":
                nicknames.remove(uid);
                pictures.remove(uid);
                positions.remove(uid);
                fcmTokens.remove(uid);
                pairingTokens.values().removeIf(uid::equals);
                for (String friend : friends.getOrDefault(uid, new LinkedHashSet<>())) {
                    friends.get(friend).remove(uid);
                    writeFriend(friend, uid, null);
                }
                friends.remove(uid);
                respond(exchange, 200, "OK");
                break;
            case "GET pairing/token": {
                String token = UUID.randomUUID().toString();
                pairingTokens.put(token, uid);
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                json(exchange, answer);
                break;
            }
            case "POST pairing": {
                String other = pairingTokens.get(body(exchange).get("friendJwt").getAsString());
                if (other == null || other.equals(uid)) { respond(exchange, 404, "no such pairing token"); return; }
                friends.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(other);
                friends.computeIfAbsent(other, k -> new LinkedHashSet<>()).add(uid);
                long now = System.currentTimeMillis();
                writeFriend(uid, other, now);
                writeFriend(other, uid, now);
                respond(exchange, 200, "SUCCESS");
                break;
            }
            case "POST fcm-token":
                fcmTokens.put(uid, body(exchange).get("token").getAsString());
                respond(exchange, 200, "OK");
                break;
            case "POST positions": {
                JsonObject b = body(exchange);
                String sender = b.get("userId").getAsString();
                List<JsonObject> stored = positions.computeIfAbsent(sender, k -> new ArrayList<>());
                for (JsonElement p : b.getAsJsonArray("positions")) stored.add(p.getAsJsonObject());
                if (stored.size() > MAX_POSITIONS) stored.subList(0, stored.size() - MAX_POSITIONS).clear();
                JsonArray trails = new JsonArray();
                for (String friend : friends.getOrDefault(sender, new LinkedHashSet<>())) {
                    List<JsonObject> trail = positions.get(friend);
                    if (trail == null || trail.isEmpty() || !Boolean.TRUE.equals(at(users, friend, "options", "masterSharing"))
                            || Boolean.FALSE.equals(at(users, friend, "friends", sender, "sharing"))) continue;
                    JsonObject t = new JsonObject();
                    t.addProperty("friendId", friend);
                    t.addProperty("lastSeen", trail.get(trail.size() - 1).get("time").getAsLong());
                    JsonArray points = new JsonArray();
                    for (JsonObject p : trail) points.add(p);
                    t.add("trail", points);
                    JsonObject last = trail.get(trail.size() - 1);
                    t.add("snapped", snap(last.get("lat").getAsDouble(), last.get("lon").getAsDouble()));
                    trails.add(t);
                }
                JsonObject answer = new JsonObject();
                answer.add("friendsTrail", trails);
                json(exchange, answer);
                break;
            }
            default:
                respond(exchange, 404, "no such call");
        }
    }

    /** The area whose boundary holds the position, as a snapped location; null outside every area. */
    private JsonObject snap(double lat, double lon) {
        for (Object area : areas) {
            if (!(area instanceof Map)) continue;
            Map<?, ?> a = (Map<?, ?>) area;
            Object b = a.get("b");
            if (!(b instanceof Map)) continue;
            Map<?, ?> box = (Map<?, ?>) b;
            if (number(box.get("l")) <= lon && lon <= number(box.get("r"))
                    && number(box.get("b")) <= lat && lat <= number(box.get("t"))) {
                JsonObject snapped = new JsonObject();
                snapped.addProperty("areaId", String.valueOf(a.get("id")));
                snapped.addProperty("areaName", String.valueOf(a.get("name")));
                return snapped;
            }
        }
        return null;
    }

    /** Each area summary with its area's lift count and slope counts by rating, as the lists read them. */
    private void detail() {
        if (!(summaries instanceof Map)) return;
        Map<String, Object> update = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) summaries).entrySet()) {
            if (!(e.getValue() instanceof Map)) continue;
            Map<Object, Object> detailed = new HashMap<>((Map<?, ?>) e.getValue());
            detailed.put("liftCount", values(at(areaData, String.valueOf(e.getKey()), "lifts")).size());
            Map<Integer, Integer> counts = new TreeMap<>();
            for (Object slope : values(at(areaData, String.valueOf(e.getKey()), "slopes"))) {
                if (at(slope, "rating") instanceof Number) counts.merge(((Number) at(slope, "rating")).intValue(), 1, Integer::sum);
            }
            List<Map<String, Integer>> slopesCount = new ArrayList<>();
            counts.forEach((rating, count) -> slopesCount.add(Map.of("count", count, "rating", rating)));
            detailed.put("slopesCount", slopesCount);
            update.put(String.valueOf(e.getKey()), detailed);
        }
        database.getReference(env + "/detailedAreaSummaries").updateChildren(update);
    }

    private static Collection<?> values(Object node) {
        return node instanceof Map ? ((Map<?, ?>) node).values() : node instanceof List ? (List<?>) node : new ArrayList<>();
    }

    private void listen(String path, Consumer<Object> onValue) {
        database.getReference(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                onValue.accept(snapshot.getValue());
            }
            @Override public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** The value under the keys, null where the path ends. */
    private static Object at(Object node, String... keys) {
        for (String key : keys) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    private JsonObject login(String uid) {
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", uid);
        answer.addProperty("nickname", nicknames.get(uid));
        answer.addProperty("pointsTotal", 0);
        return answer;
    }

    /** The friend entry of user for friend, as the app reads it; null removes it. */
    private void writeFriend(String user, String friend, Long added) {
        if (database == null) return;
        Map<String, Object> entry = null;
        if (added != null) {
            entry = new HashMap<>();
            entry.put("nick", nicknames.getOrDefault(friend, ""));
            entry.put("pictureUrl", pictures.get(friend));
            entry.put("sharing", true);
            entry.put("added", added);
        }
        Map<String, Object> update = new HashMap<>();
        update.put(user + "/friends/" + friend, entry);
        database.getReference(env + "/users").updateChildren(update);
    }

    private static String flatGrid(double bottomLat, double leftLon, double topLat, double rightLon) throws IOException {
        double metresPerDegree = 111_320;
        int height = cells((topLat - bottomLat) * metresPerDegree);
        int width = cells((rightLon - leftLon) * metresPerDegree * Math.cos(Math.toRadians((topLat + bottomLat) / 2)));
        JsonObject grid = new JsonObject();
        grid.addProperty("width", width);
        grid.addProperty("height", height);
        JsonArray metres = new JsonArray();
        for (int i = 0; i < width * height; i++) metres.add(0);
        grid.add("metres", metres);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(grid.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static int cells(double metres) {
        return Math.max(2, Math.min(256, (int) Math.ceil(Math.abs(metres) / 100) + 1));
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
        }
        return null;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void json(HttpExchange exchange, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        respond(exchange, 200, new Gson().toJson(answer));
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
