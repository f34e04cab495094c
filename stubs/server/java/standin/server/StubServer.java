// Stand-in backend for the app's servers, which no registry serves: one HTTP server answering the API
// (/index.php?r=ROUTE), the login (/smartCity/login), the parcel query site (/api-appajax...html) and the pictures.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Pattern MATCH = Pattern.compile("/api-appajaxselectinfo-(.+)\\.html");
    private static final Pattern TRACK = Pattern.compile("/api-appajaxselectcourierinfo-(.+)-([^-]+)\\.html");
    private final Map<String, Json.Route> routes = new HashMap<>();
    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        store.load();
        AccountRoutes.add(this);
        HomeRoutes.add(this);
        FindRoutes.add(this);
        MeRoutes.add(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on port (0 = any free port). */
    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: drops tokens, uploads and every change. */
    public void reset() { synchronized (store) { store.load(); } }

    /** Test-only: the payer has paid this track; the fee goes to its owner's wallet. False if unknown. */
    public boolean markPaid(String trackId) { synchronized (store) { return HomeRoutes.markPaid(store, trackId); } }

    void route(String r, Json.Route h) { routes.put(r, h); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object out;
            synchronized (store) {
                if (path.startsWith("/pics/") || path.startsWith("/qr/")) {
                    byte[] img = picture(path);
                    send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
                    return;
                }
                String r;
                Matcher m;
                if ((m = TRACK.matcher(path)).matches()) {
                    r = "api-appajaxselectcourierinfo";
                    p.put("nu", m.group(1));
                    p.put("companytype", m.group(2));
                } else if ((m = MATCH.matcher(path)).matches()) {
                    r = "api-appajaxselectinfo";
                    p.put("nu", m.group(1));
                } else if (path.equals("/smartCity/login")) {
                    r = "smartCity/login";
                    JsonObject b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, com.google.gson.JsonElement> e : b.getAsJsonObject("body").entrySet())
                        p.put(e.getKey(), e.getValue().getAsString());
                } else if (path.equals("/index.php")) {
                    if (type.startsWith("multipart/")) multipart(body, type, p, files);
                    else form(new String(body, StandardCharsets.UTF_8), p);
                    r = p.getOrDefault("r", "");
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Json.Route h = routes.get(r);
                try {
                    out = h == null ? Json.fail("unknown route " + r) : h.handle(new Json.Req(store, p, files));
                } catch (Json.NeedLogin e) {
                    out = Json.obj("code", "7", "resCode", "7", "msg", "请重新登录"); // resCode: read by ManagerRequest
                }
            }
            if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject o = (JsonObject) out;
                if (o.has("token")) ex.getResponseHeaders().add("Set-Cookie",
                        "userToken=" + Json.s(o, "token") + ";uid=" + Json.s(o.getAsJsonObject("data"), "userId") + ";Path=/");
                send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] picture(String path) throws IOException {
        if (path.startsWith("/qr/")) {
            String no = path.substring(4).replace(".png", "");
            if (Store.find(store.tracks, "track_no", no) == null) return null;
            path = "/pics/qr.png";
        }
        if (store.uploads.containsKey(path)) return store.uploads.get(path);
        try (InputStream in = StubServer.class.getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** Text parts go to p, file parts (with a filename) to files, both by part name. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(n.group(1), bytes);
            else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
