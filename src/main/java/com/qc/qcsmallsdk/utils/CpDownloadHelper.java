/*
 * Downloads a file whose URL comes from a parameter map and reports progress to an ICallBack as
 * JSON messages with numeric codes: 0 failure, 1 start, 2 progress, 3 complete. A single shared
 * instance runs MainModel.easyDownload and translates each DownloadListener event into one of
 * these codes. When the map's "dl_type" is "apk", the finished file is handed to the system
 * package installer. The callback from the latest easyDownload call is also kept in a field so
 * that a failed install can report code 0.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.qc.qcbasecompose.network.DownloadListener;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.MainModel;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CpDownloadHelper {

    /**
     * Created lazily in getInstance with a double-checked lock, so all callers share one helper.
     */
    private static CpDownloadHelper cpDownloadHelper;

    /**
     * Overwritten on every easyDownload call. An install failure is therefore reported to
     * whichever callback was registered last, not necessarily the one for that download.
     */
    private ICallBack iCallBack;

    public static CpDownloadHelper getInstance() {
        if (cpDownloadHelper == null) {
            synchronized (CpDownloadHelper.class) {
                if (cpDownloadHelper == null) {
                    cpDownloadHelper = new CpDownloadHelper();
                }
            }
        }

        return cpDownloadHelper;
    }

    public void easyDownload(final Activity context, final HashMap<String, Object> pmap, final ICallBack callback) {
        // With no callback there is nowhere to report, so nothing is downloaded.
        if (callback == null)
            return;

        this.iCallBack = callback;

        String url = null;
        if (null != pmap && pmap.containsKey("url"))
            url = (String) pmap.get("url");

        // A null map, a missing "url" key or an empty value reports code 0 and stops before any
        // network work.
        if (TextUtils.isEmpty(url)) {
            JSONObject object = new JSONObject();
            try {
                object.put("msg", "获取下载链接失败，请检查数据是否正常");
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.result(0, object);
            return;
        }

        new MainModel().easyDownload(url, new DownloadListener() {
            @Override
            public void start(long maxSize) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "开始下载");
                    // max_size passes through whatever total size the listener reported at start.
                    object.put("max_size", maxSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.result(1, object);

            }

            @Override
            public void loading(int progress) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "正在下载");
                    object.put("progress", progress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.result(2, object);
            }

            @Override
            public void complete(String filePath) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "下载完成");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Completion is reported before the install is attempted, so an install failure
                // arrives afterwards as a separate code 0 message.
                callback.result(3, object);

                String dlType = null;
                if (null != pmap && pmap.containsKey("dl_type"))
                    dlType = (String) pmap.get("dl_type");

                // Only the exact string "apk" triggers installation; equals on the literal
                // tolerates a null dlType.
                if ("apk".equals(dlType))
                    installApk(context, filePath);
            }

            @Override
            public void fail(int type, String msg) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The failure type argument is dropped. Both fail and loadfail reach the caller as
                // code 0 with only the message.
                callback.result(0, object);
            }

            @Override
            public void loadfail(String msg) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.result(0, object);
            }
        });

    }

    /**
     * Tries to open the APK with ACTION_VIEW twice. If both attempts throw, it reports code 0
     * "安装失败" through the stored iCallBack.
     */
    private void installApk(Activity mContext, String filePath) {
        SmallLog.show("UpdateDialogFragment", "installApk intent to install APK");
        // 安装
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            File file = new File(filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (currentapiVersion >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // On API 24 and above a content Uri from FileProvider is used, with the authority
                // "<package>.fileProvider". getUriForFile throws if no provider with that
                // authority covers the file, which falls through to the retry.
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                SmallLog.show("UpdateDialogFragment", "the VERSION is < 24");
                // 执行的数据类型
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            mContext.startActivity(intent);
        } catch (Exception e) {
            SmallLog.show("UpdateDialogFragment", "into install error：" + e.toString());
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = null;
                File file = new File(filePath);
                if (currentapiVersion >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String packageName = mContext.getPackageName();
                    String authority = packageName + ".fileProvider";
                    uri = FileProvider.getUriForFile(mContext.getApplicationContext(), authority, file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // 执行的数据类型
                    intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                mContext.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                SmallLog.show("UpdateDialogFragment", "install apk error");
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "安装失败");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Reached only when both attempts threw. The message goes to the stored callback,
                // which may belong to a later easyDownload call.
                iCallBack.result(0, object);
            }
        }
    }
}
