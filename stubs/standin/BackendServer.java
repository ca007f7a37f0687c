// Stand-in for the maker's backend (not the real service): a small HTTP server on 127.0.0.1
// answering the app's calls from in-memory state seeded from seed.json. Routing, auth and the
// {responseCode, message, data} envelope live here; the endpoints are in the *Routes classes.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final Gson GSON = new Gson();
    private static final Gson OUT = new GsonBuilder().serializeNulls().create();

    public final JsonObject seed;
    public final int printerPort;
    public final AccountRoutes accounts;
    public final OrderRoutes orders;
    public final WineRoutes wine;
    public final MemberRoutes members;

    final Map<String, Call.Session> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private File uploads;

    public static BackendServer start(int port, int printerPort) throws IOException {
        return start(port, printerPort, null);
    }

    /** seedFile null: the class-path resource standin/seed.json, else stubs/standin/seed.json. */
    public static BackendServer start(int port, int printerPort, File seedFile) throws IOException {
        BackendServer server = new BackendServer(port, printerPort, loadSeed(seedFile, printerPort));
        server.http.start();
        return server;
    }

    private BackendServer(int port, int printerPort, JsonObject seed) throws IOException {
        this.seed = seed;
        this.printerPort = printerPort;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        accounts = new AccountRoutes(this);
        members = new MemberRoutes(this);
        orders = new OrderRoutes(this);
        wine = new WineRoutes(this);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route that needs no token (sign-in). */
    void routeOpen(String path, Route route) {
        routes.put(path, route);
        open.add(path);
    }

    private static JsonObject loadSeed(File seedFile, int printerPort) throws IOException {
        InputStream in;
        if (seedFile != null) {
            in = Files.newInputStream(seedFile.toPath());
        } else {
            in = BackendServer.class.getClassLoader().getResourceAsStream("standin/seed.json");
            if (in == null) {
                in = Files.newInputStream(new File("stubs/standin/seed.json").toPath());
            }
        }
        JsonObject seed;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonArray printers = seed.has("printers") ? seed.getAsJsonArray("printers") : new JsonArray();
        for (JsonElement e : printers) {
            JsonObject printer = e.getAsJsonObject();
            JsonElement props = printer.get("properties");
            if (props != null && props.isJsonObject()) {
                props.getAsJsonObject().addProperty("Port", printerPort);
                printer.addProperty("properties", props.toString());
            }
        }
        return seed;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject answer;
        int status = 200;
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                throw new Refusal(404, "no such route: " + path);
            }
            Call.Session session = null;
            if (!open.contains(path) && !path.startsWith("/__")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
                session = token == null ? null : sessions.get(token);
                if (session == null) {
                    throw new Refusal(401, "token 已失效");
                }
            }
            List<File> files = new ArrayList<>();
            JsonObject body = readBody(ex, files);
            Object result = route.handle(new Call(path, body, session, files));
            if (result instanceof Call.Raw) {
                answer = ((Call.Raw) result).whole;
            } else {
                answer = envelope(200, "操作成功", result instanceof JsonElement ? (JsonElement) result
                        : result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
            }
        } catch (Refusal r) {
            answer = envelope(r.code, r.getMessage(), JsonNull.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
            answer = envelope(500, String.valueOf(e), JsonNull.INSTANCE);
        }
        byte[] out = OUT.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private long seq = 10000;

    /** A fresh id for anything the stand-in creates. */
    String newId() {
        return String.valueOf(++seq);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int dflt) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? dflt : (int) Double.parseDouble(s);
    }

    static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static boolean bool(JsonObject o, String key) {
        return Boolean.parseBoolean(str(o, key));
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The element of list whose key equals value, or null. */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private JsonObject readBody(HttpExchange ex, List<File> files) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        byte[] bytes = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        JsonObject body = new JsonObject();
        if (bytes.length == 0) {
            return body;
        }
        if (type.startsWith("multipart/")) {
            readMultipart(bytes, ex.getRequestHeaders().getFirst("Content-Type"), body, files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } else {
            JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            }
        }
        return body;
    }

    /** Text parts become string fields; file parts are saved to a temp dir and listed in files. */
    private void readMultipart(byte[] bytes, String contentType, JsonObject body, List<File> files) throws IOException {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int at = all.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName != null) {
                if (uploads == null) {
                    uploads = Files.createTempDirectory("standin-uploads").toFile();
                }
                File f = new File(uploads, System.currentTimeMillis() + "-" + new File(fileName).getName());
                Files.write(f.toPath(), content);
                files.add(f);
            } else if (name != null) {
                body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String headerParam(String head, String key) {
        String mark = " " + key + "=\"";
        int i = head.indexOf(mark);
        if (i < 0) {
            mark = ";" + key + "=\"";
            i = head.indexOf(mark);
        }
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + mark.length());
        return new String(head.substring(i + mark.length(), end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
