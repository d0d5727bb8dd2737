// Stand-in for androidx.core's ActivityCompat (outside code: served only as an AAR, which is not
// on this build's class path). Hands the call on to the platform Activity method (API 23+).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
