package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the SDK's remote servers (MARS, MSE and the map server; not to be had here): one
 * HTTP server on loopback that computes each reply from the request and its data folder. In the data folder,
 * venues/&lt;venueGuid&gt;/ is a known venue and holds, per device, &lt;MAC with '-' for ':'&gt;.json:
 * the position MSE has for it (buildingId, level, floorId, location, x, y).
 * <ul>
 * <li>POST /client (MARS): registers the device of a known venue and answers
 * {"data":{"hashedMACAddress": SHA-256 of its MAC}}; 404 for an unknown venue.</li>
 * <li>GET /coordinates?&lt;URL-encoded {"macAddress": hash, "venueGuid": guid}&gt; (MSE): the position
 * held for the device MARS gave that hash, with the hash and the file's time (updatedAt); 404
 * when there is none.</li>
 * <li>Map server: maps/&lt;mapKey&gt;/&lt;versionId&gt;.json in the data folder is a version of the
 * map behind a key (version ids are unique across keys; the newest is the one whose name sorts last).
 * POST /getmapkeypointerinfo (form mapkey, custid, sdkversion) answers {"sliVersionId",
 * "slnrVersionId"}: both the newest version of the key, 404 for an unknown key. POST /getslnrversion
 * (form versionid, ...) answers the URL of that version's file, GET /maps/&lt;mapKey&gt;/&lt;versionId&gt;.sln:
 * the map JSON gzipped.</li>
 * <li>POST /geomessenger/list (form mapId): the geomessages of the map, geomessages/&lt;mapId&gt;.json
 * in the data folder (a JSON array); 401 when geomessages/&lt;mapId&gt;.token exists and the request's
 * X-Auth-Token is not its content, 404 for an unknown map.</li>
 * <li>Uploads, kept in memory ({@link #deviceSessions}): POST /uploadusageinfo (the usage info JSON)
 * opens a device session for an app with uploads/&lt;appId&gt;.json in the data folder (its logLocation,
 * logWifi, locUpdateInterval, wifiUpdateInterval) and answers those with the new deviceSessionId and
 * the sent usageTimeMs as checksum; 404 for an unknown app. POST /uploadlocation keeps the
 * locationList of a session and answers its sentDeviceTime as 8 bytes (big-endian); POST /endlocation
 * (form deviceSessionId) ends a session; POST /api/device-session/1/beacons keeps its beaconList; 404
 * for an unknown session.</li>
 * </ul>
 * Run: {@code java standin.StandInServer <port> <data folder>}; tests call {@link #start}.
 */
public final class StandInServer {
    private final HttpServer server;
    private final Path data;
    /** The MACs registered with MARS, by their hash. */
    private final Map<String, String> macsByHash = new ConcurrentHashMap<>();
    /** The upload device sessions by id, in the order they were opened. */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();

    private StandInServer(HttpServer server, Path data) {
        this.server = server;
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    /** Serves the data folder on the loopback port until {@link #stop}. */
    public static StandInServer start(int port, Path data) throws IOException {
        StandInServer standIn = new StandInServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), data);
        standIn.route("/client", standIn::client);
        standIn.route("/coordinates", standIn::coordinates);
        standIn.route("/getmapkeypointerinfo", standIn::mapKeyPointerInfo);
        standIn.route("/getslnrversion", standIn::slnrVersion);
        standIn.route("/maps/", standIn::mapFile);
        standIn.route("/geomessenger/list", standIn::geomessages);
        standIn.route("/uploadusageinfo", standIn::usageInfo);
        standIn.route("/uploadlocation", standIn::locations);
        standIn.route("/endlocation", standIn::endLocation);
        standIn.route("/api/device-session/1/beacons", standIn::beacons);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a route whose handler answers through {@link #reply}; a failure answers 500. */
    private void route(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                reply(exchange, 500, null);
            } finally {
                exchange.close();
            }
        });
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        reply(exchange, status, "application/json", body == null ? new byte[0] : body.toString().getBytes(UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    private Path venue(JsonObject request) {
        return data.resolve("venues").resolve(request.get("venueGuid").getAsString());
    }

    private void client(HttpExchange exchange) throws IOException {
        JsonObject payload = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
        if (!Files.isDirectory(venue(payload.getAsJsonObject("app")))) {
            reply(exchange, 404, null);
            return;
        }
        String mac = payload.getAsJsonObject("device").get("macAddress").getAsString();
        String hash = sha256(mac);
        macsByHash.put(hash, mac);
        JsonObject registered = new JsonObject();
        registered.addProperty("hashedMACAddress", hash);
        JsonObject response = new JsonObject();
        response.add("data", registered);
        reply(exchange, 200, response);
    }

    private void coordinates(HttpExchange exchange) throws IOException {
        JsonObject query = JsonParser.parseString(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), UTF_8)).getAsJsonObject();
        String hash = query.get("macAddress").getAsString();
        String mac = macsByHash.get(hash);
        Path position = mac == null ? null : venue(query).resolve(mac.replace(':', '-') + ".json");
        if (position == null || !Files.isRegularFile(position)) {
            reply(exchange, 404, null);
            return;
        }
        JsonObject blueDot = JsonParser.parseString(Files.readString(position)).getAsJsonObject();
        blueDot.addProperty("macAddress", hash);
        blueDot.addProperty("updatedAt", Files.getLastModifiedTime(position).toInstant().truncatedTo(ChronoUnit.SECONDS).toString());
        reply(exchange, 200, blueDot);
    }

    /** The fields of a form body, which the SDK sends without URL-encoding. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = field.split("=", 2);
            fields.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return fields;
    }

    /** The map versions of a key, oldest first; empty for an unknown key. */
    private List<String> mapVersions(String mapKey) throws IOException {
        Path folder = data.resolve("maps").resolve(mapKey);
        if (mapKey.isEmpty() || !Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".json") && !name.endsWith("_bi.json"))
                    .map(name -> name.substring(0, name.length() - ".json".length())).sorted().collect(Collectors.toList());
        }
    }

    private void mapKeyPointerInfo(HttpExchange exchange) throws IOException {
        List<String> versions = mapVersions(form(exchange).getOrDefault("mapkey", ""));
        if (versions.isEmpty()) {
            reply(exchange, 404, null);
            return;
        }
        JsonObject pointer = new JsonObject();
        pointer.addProperty("sliVersionId", versions.get(versions.size() - 1));
        pointer.addProperty("slnrVersionId", versions.get(versions.size() - 1));
        reply(exchange, 200, pointer);
    }

    private void slnrVersion(HttpExchange exchange) throws IOException {
        String version = form(exchange).getOrDefault("versionid", "");
        try (Stream<Path> keys = Files.list(data.resolve("maps"))) {
            for (Path key : (Iterable<Path>) keys::iterator) {
                if (mapVersions(key.getFileName().toString()).contains(version)) {
                    String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/maps/" + key.getFileName() + "/" + version + ".sln";
                    reply(exchange, 200, "text/plain", url.getBytes(UTF_8));
                    return;
                }
            }
        }
        reply(exchange, 404, null);
    }

    private void mapFile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String name = path.length == 4 ? path[3] : "";
        if (!name.endsWith(".sln") || !mapVersions(path[2]).contains(name.substring(0, name.length() - ".sln".length()))) {
            reply(exchange, 404, null);
            return;
        }
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(Files.readAllBytes(data.resolve("maps").resolve(path[2]).resolve(name.replace(".sln", ".json"))));
        }
        reply(exchange, 200, "application/octet-stream", gzipped.toByteArray());
    }

    private void geomessages(HttpExchange exchange) throws IOException {
        String mapId = form(exchange).getOrDefault("mapId", "");
        Path folder = data.resolve("geomessages");
        Path token = folder.resolve(mapId + ".token");
        if (!mapId.matches("[\\w.-]+")) {
            reply(exchange, 404, null);
        } else if (Files.isRegularFile(token) && !Files.readString(token).trim().equals(exchange.getRequestHeaders().getFirst("X-Auth-Token"))) {
            reply(exchange, 401, null);
        } else if (!Files.isRegularFile(folder.resolve(mapId + ".json"))) {
            reply(exchange, 404, null);
        } else {
            reply(exchange, 200, "application/json", Files.readAllBytes(folder.resolve(mapId + ".json")));
        }
    }

    /**
     * Copies of the upload device sessions, oldest first: each holds the "usage" info that opened it,
     * "locationBatches" (the locationList of each upload), "beacons" and whether it has "ended".
     */
    public List<JsonObject> deviceSessions() {
        synchronized (sessions) {
            return sessions.values().stream().map(JsonObject::deepCopy).collect(Collectors.toList());
        }
    }

    /** Changes the session of the id; false when there is none. */
    private boolean update(String id, Consumer<JsonObject> change) {
        synchronized (sessions) {
            JsonObject session = sessions.get(id);
            if (session != null) {
                change.accept(session);
            }
            return session != null;
        }
    }

    private static JsonObject json(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
    }

    private void usageInfo(HttpExchange exchange) throws IOException {
        JsonObject usage = json(exchange);
        String appId = usage.get("appId").getAsString();
        Path app = data.resolve("uploads").resolve(appId + ".json");
        if (!appId.matches("[\\w.-]+") || !Files.isRegularFile(app)) {
            reply(exchange, 404, null);
            return;
        }
        JsonObject config = JsonParser.parseString(Files.readString(app)).getAsJsonObject();
        String id = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.add("usage", usage);
        session.add("locationBatches", new JsonArray());
        session.add("beacons", new JsonArray());
        session.addProperty("ended", false);
        synchronized (sessions) {
            sessions.put(id, session);
        }
        config.addProperty("deviceSessionId", id);
        config.addProperty("checksum", usage.get("usageTimeMs").getAsLong());
        reply(exchange, 200, config);
    }

    private void locations(HttpExchange exchange) throws IOException {
        JsonObject upload = json(exchange);
        if (update(upload.get("deviceSessionId").getAsString(), session -> session.getAsJsonArray("locationBatches").add(upload.get("locationList")))) {
            reply(exchange, 200, "application/octet-stream", ByteBuffer.allocate(8).putLong(upload.get("sentDeviceTime").getAsLong()).array());
        } else {
            reply(exchange, 404, null);
        }
    }

    private void endLocation(HttpExchange exchange) throws IOException {
        reply(exchange, update(form(exchange).getOrDefault("deviceSessionId", ""), session -> session.addProperty("ended", true)) ? 200 : 404, null);
    }

    private void beacons(HttpExchange exchange) throws IOException {
        JsonObject upload = json(exchange);
        reply(exchange, update(upload.get("deviceSessionId").getAsString(), session -> session.getAsJsonArray("beacons").addAll(upload.getAsJsonArray("beaconList"))) ? 200 : 404, null);
    }

    private static String sha256(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
