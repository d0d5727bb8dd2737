package com.sdk.taptapshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.sdk.taptapshare.dialog.NoticeDialog;
import com.sdk.taptapshare.utils.FileUtil;

import java.io.File;

/**
 * Entry points of the share module, called from the Unity activity on the UI thread. The TapTap
 * calls go through QcTaptapApi, whose implementation is loaded by initSdk; without one they only
 * log. Files handed to other apps go out as content URIs from FileUtil (FileProvider).
 */
public class LRSDK {

    private static final String TAG = "LRSDK";

    /**
     * Loads and sets up the TapTap interface (ads, float view, moment, update).
     */
    public static void initSdk(Activity activity) {
        QcTaptapApi.init(activity);
    }

    /**
     * Shares a screenshot: through TapTap's moment publisher when a TapTap interface is loaded,
     * otherwise through the system share sheet. types names the share panel look of the caller;
     * this module has a single way to share, so it is only logged.
     */
    public static void showTapShareUI(Activity activity, Integer types, String imgPath) {
        Log.e(TAG, "showTapShareUI types:" + types + ", path:" + imgPath);
        File file = imgPath == null ? null : new File(imgPath);
        if (file == null || !file.exists()) {
            Toast.makeText(activity, "分享失败，图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (QcTaptapApi.tapInstance() != null) {
            QcTaptapApi.oneKeyPublish("", new String[]{imgPath});
            return;
        }
        Uri uri = FileUtil.getUriFromFile(activity, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Shows the notices that came with the current login. Without a login or without notices
     * nothing is shown, since the dialog needs at least one notice.
     */
    public static void callNoticeDialog(Activity activity) {
        UserInfo userInfo = LoginModel.userInfo;
        if (userInfo == null || userInfo.getNoticeList() == null || userInfo.getNoticeList().isEmpty()) {
            Log.e(TAG, "callNoticeDialog: no notice");
            return;
        }
        new NoticeDialog(activity, false).show(userInfo.getNoticeList());
    }

    /**
     * Shares a screen recording through the system share sheet. requestCode comes back in the
     * activity's onActivityResult when the sheet closes.
     */
    public static void screenToShare(Activity activity, int requestCode, String path) {
        Log.e(TAG, "screenToShare code:" + requestCode + ", path:" + path);
        Uri uri = FileUtil.getUriFromFile(activity, path == null ? null : new File(path));
        if (uri == null) {
            Toast.makeText(activity, "分享失败，视频不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, "分享"), requestCode);
    }

    public static void openTaptapMoment(Activity activity) {
        if (QcTaptapApi.tapInstance() == null) {
            Log.e(TAG, "openTaptapMoment: no TapTap interface");
            return;
        }
        QcTaptapApi.openMoment(activity);
    }

    public static void openTapTapReview(Activity activity) {
        if (QcTaptapApi.tapInstance() == null) {
            Log.e(TAG, "openTapTapReview: no TapTap interface");
            return;
        }
        QcTaptapApi.openTapTapReview();
    }
}
