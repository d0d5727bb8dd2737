// Stand-in for the Android_CN_OAID library (outside code, not on a registry: JitPack only).
// It stands for a device with no OAID provider: every query answers through
// onOAIDGetError, so the caller's own fallback runs.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID not supported on this device"));
    }
}
