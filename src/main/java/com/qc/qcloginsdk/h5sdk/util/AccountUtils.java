/*
 * Shows a non-cancelable dialog with a newly registered account and password, plus a five-second
 * countdown on its button. Either pressing confirm or the countdown ending saves a screenshot of
 * the dialog content to the camera folder and calls the callback with code 0 and the given JSON.
 * mTimer is a static shared by all calls. Pressing confirm cancels it, so the countdown's finish
 * path does not repeat the save and the callback.
 */
package com.qc.qcloginsdk.h5sdk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.CustomAlertDialog;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

//展示账号密码的时候使用
public class AccountUtils {

    private static CountDownTimer mTimer;

    /**
     * 账号密码对话框
     *
     * @param activity
     * @param account  账号
     * @param pwd      密码
     */
    public static void accountDialog(final Activity activity, final String account, String pwd, final JSONObject jsonObject, final ICallback mCallback) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle("注册成功");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号：" + account + "\n密码：" + pwd);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int action) {
                if (saveAccountToCamera(activity, account, customAlertDialog.getContentView())) {
                    ToastUtils.show(activity, "账号信息截图已经存入相册");
                }

                // Without this cancel, onFinish would still fire later, saving the image again and
                // calling the callback a second time.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mCallback != null) {
                    mCallback.callback(0, jsonObject);
                }
            }
        });

        customAlertDialog.create().show();

        // Runs 5000 ms with 1000 ms ticks. Each tick shows the whole seconds left, so 4,999 ms
        // remaining displays 确认(4).
        mTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long timer) {
                // The button is looked up again on every tick by the id "btn_single" inside the
                // dialog's content view.
                TextView textView = customAlertDialog.getContentView().findViewById(UIManager.getID(activity, "btn_single"));
                textView.setText("确认(" + timer / 1000 + ")");
            }

            @Override
            public void onFinish() {
                if (saveAccountToCamera(activity, account, customAlertDialog.getContentView())) {
                    ToastUtils.show(activity, "账号信息截图已经存入相册");
                }

                if (mCallback != null) {
                    mCallback.callback(0, jsonObject);
                }
                customAlertDialog.dismiss();
            }
        };
        mTimer.start();
    }

    /**
     * 保存账号信息截图到相册
     *
     * @param account
     * @param view
     * @return
     */
    private static boolean saveAccountToCamera(Activity activity, String account, View view) {
        //检测SDcard是否存在并且可以使用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fileDirStr = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            Log.d("channelLoginIndexDialog", "getExternalStorageDirectory 来了");
            // The file is named after the account, so saving the same account again overwrites the
            // earlier image.
            File file = new File(fileDirStr, account + ".png");//文件最终存储的目标
            File fileDir = new File(fileDirStr); //图片要保存的文件夹
            if (!fileDir.exists()) {//判断文件夹是否存在
                fileDir.mkdirs();
            }

            // Enables the view's drawing cache so getDrawingCache returns a bitmap of what the
            // content view currently renders.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                boolean success;
                try {
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                    success = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                //保存图片成功后，发送广播通知更新数据库
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Log.e("tag", "保存路径==：" + file);
                // Returns the result of compress. The media-scan broadcast above is sent even if
                // compress returned false.
                return success;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "保存截图路径异常：" + e.toString());
            }
        }
        // Also returns false when external storage is not mounted or the write threw an exception.
        return false;
    }
}
