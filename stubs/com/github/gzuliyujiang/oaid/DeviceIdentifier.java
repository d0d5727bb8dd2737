// Stand-in for the Android_CN_OAID library (outside code, not on a registry: JitPack only).
// It stands for a device whose OAID provider answers: the device's OAID is a UUID that stays the
// same for the device (made from its build fingerprint).
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdentifier {

    public static String getOAID(Context context) {
        return UUID.nameUUIDFromBytes(("oaid " + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
