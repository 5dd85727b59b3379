/*
 * Stand-in for the music API (https://music-api.example/api/v1/) and its file host
 * (https://media-files.example/files/). One small HTTP server serves both: the API under
 * /api/v1/ and the files under /files/, computed from the data files in dataDir
 * (catalogue.json, settings.json, files/mp3, files/thumbnail, files/category, files/setting).
 * Every API request must carry the secret_key the server was started with.
 */
package musicapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicApiServer {

    private static final List<String> FILE_FOLDERS = Arrays.asList("mp3", "thumbnail", "category", "setting");

    private final Gson gson = new Gson();
    private final String secretKey;
    private final File dataDir;
    private final JsonObject catalogue;
    private final JsonObject settings;
    private final Map<Integer, Integer> categoryApps = new HashMap<>();
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public MusicApiServer(int port, String secretKey, File dataDir) throws IOException {
        this.secretKey = secretKey;
        this.dataDir = dataDir;
        catalogue = readJson(new File(dataDir, "catalogue.json"));
        settings = readJson(new File(dataDir, "settings.json"));
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            JsonObject c = category.getAsJsonObject();
            categoryApps.put(c.get("id").getAsInt(), c.get("category_app").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The FCM tokens that devices/register has received, oldest first. */
    public List<String> registeredTokens() {
        return new ArrayList<>(tokens);
    }

    private JsonObject readJson(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonObject.class);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            readParams(exchange.getRequestURI().getRawQuery(), params);
            readParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            if (!secretKey.equals(params.get("secret_key"))) {
                sendJson(exchange, 403, error("wrong secret_key"));
                return;
            }
            String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            switch (path.endsWith("/") ? path.substring(0, path.length() - 1) : path) {
                case "songs":
                    sendJson(exchange, 200, list(songs(params)));
                    break;
                case "categorys":
                    sendJson(exchange, 200, list(categories()));
                    break;
                case "settings":
                    sendJson(exchange, 200, settings(number(params, "id", 0)));
                    break;
                case "devices/register":
                    tokens.add(params.get("token"));
                    JsonObject status = new JsonObject();
                    status.addProperty("status", 1);
                    sendJson(exchange, 200, status);
                    break;
                default:
                    sendJson(exchange, 404, error("no such endpoint"));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private JsonArray songs(Map<String, String> params) {
        int page = number(params, "page", 0);
        int pageSize = number(params, "page_size", 29);
        int type = number(params, "type", 0);
        int categoryId = number(params, "category_id", 0);
        String categoryApp = params.get("category_app");
        String name = stripAccents(params.getOrDefault("song_name", ""));

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement song : catalogue.getAsJsonArray("songs")) {
            JsonObject s = song.getAsJsonObject();
            int songCategory = s.get("category_id").getAsInt();
            if (categoryId != 0 && songCategory != categoryId) continue;
            if (categoryApp != null && !categoryApp.equals(String.valueOf(categoryApps.get(songCategory)))) continue;
            if (!stripAccents(s.get("song_name").getAsString()).contains(name)) continue;
            found.add(s);
        }
        // 0 VIEWS and 3 RECENT are sorted here; 2 CUSTOM keeps the catalogue's own order.
        if (type == 0) {
            found.sort(Comparator.comparingLong((JsonObject s) -> s.get("song_view").getAsLong()).reversed());
        } else if (type == 3) {
            found.sort(Comparator.comparing((JsonObject s) -> s.get("updated_at").getAsString()).reversed());
        }

        JsonArray data = new JsonArray();
        int from = Math.min(page * pageSize, found.size());
        for (JsonObject s : found.subList(from, Math.min(from + pageSize, found.size()))) {
            data.add(s);
        }
        return data;
    }

    private JsonArray categories() {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            sorted.add(category.getAsJsonObject());
        }
        sorted.sort(Comparator.comparingInt((JsonObject c) -> c.get("sort").getAsInt()));
        JsonArray data = new JsonArray();
        sorted.forEach(data::add);
        return data;
    }

    private JsonObject settings(int id) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : settings.getAsJsonArray("settings")) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("settings", rows);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        // getPath() is already decoded, so "cover%20blue.png" arrives as "cover blue.png".
        String[] parts = exchange.getRequestURI().getPath().substring("/files/".length()).split("/", 2);
        File file = parts.length == 2 && FILE_FOLDERS.contains(parts[0]) && !parts[1].contains("/")
                && !parts[1].startsWith(".") ? new File(dataDir, "files/" + parts[0] + "/" + parts[1]) : null;
        if (file == null || !file.isFile()) {
            sendJson(exchange, 404, error("no such file"));
            return;
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static JsonObject list(JsonArray data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("messages", "Success");
        body.addProperty("success", 1);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("messages", message);
        body.addProperty("success", 0);
        return body;
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readParams(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream input = in) {
            for (int n; (n = input.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static int number(Map<String, String> params, String key, int fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** As the app's stripAccents: drop combining marks, map đ/Đ to d, lower-case. */
    static String stripAccents(String text) {
        String s = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return s.replaceAll("[\u0111\u0110]", "d").toLowerCase();
    }
}
