// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// init succeeds when an app id is given; start succeeds after init. No ad network stands behind
// it, so ad loads answer a plain placeholder ad (see NGAdNative).
package cn.sirius.nga;

import android.content.Context;
import android.text.TextUtils;

import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {

    public static final int ERROR_NO_APP_ID = 101;
    public static final int ERROR_NOT_INIT = 102;

    private static NGAdConfig config;
    private static boolean started;
    private static final NGAdManager adManager = new NGAdManager();

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, NGAdConfig adConfig, Callback callback) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
            callback.fail(ERROR_NO_APP_ID, "app id is empty");
            return;
        }
        config = adConfig;
        callback.success();
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(ERROR_NOT_INIT, "ad sdk not initialised");
            return;
        }
        started = true;
        callback.success();
    }

    static boolean isStarted() {
        return started;
    }

    public static NGAdManager getAdManager() {
        return adManager;
    }
}
