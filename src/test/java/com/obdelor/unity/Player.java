package com.obdelor.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Plays Unity's part and the player's: one script line at a time.
 * <ul>
 * <li>{@code <method> <args…>}: a public static method of AppBaseActivity; its last argument takes the rest of the line</li>
 * <li>{@code tap <id> [n]}: clicks the view of that id name in the top window that shows one ({@code android:<id>} for the
 * platform's ids, {@code <parent>/<id>} for one inside an include), or the list's item n; a hidden view fails the step</li>
 * <li>{@code type <id> <text>}: sets the text of that view</li>
 * <li>{@code wait [ms]}: runs the main looper and background work until idle, after letting ms of clock pass (a frame
 * at a time where the start pauses frames, so each frame comes)</li>
 * <li>{@code back}: the player presses the back key in the top window</li>
 * <li>{@code return}: the player leaves the game for the page or app that the code opened (printed as
 * {@code opened <intent>}) and comes back to it</li>
 * <li>{@code sleep <ms>}: lets ms of real time pass, for the code's threads that count by the wall clock</li>
 * <li>{@code call <Class>.<method> <args…>}: a public method of one of the program's classes, static or on its
 * {@code getInstance()}, else on a new one or, without a no-argument constructor, on one built with the activity
 * and kept for the run, as the game or a channel module calls it (see {@link #callApi})</li>
 * <li>{@code js <name>.<method> <args…>}: the shown WebView's page calls that {@code @JavascriptInterface} method of
 * the object the code added under that name</li>
 * <li>{@code crash <message>}: an uncaught exception on a background thread, which ends when its handler returns</li>
 * <li>{@code copy <text>}: another app puts text on the clipboard</li>
 * <li>{@code allow} / {@code deny}: the player answers the permission request that the platform started</li>
 * <li>{@code result ok|cancel}: the activity started for a result (e.g. the share chooser) answers</li>
 * <li>{@code screenshot}: the player takes a screenshot (saved as a PNG, added to the media store)</li>
 * </ul>
 */
public final class Player {

    /** The running activity, handed to Activity and Context parameters of {@code call}. */
    public static Activity activity;
    /** Its controller, which moves it through leaving and coming back for {@code return}. */
    public static ActivityController<? extends Activity> controller;

    private Player() {
    }

    /**
     * Starts the SDK server's stand-in and points the code's URL settings at it, before the App is created
     * where it is created lazily, and again after (the App's start may rebase them). The app gets the
     * signing certificate that an installed app always has and Robolectric's package lacks; the device gets a
     * package installer, an activity that views Android packages, as a phone has.
     */
    public static SdkServer startServer() throws Exception {
        SdkServer server = new SdkServer();
        // before the App is created (a lazy App is, just below): its start asks the server
        server.pointAt(com.qc.qcsmallsdk.small.Constant.class);
        server.pointAt(com.sdk.taptapshare.net.HttpUrl.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a53082010ea003020102")};
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter install = new IntentFilter(Intent.ACTION_VIEW);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        install.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, install);
        // again: a channel's App start may have set the URLs to the hosts its config names
        server.pointAt(com.qc.qcsmallsdk.small.Constant.class);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        return server;
    }

    public static void step(String line) throws Exception {
        String[] head = line.trim().split("\\s+", 2);
        String rest = head.length > 1 ? head[1] : "";
        switch (head[0]) {
            case "tap": {
                // a player's taps are more than a second apart (the code drops faster ones by the wall clock)
                Thread.sleep(Math.max(0, lastTap + 1001 - System.currentTimeMillis()));
                String[] a = rest.trim().split("\\s+");
                View seen = find(a[0]);
                if (!seen.isShown()) {
                    throw new IllegalStateException("view '" + a[0] + "' is not shown (it or a parent is hidden): the player can't tap it");
                }
                if (a.length > 1) {
                    int i = Integer.parseInt(a[1]);
                    AdapterView<?> list = (AdapterView<?>) seen;
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                } else {
                    tap(seen);
                }
                lastTap = System.currentTimeMillis(); // counted from the click, as the code counts
                break;
            }
            case "type": {
                String[] a = rest.split("\\s+", 2);
                ((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "wait":
                // with the start's paused frames the clock moves a frame at a time, so each frame comes (animations go on)
                Duration step = ShadowChoreographer.isPaused() ? ShadowChoreographer.getFrameDelay() : Duration.ofDays(1);
                for (long left = rest.isEmpty() ? 0 : Long.parseLong(rest.trim()); left > 0; left -= step.toMillis()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, step.toMillis())));
                }
                break;
            case "call":
                callApi(rest);
                break;
            case "js":
                js(rest);
                break;
            case "sleep":
                Thread.sleep(Long.parseLong(rest.trim()));
                break;
            case "back":
                if (topWindow() == activity.getWindow().getDecorView()) {
                    activity.onBackPressed();
                    break;
                }
                topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "return": {
                Intent opened = shadowOf(activity).getNextStartedActivity();
                System.out.println("opened " + (opened == null ? "nothing" : opened.toUri(0)));
                controller.pause().stop();
                controller.restart().start().resume();
                break;
            }
            case "crash": {
                Thread thread = new Thread(() -> {
                    throw new IllegalStateException(rest);
                }, "crash");
                thread.start();
                thread.join();
                break;
            }
            case "copy":
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", rest));
                break;
            case "allow":
            case "deny":
                answerPermission(head[0].equals("allow"));
                break;
            case "result":
                answerResult(rest.trim().equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                break;
            case "screenshot":
                screenshot();
                break;
            default:
                call(head[0], rest);
        }
        waitIdle();
        // a toast is the message the code shows the player
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        showSystemsPart();
    }

    private static ShadowActivity.IntentForResult started;
    private static AlertDialog chooser;

    /**
     * Prints what the system shows after a step: a new permission request (answered by {@code allow} /
     * {@code deny}), an activity started for a result (answered by {@code result ok|cancel}); a share chooser is
     * drawn as a plain list dialog.
     */
    private static void showSystemsPart() throws InterruptedException {
        if (activity == null) {
            return;
        }
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        if (next != null && next != started && isPermissionRequest(next)) {
            // a request the platform started (it refuses a second one while the first is pending)
            started = next;
            System.out.println("permission request " + Arrays.toString(next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    + " code " + next.requestCode);
        } else if (next != null && next != started) {
            started = next;
            System.out.println("started for result " + next.requestCode + " " + next.intent);
            if (Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                Intent target = next.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                chooser = new AlertDialog.Builder(activity).setTitle(next.intent.getCharSequenceExtra(Intent.EXTRA_TITLE))
                        .setMessage(target.getType() + "\n" + target.getParcelableExtra(Intent.EXTRA_STREAM))
                        .setNegativeButton("取消", (d, w) -> answerResult(Activity.RESULT_CANCELED)).show();
                waitIdle();
            }
        }
    }

    private static boolean isPermissionRequest(ShadowActivity.IntentForResult started) {
        return started != null && String.valueOf(started.intent.getAction()).endsWith("REQUEST_PERMISSIONS");
    }

    /** Answers the pending permission request as the platform's permission page does, which ends the request. */
    private static void answerPermission(boolean allow) {
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        if (!isPermissionRequest(request)) {
            throw new IllegalStateException("no permission request is pending");
        }
        shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static void answerResult(int code) {
        ShadowActivity.IntentForResult answered = shadowOf(activity).getNextStartedActivityForResult();
        if (chooser != null && chooser.isShowing()) {
            chooser.dismiss();
        }
        shadowOf(activity).receiveResult(answered.intent, code, null);
        System.out.println("result " + code + " for " + answered.requestCode);
    }

    /** The player takes a screenshot: the system saves the screen as a PNG and adds it to the media store. */
    private static void screenshot() throws Exception {
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots/Screenshot_" + System.currentTimeMillis() + ".png");
        snapshot(png);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, png.getPath());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        System.out.println("screenshot " + png.getPath());
    }

    private static int toasts;
    private static long lastTap;

    /** Clicks a view; a view without its own listener in a list's row clicks that row, as a finger on it does. */
    private static void tap(View v) {
        for (View row = v; !v.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // a touch on a view that takes no click goes to the nearest parent that does
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Calls AppBaseActivity's public static method as Unity does, with string arguments. */
    static void call(String name, String rest) throws Exception {
        for (Method m : AppBaseActivity.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            String[] words = types.length == 0 ? new String[0] : rest.trim().split("\\s+", types.length);
            if (words.length != types.length) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == String.class ? words[i] : Integer.valueOf(words[i]);
            }
            Object result = m.invoke(null, args);
            if (m.getReturnType() != void.class) {
                System.out.println("returned " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no public static AppBaseActivity." + name + " for: " + rest);
    }

    /**
     * Calls {@code <Class>.<method>} with the words of the line: an Activity or Context parameter takes the running
     * activity and no word; int, long, boolean and double are parsed; a JSONObject or Map (List) is read from a JSON object (array) word
     * (a {...} word may hold spaces); another interface gets a proxy that prints
     * {@code callback <interface>.<method> <args>}. Of several overloads, the one with that many parameters.
     */
    static void callApi(String line) throws Exception {
        String[] head = line.trim().split("\\s+", 2);
        int dot = head[0].lastIndexOf('.');
        Class<?> type = Class.forName(head[0].substring(0, dot));
        String name = head[0].substring(dot + 1);
        List<String> words = words(head.length > 1 ? head[1] : "");
        for (Method m : type.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            int contexts = 0;
            for (Class<?> t : types) {
                contexts += Context.class.isAssignableFrom(t) ? 1 : 0;
            }
            if (!m.getName().equals(name) || types.length - contexts != words.size()) {
                continue;
            }
            Object[] args = new Object[types.length];
            try {
                for (int i = 0, w = 0; i < types.length; i++) {
                    args[i] = Context.class.isAssignableFrom(types[i]) ? activity : value(types[i], words.get(w++));
                }
            } catch (NumberFormatException e) {
                continue; // an overload with as many parameters of other types
            }
            Object target = Modifier.isStatic(m.getModifiers()) ? null : instance(type);
            Object result = m.invoke(target, args);
            if (m.getReturnType() != void.class) {
                System.out.println("returned " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no public " + head[0] + " for: " + words);
    }

    /** The instances that {@code call} built with the running activity: one a class for the run. */
    private static final Map<Class<?>, Object> built = new HashMap<>();

    /**
     * The class's getInstance(), or a new one where it has none; a class without a no-argument constructor is built
     * once with its Activity/Context constructor and the running activity, and kept for the run.
     */
    private static Object instance(Class<?> type) throws Exception {
        try {
            return type.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                return type.getConstructor().newInstance();
            } catch (NoSuchMethodException none) {
                for (Constructor<?> c : type.getConstructors()) {
                    if (!built.containsKey(type) && c.getParameterCount() == 1
                            && c.getParameterTypes()[0].isInstance(activity)) {
                        built.put(type, c.newInstance(activity));
                    }
                }
                if (!built.containsKey(type)) {
                    throw none;
                }
                return built.get(type);
            }
        }
    }

    /**
     * Calls {@code <name>.<method>} as the shown WebView's page does: the {@code @JavascriptInterface} method of the
     * object that the code added to that WebView under that name, with the words of the line.
     */
    static void js(String line) throws Exception {
        String[] head = line.trim().split("\\s+", 2);
        int dot = head[0].indexOf('.');
        Object bridge = shadowOf(shownWebView()).getJavascriptInterface(head[0].substring(0, dot));
        List<String> words = words(head.length > 1 ? head[1] : "");
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (!m.getName().equals(head[0].substring(dot + 1)) || !m.isAnnotationPresent(JavascriptInterface.class)
                    || m.getParameterCount() != words.size()) {
                continue;
            }
            Object[] args = new Object[words.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = value(m.getParameterTypes()[i], words.get(i));
            }
            Object result = m.invoke(bridge, args);
            if (m.getReturnType() != void.class) {
                System.out.println("returned " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no @JavascriptInterface " + head[0] + " for: " + words);
    }

    /** The WebView shown in the topmost window that shows one. */
    private static WebView shownWebView() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            WebView found = webView(wm.getRootView(names[i]));
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("no WebView shown");
    }

    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> words(String rest) {
        List<String> words = new ArrayList<>();
        int depth = 0;
        StringBuilder word = new StringBuilder();
        for (char c : (rest.trim() + " ").toCharArray()) {
            if (Character.isWhitespace(c) && depth == 0) {
                if (word.length() > 0) {
                    words.add(word.toString());
                }
                word.setLength(0);
                continue;
            }
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            word.append(c);
        }
        return words;
    }

    private static Object value(Class<?> type, String word) throws Exception {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(word);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(word);
        } else if (type == File.class) {
            return new File(word);
        } else if (type == JSONObject.class) {
            return new JSONObject(word);
        } else if (type == List.class) {
            JSONArray json = new JSONArray(word);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(json.get(i));
            }
            return list;
        } else if (Map.class.isAssignableFrom(type)) {
            JSONObject json = new JSONObject(word);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
            return map;
        } else if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
                }
                System.out.println("callback " + type.getSimpleName() + "." + m.getName() + " "
                        + (a == null ? "" : Arrays.deepToString(a)));
                return null;
            });
        }
        return word;
    }

    /** The SDK's singletons and flags that a new app process starts without. */
    private static final String[][] STATICS = {
            {"com.qc.qcsmallsdk.small.SmallSdk", "smallSdk"}, {"com.qc.qcsmallsdk.buy.PaySdk", "paySdk"},
            {"com.qc.qcsmallsdk.utils.CouponUtils", "couponInfo"}, {"com.qc.qcsmallsdk.utils.DeviceInfoManager", "applicationContext"},
            {"com.qc.qcsmallsdk.QcTaptapApi", "tapInterface"}, {"com.qc.qcsmallsdk.login.LoginModel", "userInfo"},
            {"com.qc.qcloginsdk.INAPI", "instance"}, {"com.qc.qcloginsdk.INAPI", "floatViewManager"},
            {"com.qc.qcloginsdk.db.UserDao", "sInstance"}, {"com.qc.qcloginsdk.db.DbManager", "sInstance"},
            {"com.qc.qcloginsdk.dialog.DialogStack", "_instance"}, {"com.qc.qcloginsdk.dialog.BaseDialogStack", "_instance"},
            {"com.obdelor.unity.AppBaseActivity", "loggedIn"}, {"com.obdelor.unity.AppBaseActivity", "requestingMediaPermission"},
            {"com.obdelor.unity.AppBaseActivity", "clipboard"}, {"com.qc.qcloginsdk.utils.BroadCastUtils", "broadcastCallBack"},
            {"com.qc.qcsmallsdk.rtc.QcRtcApi", "rtcInterface"}};

    /**
     * One test's run of the program: a new process, the server stand-in, the activity up, and what the run prints
     * kept for the test.
     */
    public static class Run extends ExternalResource {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private PrintStream realOut;
        public SdkServer server;

        @Override
        protected void before() throws Throwable {
            realOut = System.out;
            System.setOut(new PrintStream(out, true, "UTF-8"));
            newProcess();
            server = startServer();
            controller = Robolectric.buildActivity(AppBaseActivity.class).setup();
            activity = controller.get();
        }

        @Override
        protected void after() {
            System.setOut(realOut);
            server.stop();
        }

        public String printed() {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        /** The messages Unity received for one callback method, in order. */
        public List<JSONObject> unity(String method) throws Exception {
            return Player.unity(printed(), method);
        }
    }

    public static void play(String... lines) throws Exception {
        for (String line : lines) {
            step(line);
        }
    }

    /** Each test is a new app process on a fresh install: none of the SDK's singletons or settings from an earlier test. */
    public static void newProcess() throws Exception {
        com.qc.qcsmallsdk.statistics.StatisticsSdk.getInstance().leaveEnd(); // the earlier process's play-time timer ends with it
        built.clear();
        for (String[] s : STATICS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
        }
        for (String prefs : new String[]{"qc_sdk_share_pre", "qc_small_sdk"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit().clear().commit();
        }
    }

    /** The messages that Unity's object "Game" got for one callback method, in what the run printed. */
    public static List<JSONObject> unity(String printed, String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String prefix = "UnitySendMessage Game " + method + " ";
        for (String line : printed.split("\n")) {
            if (line.startsWith(prefix)) {
                found.add(new JSONObject(line.substring(prefix.length())));
            }
        }
        return found;
    }

    /** Whether a view of that id name is shown in a window. */
    public static boolean shows(String id) {
        try {
            return find(id).isShown();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The root view of the window added last. */
    public static View topWindow() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        return wm.getRootView(names[names.length - 1]);
    }

    /**
     * The view of that id name in the top window that shows one, looking from the top window down (else the first
     * hidden one); {@code parent/child} finds child inside parent (an include's id).
     */
    public static View find(String idName) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        View hidden = null;
        for (int w = names.length - 1; w >= 0; w--) {
            View v = find(wm.getRootView(names[w]), idName);
            if (v != null && v.isShown()) {
                return v;
            }
            hidden = hidden == null ? v : hidden;
        }
        if (hidden == null) {
            throw new IllegalStateException("no view '" + idName + "' in any window; the top one is " + topWindow());
        }
        return hidden;
    }

    private static View find(View top, String idName) {
        View v = top;
        for (String name : idName.split("/")) {
            String pkg = top.getContext().getPackageName();
            if (name.startsWith("android:")) {
                pkg = "android";
                name = name.substring("android:".length());
            }
            int id = top.getResources().getIdentifier(name, "id", pkg);
            v = id == 0 || v == null ? null : shown(v, id, v.findViewById(id));
        }
        return v;
    }

    /** Of the views with that id inside v, the first one on screen (a hidden tab's list holds the same ids), else first. */
    private static View shown(View v, int id, View first) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shown(g.getChildAt(i), id, null);
                if (found != null) {
                    return found;
                }
            }
        }
        return first;
    }

    /** Runs the main looper until nothing is left for now and no HTTP call or AsyncTask is running. */
    public static void waitIdle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        int frames = 0;
        while (System.currentTimeMillis() < end) {
            boolean busy = !main.isIdle() || backgroundBusy();
            main.idle();
            // the start's paused frames: a few for what the step showed; an animation goes on with the clock
            if (ShadowChoreographer.isPaused() && frames < 8 && ShadowChoreographer.getNextVsyncTimeNanos() > SystemClock.uptimeNanos()) {
                frames++;
                busy = true;
                main.idleFor(ShadowChoreographer.getFrameDelay());
            }
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 300) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static boolean backgroundBusy() {
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        // okhttp names its thread after the URL while a call runs
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Draws the top window into a PNG file. */
    public static void snapshot(File png) throws Exception {
        // the float ball (a small window over the game) is drawn over the window under it, where it stands
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        int i = names.length - 1;
        while (i > 0 && small(wm.getRootView(names[i]))) {
            i--;
        }
        View root = wm.getRootView(names[i]);
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (int j = i + 1; j < names.length && root.getWidth() > 200; j++) {
            View ball = wm.getRootView(names[j]);
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
            if (ball.isShown()) {
                canvas.save();
                canvas.translate(Math.max(0, Math.min(at.x, root.getWidth() - ball.getWidth())), at.y);
                ball.draw(canvas);
                canvas.restore();
            }
        }
        png.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static boolean small(View window) {
        return window.getWidth() > 0 && window.getWidth() < 64 && window.getHeight() < 64;
    }
}
