/*
 * Thin wrappers over SharePreUtils that persist the last user name, whether a phone is bound, and
 * the channel login type.
 */
package com.qc.qcloginsdk.utils;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SharePreUtils;

public class UserInfoUtils {

    public static void saveUserNameAndIsBindPhone(String username, String phone) {
        SharePreUtils.putString("userName", username);
        // A null or empty phone stores false; any other value stores true.
        if (TextUtils.isEmpty(phone)) {
            SharePreUtils.putBoolean("isbindphone", false);
        } else {
            SharePreUtils.putBoolean("isbindphone", true);
        }
    }

    public static String getUserName() {
        return SharePreUtils.getString("userName");
    }

    public static boolean isBindPhone() {
        return SharePreUtils.getBoolean("isbindphone");
    }

    public static void isTaptapLogin(boolean islogin, String loginType) {
        // When islogin is true, a fixed value replaces loginType.
        if (islogin) {
            SharePreUtils.putString("channelLoginType", "taptap");
        } else {
            SharePreUtils.putString("channelLoginType", loginType);
        }
    }
}
