// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
package cn.sirius.nga;

import android.app.Activity;

public class NGAdManager {

    public NGAdNative createAdNative(Activity activity) {
        return new NGAdNative();
    }
}
