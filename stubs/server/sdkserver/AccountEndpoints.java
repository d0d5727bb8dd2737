// Stand-in for the SDK server's account endpoints (not rebuilt here): accounts, passwords, tokens and
// phone codes kept in memory; it checks each request's sign as the client computes it and plays the
// SMS gateway by printing the code it "sent". Each new account gets the real-name level and play-time
// limit that the fields below hold (the start sets them from -DuserLevel and -DuserLimit).
package sdkserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountEndpoints implements SdkServer.Endpoints {

    /** One account the server keeps. */
    public static class Account {
        public final String openid;
        public String username;
        public String pwd;
        public String phone = "";
        public String level;
        public long limit;
        /** When the current play-time count started (ms), for /online. */
        long since = System.currentTimeMillis();

        public Account(String openid, String level, long limit) {
            this.openid = openid;
            this.level = level;
            this.limit = limit;
        }
    }

    /** Real-name level ("A".."F") and play-time limit in seconds (-1: none) of each new account. */
    public volatile String level = "A";
    public volatile long limit = -1;
    /** notice and expire_in of each login answer; null leaves them out. */
    public volatile String notice;
    public volatile Long expireIn;
    /** The game's notices ({title, url}) that each login answer brings. */
    public final JSONArray noticeList = new JSONArray();

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Token (the auth code the server issued, which the game hands back) → account. */
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    /** Phone → the last code sent to it. */
    public final Map<String, String> codes = new LinkedHashMap<>();

    /** Seeded, so that a run's codes and guest accounts come out the same each time and a script can type them. */
    private final Random random = new Random(6);
    private int issued;

    private final SdkServer server;

    public AccountEndpoints(SdkServer server) {
        this.server = server;
    }

    /** The account group of a server. */
    @Override
    public synchronized Object content(String path, Map<String, String> p, Map<String, String> headers, JSONObject answer) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Object account = accountCentre(name, p, headers, answer);
        if (account != null) {
            return account;
        }
        if (!Map.of("login", 1, "reg", 1, "random", 1, "verifycode", 1, "plogin", 1, "phone-login", 1, "qlogin", 1,
                "realname2", 1, "online", 1).containsKey(name)) {
            return null;
        }
        if (!SdkServer.signed(p)) {
            return fail(answer, 1001, "签名错误");
        }
        switch (name) {
            case "random": {
                String username;
                do {
                    username = "g" + (100000 + random.nextInt(900000));
                } while (byName(username) != null);
                String pwd = "a" + (10000 + random.nextInt(90000));
                return new JSONObject().put("username", username).put("pwd", pwd);
            }
            case "reg": {
                if (byName(p.get("username")) != null) {
                    return fail(answer, 1002, "账号已存在");
                }
                Account a = create();
                a.username = p.get("username");
                a.pwd = p.get("pwd");
                return user(a, true, answer);
            }
            case "login": {
                Account a = byName(p.get("username"));
                if (a == null || !a.pwd.equals(p.get("pwd"))) {
                    return fail(answer, 1003, "账号或密码错误");
                }
                return user(a, false, answer);
            }
            case "verifycode": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(p.get("phone"), code);
                System.out.println("server sms to " + p.get("phone") + " (" + p.get("event") + "): code " + code);
                return new JSONArray();
            }
            case "plogin":
            case "phone-login": {
                if (p.get("code") == null || !p.get("code").equals(codes.get(p.get("phone")))) {
                    return fail(answer, 1004, "验证码错误");
                }
                codes.remove(p.get("phone"));
                Account a = byPhone(p.get("phone"));
                boolean isNew = a == null;
                if (isNew) {
                    a = create();
                    a.phone = p.get("phone");
                } else if (name.equals("phone-login")) {
                    return fail(answer, 1005, "手机号已注册");
                }
                if (p.containsKey("pwd")) {
                    a.pwd = p.get("pwd");
                }
                return user(a, isNew, answer);
            }
            case "qlogin":
            case "online": {
                Account a = tokens.get(headers.get("access-token"));
                if (a == null) {
                    return fail(answer, 401, "登录已失效，请重新登录");
                }
                if (name.equals("qlogin")) {
                    return user(a, false, answer);
                }
                return new JSONObject().put("limit", left(a));
            }
            case "realname2": {
                Account a = tokens.get(headers.getOrDefault("access-token", headers.get("authcode")));
                if (a == null) {
                    return fail(answer, 401, "登录已失效，请重新登录");
                }
                if (p.containsKey("code") && !p.get("code").equals(codes.remove(p.get("phone")))) {
                    return fail(answer, 1004, "验证码错误");
                }
                if (!p.getOrDefault("name", "").matches("[\\u4e00-\\u9fa5·]{2,15}") || !p.getOrDefault("id_card", "").matches("[0-9]{17}[0-9Xx]")) {
                    return fail(answer, 1006, "姓名或身份证号不正确");
                }
                // an adult's card lifts the limits; a minor's keeps 1.5 h a day
                LocalDate born = LocalDate.parse(p.get("id_card").substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                boolean adult = !born.plusYears(18).isAfter(LocalDate.now());
                a.level = adult ? "A" : "C";
                a.limit = adult ? -1 : 5400;
                a.since = System.currentTimeMillis();
                answer.put("msg", "实名认证成功");
                return new JSONObject().put("level", a.level).put("limit", a.limit).put("is_reg", false);
            }
            default:
                return null;
        }
    }

    private Account create() {
        Account a = new Account(String.valueOf(100001 + accounts.size()), level, limit);
        accounts.put(a.openid, a);
        return a;
    }

    private Account byName(String username) {
        for (Account a : accounts.values()) {
            if (a.username != null && a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    /** Whether u (as the login answers give it: the username, else the phone) names an account. */
    public synchronized boolean named(String u) {
        return u != null && !u.isEmpty() && (byName(u) != null || byPhone(u) != null);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** Seconds of play left today (-1: no limit). */
    private long left(Account a) {
        return a.limit < 0 ? -1 : Math.max(0, a.limit - (System.currentTimeMillis() - a.since) / 1000);
    }

    /** The user the login answers hold; each login issues a new auth code, which is also the session's token. */
    private JSONObject user(Account a, boolean isReg, JSONObject answer) throws Exception {
        // the client shows the message of a level that needs one
        if (a.level.equals("B")) {
            answer.put("msg", "根据国家规定，游戏用户需完成实名认证后才能继续游戏");
        } else if ("CDE".contains(a.level)) {
            answer.put("msg", "您为未成年用户，每日游戏时长受到限制");
        }
        String authCode = "ac" + (++issued);
        tokens.put(authCode, a);
        JSONObject u = new JSONObject()
                .put("openid", a.openid)
                .put("auth_code", authCode)
                .put("level", a.level)
                .put("limit", left(a))
                .put("u", a.username != null ? a.username : a.phone)
                .put("is_reg", isReg)
                .put("phone", a.phone)
                .put("user_account", a.username != null ? a.username : "")
                .put("noticeList", noticeList);
        u.putOpt("notice", notice);
        u.putOpt("expire_in", expireIn);
        return u;
    }

    private static Object fail(JSONObject answer, int code, String msg) throws Exception {
        answer.put("ret", code);
        answer.put("msg", msg);
        return new JSONObject();
    }

    // The float menu's account centre: bind and unbind a phone, reset the password, cancel the account (then
    // refused at login: it is gone).

    private Object accountCentre(String name, Map<String, String> p, Map<String, String> headers, JSONObject answer) throws Exception {
        if (!Map.of("bindphone", 1, "unbindphone", 1, "resetpwd", 1, "cancel-account", 1).containsKey(name)) {
            return null;
        }
        if (!SdkServer.signed(p)) {
            return fail(answer, 1001, "签名错误");
        }
        Account a = tokens.get(headers.get("access-token"));
        if (a == null) {
            return fail(answer, 401, "登录已失效，请重新登录");
        }
        String phone = p.getOrDefault("phone", "");
        boolean codeOk = p.get("code") != null && p.get("code").equals(codes.get(phone));
        switch (name) {
            case "bindphone":
                if (!codeOk) {
                    return fail(answer, 1004, "验证码错误");
                }
                if (byPhone(phone) != null) {
                    return fail(answer, 1007, "该手机号已绑定其他账号");
                }
                codes.remove(phone);
                a.phone = phone;
                return new JSONObject().put("phone", phone);
            case "unbindphone":
                if (!phone.equals(a.phone)) {
                    return fail(answer, 1008, "手机号与绑定的不一致");
                }
                if (!codeOk) {
                    return fail(answer, 1004, "验证码错误");
                }
                codes.remove(phone);
                a.phone = "";
                return new JSONObject().put("phone", "");
            case "resetpwd":
                // by the old password, or by a code sent to the account's bound phone
                if (p.containsKey("old_pwd") ? !p.get("old_pwd").equals(a.pwd) : !(codeOk && phone.equals(a.phone))) {
                    return p.containsKey("old_pwd") ? fail(answer, 1009, "旧密码错误") : fail(answer, 1004, "验证码错误");
                }
                codes.remove(phone);
                a.pwd = p.get("new_pwd");
                return "";
            default: // cancel-account: the holder's real name and id card; the account and its sessions go
                if (!p.getOrDefault("name", "").matches("[\\u4e00-\\u9fa5·]{2,15}") || !p.getOrDefault("id_card", "").matches("[0-9]{17}[0-9Xx]")) {
                    return fail(answer, 1006, "姓名或身份证号不正确");
                }
                accounts.remove(a.openid);
                tokens.values().removeIf(t -> t == a);
                answer.put("msg", "账号已注销");
                return new JSONArray();
        }
    }
}
