// Stand-in for androidx.core's ContextCompat (outside code: served only as an AAR, which is not on
// this build's class path). Hands the call on to the platform Context method (API 23+).
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
