// Stand-in for the shop's server: no server of the shop can be had on this machine, so this small
// HTTP server (JDK com.sun.net.httpserver + gson) answers the app's API paths from an in-memory
// store seeded from seed.json. See stubs/server/README.md.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/** The running stand-in server: {@link #start(int)}, {@link #getRoot()}, {@link #stop()}. */
public class ShopServer {

    /** An error answered in the envelope the app checks ({"errno": code, "errmsg": msg}). */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API call: its path, method, parameters (query + form/multipart body), files and user. */
    public static class Req {
        public String path;
        public String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String token;
        public Store.User user;
        /** Cookies to set on the reply (name -> value; an empty value clears it). */
        public final Map<String, String> setCookies = new HashMap<>();

        public String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        public boolean has(String k) {
            return !str(k).isEmpty();
        }

        public int num(String k, int def) {
            String v = str(k);
            if (v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                if ("true".equalsIgnoreCase(v)) return 1;
                if ("false".equalsIgnoreCase(v)) return 0;
                throw new ApiError(400, "参数错误: " + k);
            }
        }

        public long lng(String k, long def) {
            String v = str(k);
            if (v.isEmpty()) return def;
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误: " + k);
            }
        }

        /** A required numeric id. */
        public int id(String k) {
            if (!has(k)) throw new ApiError(400, "缺少参数: " + k);
            return num(k, 0);
        }

        /** The logged-in user, or the auth error the app turns into its login screen. */
        public Store.User login() {
            if (user == null) throw new ApiError(Store.AUTH_ERROR, "请先登录");
            return user;
        }
    }

    public interface Route {
        Object handle(Req req);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;
    private final AtomicLong logIds = new AtomicLong(1);

    private ShopServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from shopserver/seed.json. */
    public static ShopServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Store store = new Store(Store.loadSeed(), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            ShopServer server = new ShopServer(http, store);
            http.createContext("/", server::serve);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "shopserver");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("shop server could not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String getRoot() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ShopServer server = start(port);
        System.out.println(server.getRoot());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        java.net.URI uri = ex.getRequestURI();
        // "ROOT/" + "/path" gives "//path", which parses as an authority: put it back in the path.
        String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath()) : uri.getRawPath();
        String path = (rawPath == null ? "/" : rawPath).replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        req.path = path;
        try {
            if (path.startsWith("/static/") || path.startsWith("/uploads/")) {
                serveFile(ex, path);
                return;
            }
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.trim().startsWith("{")) {
                    JsonObject o = GSON.fromJson(text, JsonObject.class);
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                        req.params.put(e.getKey(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else {
                    parseQuery(text, req.params);
                }
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            req.token = firstNonEmpty(req.headers.get("token"), req.params.get("token"), cookie(req.headers.get("cookie"), "token"));
            req.user = store.userByToken(req.token);
        } catch (RuntimeException e) {
            reply(ex, req, envelope(400, "请求格式错误: " + e.getMessage(), null));
            return;
        }
        JsonObject env;
        Route route = store.routes.get(path);
        if (route == null) {
            env = envelope(404, "接口不存在: " + path, null);
        } else {
            try {
                Object data;
                synchronized (store) {
                    data = route.handle(req);
                }
                env = envelope(0, "", data == null ? new JsonObject() : GSON.toJsonTree(data));
            } catch (ApiError e) {
                env = envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = envelope(1, "服务器内部错误: " + e, null);
            }
        }
        reply(ex, req, env);
    }

    private JsonObject envelope(int errno, String errmsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg);
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("serverlogid", "stub-" + logIds.getAndIncrement());
        o.add("data", data);
        return o;
    }

    private void reply(HttpExchange ex, Req req, JsonObject env) throws IOException {
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> c : req.setCookies.entrySet()) {
            ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/"
                    + (c.getValue().isEmpty() ? "; Max-Age=0" : ""));
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.out.println("[shopserver] " + req.method + " " + req.path + " -> errno " + env.get("errno").getAsInt()
                + (env.get("errno").getAsInt() != 0 ? " (" + env.get("errmsg").getAsString() + ")" : ""));
    }

    /** Placeholder art (a 1x1 PNG), uploaded images, and simple HTML pages. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] out;
        String type;
        byte[] uploaded = store.upload(path);
        if (uploaded != null) {
            out = uploaded;
            type = "image/jpeg";
        } else if (path.endsWith(".html")) {
            // Pages ending in .html hold only their own path, not real page content, and any such
            // path answers with status 200.
            out = ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
        }
        return null;
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** multipart/form-data: text parts become params, file parts (with a filename) become files. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4));
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) req.files.put(name, content);
                else req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
