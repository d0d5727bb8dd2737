// Stand-in for the Android_CN_OAID library (outside code, not on a registry: JitPack only).
// It stands for a device with no OAID provider: no OAID is known, so the
// answer is the empty string.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceIdentifier {

    public static String getOAID(Context context) {
        return "";
    }
}
