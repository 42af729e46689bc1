/*
 * Replacement of the app's backend server (the real one can't be had here). It is not that server:
 * it serves the scripts the app calls from its own in-memory state (Db),
 * over HTTP on a free loopback port, and points the app at itself through the system property
 * plates.base.url, which Data/getUrl.returnBase() reads. Tests and the start run it in-process.
 */
package plates.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class PlatesServer {

    /** One server script, such as "get/getGeneralPosts.php": answers a request with a String, JSONObject or JSONArray. */
    public interface Script {
        Object answer(Request request) throws Exception;
    }

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String contentType;
        public final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The parameters of a request: query, form and multipart fields merged; files apart. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final List<Upload> files = new ArrayList<>();

        public boolean has(String name) {
            return params.containsKey(name);
        }

        /** The value, or null when the parameter is absent. */
        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        /** A text value, in which the app sends each space as "-". */
        public String text(String name, String fallback) {
            return get(name, fallback).replace('-', ' ');
        }

        /** The leading number of a value, so "12-private-3" reads as 12; -1 when there is none. */
        public int id(String name) {
            return Db.leadingInt(params.get(name));
        }
    }

    private static final Map<String, Script> scripts = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static String base;

    private PlatesServer() {
    }

    /**
     * Adds a script at a path below the base, such as "login.php" or "get/getGeneralPosts.php". Where parts share a
     * path (get/search.php: users in Accounts, plates in Plates), each answers null to the requests that are not its
     * own, and the one added next is asked.
     */
    public static void script(String path, Script script) {
        scripts.merge(path, script, (first, next) -> request -> {
            Object answer = first.answer(request);
            return answer != null ? answer : next.answer(request);
        });
    }

    /** Starts the server once and points the app at it. */
    public static synchronized void start() throws IOException {
        if (http == null) {
            Accounts.register();
            Plates.register();
            Posts.register();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", PlatesServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "plates-server");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            InetAddress host = http.getAddress().getAddress();
            String name = host instanceof Inet6Address ? "[" + host.getHostAddress() + "]" : host.getHostAddress();
            base = "http://" + name + ":" + http.getAddress().getPort() + "/Plates/";
        }
        System.setProperty("plates.base.url", base);
    }

    public static String base() {
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            path = path.startsWith("/Plates/") ? path.substring("/Plates/".length()) : path.substring(1);
            if (path.startsWith(Db.FILES)) {
                Db.StoredFile file = Db.file(path.substring(Db.FILES.length()));
                if (file == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    body = file.data;
                    type = file.contentType;
                }
            } else {
                Script script = scripts.get(path);
                Object answer = null;
                if (script != null) {
                    Request request = read(exchange);
                    synchronized (Db.class) {
                        answer = script.answer(request);
                    }
                }
                if (answer == null) {
                    status = 404;
                    body = ("no script " + path + " for this request").getBytes(StandardCharsets.UTF_8);
                } else {
                    body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        // The app puts most values raw into the query; only %XX escapes are decoded there.
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) readPairs(request, query, false);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(request, body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            readPairs(request, new String(body, StandardCharsets.ISO_8859_1), true);
        }
        return request;
    }

    /** name=value pairs joined by "&"; a form body also encodes each space as "+". */
    private static void readPairs(Request request, String pairs, boolean form) {
        for (String pair : pairs.split("&")) {
            if (pair.isEmpty()) continue;
            if (form) pair = pair.replace('+', ' ');
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.params.put(percentDecode(name), percentDecode(value));
        }
    }

    private static void readMultipart(Request request, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name"), fileName = headerValue(headers, "filename");
            String partType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (fileName != null) {
                request.files.add(new Upload(partType, data));
            } else if (name != null) {
                request.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The request arrives as ISO-8859-1 characters, one a byte of the UTF-8 that the app sent raw or as %XX. */
    private static String percentDecode(String s) {
        byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            int high = i + 2 < raw.length ? Character.digit(raw[i + 1], 16) : -1;
            int low = i + 2 < raw.length ? Character.digit(raw[i + 2], 16) : -1;
            if (raw[i] == '%' && high >= 0 && low >= 0) {
                out.write(high * 16 + low);
                i += 2;
            } else {
                out.write(raw[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
