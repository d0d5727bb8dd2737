// Stand-in for the SDK server's game-data, service-time, file and log-upload endpoints (part of the
// SDK server stand-in, see SdkServer): saves are kept per app, game (eapp_id) and user, so what is
// read back is what was saved; the service time is the server's clock, encrypted the way the client
// reads it; files under /files/ are served as bytes; the log endpoints keep what they are sent.
package sdkserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GameDataEndpoints implements SdkServer.Endpoints {

    /** Saved game data by app id, game id and uid. */
    public final Map<String, String> saves = new ConcurrentHashMap<>();
    /** While true the crash-log service is down: requests are kept but get no answer. */
    public volatile boolean logDown;

    public GameDataEndpoints(SdkServer server) {
    }

    @Override
    public Object content(String path, Map<String, String> p, Map<String, String> headers, JSONObject answer) throws Exception {
        if (path.startsWith("/files/")) {
            // a file of 64 KiB, its bytes taken from its name; a "Range: bytes=a-b" asks for a part of it
            byte[] file = new byte[64 * 1024];
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < file.length; i++) {
                file[i] = name[i % name.length];
            }
            String[] range = headers.getOrDefault("range", "bytes=0-").substring(6).split("-", -1);
            int from = Integer.parseInt(range[0]);
            int to = range[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(range[1]), file.length - 1);
            return Arrays.copyOfRange(file, from, to + 1);
        }
        if (path.endsWith("/pushClickLog")) {
            if (logDown) {
                throw new IllegalStateException("log service down");
            }
            return null;
        }
        boolean gameData = path.endsWith("/date-persistence");
        if (!gameData && !path.endsWith("/service-time") && !path.endsWith("/uploadlog")) {
            return null;
        }
        if (!SdkServer.signed(p)) {
            answer.put("ret", 0);
            answer.put("msg", "sign error");
            return "";
        }
        if (path.endsWith("/service-time")) {
            return new JSONObject().put("service_time", serviceTime());
        }
        if (!gameData) {
            return new JSONObject();
        }
        String key = p.get("app_id") + "/" + p.get("eapp_id") + "/" + p.get("uid");
        if (p.containsKey("data")) {
            saves.put(key, p.get("data"));
            return "";
        }
        String data = saves.get(key);
        if (data == null) {
            answer.put("ret", 0);
            answer.put("msg", "no saved data");
            return "";
        }
        return data;
    }

    /** The server's time in seconds as the client reads it. */
    public static String serviceTime() throws Exception {
        return SdkServer.encrypt(String.valueOf(System.currentTimeMillis() / 1000));
    }
}
