// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// It has no UC account or payment service behind it. Results reach the game as events on its
// registered receivers (posted to the main thread, after the call returns): init ok (1, or 2 when
// no game parameters are given), login ok (4) with a new session id, logout ok (13, or 14 when
// nobody is logged in), exit ok (15), and for pay the user leaving payment (8): a payment never
// completes here, so it stays unpaid. Each call is printed as "UCGameSdk <call> <params>".
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    /** Set by a test's own call: the reason every initSdk fails (event 2) while it is set. */
    public static String initError;

    private static final int EVENT_INIT_SUCC = 1;
    private static final int EVENT_INIT_FAILED = 2;
    private static final int EVENT_LOGIN_SUCC = 4;
    private static final int EVENT_PAY_USER_EXIT = 8;
    private static final int EVENT_LOGOUT_SUCC = 13;
    private static final int EVENT_LOGOUT_FAILED = 14;
    private static final int EVENT_EXIT_SUCC = 15;

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();

    private boolean inited;
    private String sid;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        print("initSdk", params);
        if (params == null || params.get("gameParams") == null || initError != null) {
            post(EVENT_INIT_FAILED, initError != null ? initError : "gameParams missing");
            return;
        }
        inited = true;
        post(EVENT_INIT_SUCC);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        print("login", params);
        sid = UUID.randomUUID().toString().replace("-", "");
        post(EVENT_LOGIN_SUCC, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        print("logout", params);
        if (sid == null) {
            post(EVENT_LOGOUT_FAILED);
            return;
        }
        sid = null;
        post(EVENT_LOGOUT_SUCC);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        print("exit", params);
        post(EVENT_EXIT_SUCC, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (params == null) {
            throw new IllegalArgumentException("pay params missing");
        }
        OrderInfo order = new OrderInfo(String.valueOf(params.get("cpOrderId")), String.valueOf(params.get("amount")));
        print("pay", params);
        post(EVENT_PAY_USER_EXIT, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (params == null) {
            throw new IllegalArgumentException("role data missing");
        }
        print("submitRoleData", params);
    }

    private static void print(String call, SDKParams params) {
        System.out.println("UCGameSdk " + call + " " + (params == null ? "" : params));
    }

    private void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!inited) {
            throw new AliNotInitException("sdk not initialised");
        }
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    receiver.dispatch(event, args);
                }
            }
        });
    }
}
