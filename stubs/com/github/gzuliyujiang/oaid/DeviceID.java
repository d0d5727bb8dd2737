// Stand-in for the Android_CN_OAID library (outside code, not on a registry: JitPack only).
// It stands for a device whose OAID provider answers: the query completes with the device's OAID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetComplete(DeviceIdentifier.getOAID(context));
    }
}
