package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the WebSocket server behind net/RequestServerData, the Qiniu
 * file storage, the update check of utils/UpdateManager and the Getui push service. Listens on
 * 127.0.0.1: PORT is the WebSocket (requests on /websocket, pushes on /push?cid=&lt;client id&gt;),
 * PORT+1 the HTTP server (Qiniu form upload POST /, stored files GET /&lt;key&gt;, update check
 * GET /apps/android/android_version). The app reaches it with -Dhuilem.server=127.0.0.1:PORT.
 * Usage: StubServer PORT [VERSION APK_FILE [force]] (with an update to VERSION served from APK_FILE,
 * offered as a forced update when "force" follows).
 */
public class StubServer {

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static StubServer running;

    private final Backend backend;
    private final WebSocketServer ws;
    private final HttpServer http;
    private final int httpPort;
    private final Map<String, WebSocket> pushConns = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private String updateVersion;
    private String updateKey;
    private boolean updateForce;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        if (args.length > 2) {
            running.updateVersion = args[1];
            running.updateKey = Path.of(args[2]).getFileName().toString();
            running.files.put(running.updateKey, Files.readAllBytes(Path.of(args[2])));
            running.updateForce = args.length > 3 && args[3].equals("force");
        }
        System.out.println("stub server: ws://127.0.0.1:" + args[0] + "/websocket, http://127.0.0.1:" + running.httpPort);
    }

    public static synchronized void start(int port) throws Exception {
        StubServer s = new StubServer(port);
        s.ws.setReuseAddr(true);
        s.ws.setConnectionLostTimeout(5);
        s.ws.start();
        s.started.await();
        if (s.startError != null) {
            s.http.stop(0);
            throw s.startError;
        }
        s.http.start();
        running = s;
    }

    /** One request handled as if it came over the socket: for tests that prepare data */
    public static String request(String json) {
        return running.backend.request(json);
    }

    public static synchronized void stop() throws InterruptedException {
        if (running != null) {
            running.http.stop(0);
            running.ws.stop(1000);
            running = null;
        }
    }

    private StubServer(int port) throws IOException {
        httpPort = port + 1;
        backend = new Backend(httpPort, (cid, texts) -> {
            WebSocket conn = pushConns.get(cid);
            if (conn == null || !conn.isOpen()) {
                return false;
            }
            texts.forEach(conn::send);
            return true;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", ex -> {
            try {
                if ("POST".equals(ex.getRequestMethod())) {
                    upload(ex);
                } else if (ex.getRequestURI().getPath().equals("/apps/android/android_version")) {
                    update(ex);
                } else {
                    byte[] file = files.get(ex.getRequestURI().getPath().substring(1));
                    if (file == null) {
                        ex.sendResponseHeaders(404, -1);
                    } else {
                        ex.sendResponseHeaders(200, file.length);
                        ex.getResponseBody().write(file);
                    }
                }
            } finally {
                ex.close();
            }
        });
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String path = handshake.getResourceDescriptor();
                if (path.startsWith("/push")) {
                    String cid = path.replaceFirst(".*[?&]cid=([^&]*).*", "$1");
                    conn.setAttachment(cid);
                    pushConns.put(cid, conn);
                    backend.connected(cid);
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // the push channel takes no requests; a request socket gets exactly one reply per request
                if (conn.getAttachment() == null) {
                    conn.send(backend.request(message));
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                if (conn.getAttachment() != null) {
                    pushConns.remove((String) conn.getAttachment(), conn);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    startError = ex;
                    started.countDown();
                } else {
                    ex.printStackTrace();
                }
            }
        };
    }

    /** Qiniu form upload: multipart token, key, file; replies {"key","hash"} with an X-Reqid */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1"));
        byte[] file = parts.get("file");
        String json;
        int status;
        if (!Backend.validUploadToken(text(parts.get("token")))) {
            status = 401;
            json = "{\"error\":\"bad token\"}";
        } else if (file == null) {
            status = 400;
            json = "{\"error\":\"file not specified\"}";
        } else {
            String hash = etag(file);
            String key = parts.containsKey("key") ? text(parts.get("key")) : hash;
            files.put(key, file);
            status = 200;
            json = "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\"}";
        }
        reply(ex, status, json);
    }

    /** UpdateManager's version check: an update only when one was given and it differs */
    private void update(HttpExchange ex) throws IOException {
        String query = String.valueOf(ex.getRequestURI().getQuery());
        String current = query.replaceFirst(".*current_ver=([^&]*).*", "$1");
        boolean upgrade = updateVersion != null && !current.equals("V" + updateVersion);
        reply(ex, 200, "{\"upgrade\":\"" + (upgrade ? "Y" : "N") + "\",\"force\":\"" + (upgrade && updateForce ? "Y" : "N") + "\""
                + ",\"hash\":\"" + (upgrade ? "新版本 " + updateVersion : "") + "\""
                + ",\"uploadTime\":\"" + (upgrade ? System.currentTimeMillis() : "") + "\""
                + ",\"url\":\"" + (upgrade ? "http://127.0.0.1:" + httpPort + "/" + updateKey : "") + "\""
                + ",\"version\":\"" + (upgrade ? updateVersion : "") + "\""
                + ",\"size\":\"" + (upgrade ? files.get(updateKey).length : 0) + "\"}");
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int i = s.indexOf(delim);
        while (i >= 0 && !s.startsWith("--", i + delim.length())) {
            int start = i + delim.length() + 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            int head = s.indexOf("\r\n\r\n", start);
            Matcher m = PART_NAME.matcher(s.substring(start, head));
            if (m.find()) {
                parts.put(m.group(1), s.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            i = next + 2;
        }
        return parts;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** Qiniu's etag of a file under 4 MiB: 0x16 and its SHA-1, url-safe Base64 */
    private static String etag(byte[] file) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] tag = new byte[sha.length + 1];
            // Qiniu uses this 0x16 form only for files of at most 4 MiB; for a larger file it puts
            // 0x96 before a SHA-1 taken over the SHA-1s of its 4 MiB blocks. This stub uses the
            // single-hash form at every size, so a large upload gets a hash, and a default key,
            // that Qiniu would not give.
            tag[0] = 0x16;
            System.arraycopy(sha, 0, tag, 1, sha.length);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
