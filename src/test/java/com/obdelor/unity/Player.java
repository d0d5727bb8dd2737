package com.obdelor.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * Plays Unity's part and the player's: one script line at a time.
 * <ul>
 * <li>{@code <method> <args…>}: a public static method of AppBaseActivity; its last argument takes the rest of the line</li>
 * <li>{@code tap <id>}: clicks the view of that id name in the top window ({@code android:<id>} for the platform's ids)</li>
 * <li>{@code type <id> <text>}: sets the text of that view</li>
 * <li>{@code wait [ms]}: runs the main looper and background work until idle, after letting ms of clock pass</li>
 * </ul>
 */
public final class Player {

    private Player() {
    }

    /**
     * Starts the SDK server's stand-in and points the code's URL settings at it. The app gets the
     * signing certificate that an installed app always has and Robolectric's package lacks.
     */
    public static SdkServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a53082010ea003020102")};
        SdkServer server = new SdkServer();
        server.pointAt(com.qc.qcsmallsdk.small.Constant.class);
        server.pointAt(com.sdk.taptapshare.net.HttpUrl.class);
        return server;
    }

    public static void step(String line) throws Exception {
        String[] head = line.trim().split("\\s+", 2);
        String rest = head.length > 1 ? head[1] : "";
        switch (head[0]) {
            case "tap":
                find(rest.trim()).performClick();
                break;
            case "type": {
                String[] a = rest.split("\\s+", 2);
                ((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "wait":
                if (!rest.isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest.trim())));
                }
                break;
            default:
                call(head[0], rest);
        }
        waitIdle();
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

    /** The root view of the window added last. */
    public static View topWindow() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        return wm.getRootView(names[names.length - 1]);
    }

    public static View find(String idName) {
        View top = topWindow();
        String pkg = top.getContext().getPackageName();
        if (idName.startsWith("android:")) {
            pkg = "android";
            idName = idName.substring("android:".length());
        }
        int id = top.getResources().getIdentifier(idName, "id", pkg);
        View v = id == 0 ? null : top.findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view '" + idName + "' in the top window " + top);
        }
        return v;
    }

    /** Runs the main looper until nothing is left for now and no HTTP call or AsyncTask is running. */
    public static void waitIdle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = !main.isIdle() || backgroundBusy();
            main.idle();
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
        View root = topWindow();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        png.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
