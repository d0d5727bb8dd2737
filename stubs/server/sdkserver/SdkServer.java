// Stand-in for the SDK's game server (not rebuilt here): a small HTTP server on 127.0.0.1 that
// answers the endpoints of com.qc.qcsmallsdk.small.Constant with the JSON shape the client parses,
// built from each request, and keeps every request it is sent so that a run can show them.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.qc.qcsmallsdk.utils.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer {

    /** One request the server received. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String path, Map<String, String> params, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /**
     * One group of endpoints: returns the content for a path it answers (and may set "ret" and "msg" on the
     * answer), or null for a path it does not know.
     */
    public interface Endpoints {
        Object content(String path, Map<String, String> params, Map<String, String> headers, JSONObject answer) throws Exception;
    }

    /** The placeholder hosts the code's URL settings hold (or an earlier server's address). */
    private static final Pattern PLACEHOLDER = Pattern.compile("^(https?://[a-z0-9.-]+\\.example|http://127\\.0\\.0\\.1:[0-9]+)");

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /** What the init answer tells the client; null leaves a key out. */
    public volatile String upVersion;
    public volatile String upDownloadUrl;
    public volatile String upContent;
    public volatile String notice;
    /** The customer service QQ and the QQ group key the init answer gives (the start's -DqqGroup, -DqqGroupKey). */
    public volatile String qqGroup;
    public volatile String qqGroupKey;
    /** ret of every answer: 1 is success for the client. */
    public volatile int ret = 1;
    /** A slow network for files: ms the server waits after each KiB of one it sends (0: none). */
    public volatile int fileDelay;

    /** The endpoint groups, asked in turn before the answers below. */
    public final List<Endpoints> endpoints = new ArrayList<>();

    private final HttpServer http;

    public SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/vip_qrcode.png", this::qrCode);
        endpoints.add(new UnionEndpoints(this));
        endpoints.add(new AccountEndpoints(this));
        endpoints.add(new OrderEndpoints(this));
        endpoints.add(new CouponEndpoints(this));
        endpoints.add(new GameDataEndpoints(this));
        endpoints.add(new ShareEndpoints(this));
        http.start();
    }

    /** The endpoint group of that type. */
    public <T extends Endpoints> T group(Class<T> type) {
        for (Endpoints e : endpoints) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName());
    }

    /** The secret each app id is registered with (the app's manifest holds the same: QC_SMALL_SECRET). */
    static final Map<String, String> SECRETS = Map.of("10001", "local-app-secret");

    /**
     * Whether a request carries the sign the client puts last: md5 of its other fields (a file part aside) sorted by
     * key as key^value, trimmed, then its app's secret.
     */
    public static boolean signed(Map<String, String> p) {
        String secret = SECRETS.get(p.get("app_id"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("file")) {
                text.append(e.getKey()).append('^').append(e.getValue());
            }
        }
        return secret != null && md5(text.toString().trim() + secret).equals(p.get("sign"));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text as the client's AESUtils.decode reads it: "00" + URL-encoded Base64 of its AES text under the shared key. */
    public static String encrypt(String text) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtils.SECRET.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] bytes = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return AESUtils.NUMBER + URLEncoder.encode(Base64.getEncoder().encodeToString(bytes), StandardCharsets.UTF_8);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Rewrites the placeholder hosts of a class's public static String URL settings to this server. */
    public void pointAt(Class<?> settings) throws IllegalAccessException {
        for (Field f : settings.getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == String.class && f.get(null) != null) {
                Matcher matcher = PLACEHOLDER.matcher((String) f.get(null));
                if (matcher.find()) {
                    f.set(null, matcher.replaceFirst(base()));
                }
            }
        }
    }

    public List<Request> received(String pathEnd) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.endsWith(pathEnd)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(new String(body, StandardCharsets.UTF_8), type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h : new String[]{"access-token", "authcode", "range"}) {
            if (ex.getRequestHeaders().getFirst(h) != null) {
                headers.put(h, ex.getRequestHeaders().getFirst(h));
            }
        }
        requests.add(new Request(path, params, headers));
        System.out.println("server received " + path + " " + params);

        JSONObject answer = new JSONObject();
        byte[] out = null;
        try {
            // no OAID certificate is kept for this app
            int code = path.endsWith("/getOaidPem") ? 0 : ret;
            answer.put("ret", code);
            answer.put("msg", code == 1 ? "success" : "server error");
            Object content = null;
            for (Endpoints e : endpoints) {
                if ((content = e.content(path, params, headers, answer)) != null) {
                    break;
                }
            }
            if (content instanceof byte[]) {
                out = (byte[]) content; // a file: its bytes as they are
            } else {
                answer.put("content", content != null ? content : content(path, params));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        boolean file = out != null;
        out = file ? out : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        if (file && fileDelay > 0) {
            // each file on its own thread, so that the parts of a download come in side by side
            byte[] bytes = out;
            new Thread(() -> slowly(ex, bytes)).start();
            return;
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void slowly(HttpExchange ex, byte[] bytes) {
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < bytes.length; i += 1024) {
                os.write(bytes, i, Math.min(1024, bytes.length - i));
                os.flush();
                Thread.sleep(fileDelay);
            }
        } catch (IOException | InterruptedException e) {
            ex.close(); // the client stopped reading
        }
    }

    /** The content of the answer to each endpoint, built from the request. */
    private Object content(String path, Map<String, String> p) throws Exception {
        if (path.endsWith("/initial") || path.endsWith("/init")) {
            JSONObject c = new JSONObject();
            c.put("uid", p.get("uid"));
            c.put("time", GameDataEndpoints.serviceTime());
            c.put("channel_do", false);
            c.put("noticeList", new JSONArray());
            c.putOpt("upVersion", upVersion);
            c.putOpt("upDownloadUrl", upDownloadUrl);
            c.putOpt("upContent", upContent);
            c.putOpt("notice", notice);
            c.putOpt("qq_grop", qqGroup);
            c.putOpt("qq_grop_key", qqGroupKey);
            c.put("vip_qrcode", base() + "/vip_qrcode.png");
            return c;
        }
        // the log endpoints only acknowledge what they were sent
        return new JSONObject();
    }

    /** The VIP group's QR code: a placeholder image, a dark square on white. */
    private void qrCode(HttpExchange ex) throws IOException {
        requests.add(new Request(ex.getRequestURI().getPath(), new LinkedHashMap<>(), new LinkedHashMap<>()));
        System.out.println("server received " + ex.getRequestURI().getPath());
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 160, 160);
        g.setColor(new java.awt.Color(0x22, 0x22, 0x22));
        g.fillRect(16, 16, 128, 128);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher m = name.matcher(part.substring(0, split));
            if (m.find()) {
                String value = part.substring(split + 4);
                into.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }
}
