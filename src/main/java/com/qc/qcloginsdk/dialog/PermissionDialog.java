/*
 * Full-screen, non-cancelable permission notice with a fixed explanation text and agree and refuse
 * buttons. The constructor builds a SystemBaseDialog whose create-view listener calls
 * initViewAction to set the text and button handlers. show stores the callback, stretches the
 * window to match its parent on a white background and displays it. Each button dismisses the
 * dialog first and then reports "determine" or "refuse" to the callback.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcsmallsdk.res.UIManager;

public class PermissionDialog {

    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    private Callable mCallback;
    private TextView contentTv;
    private Button determineBtn;

    public PermissionDialog(Activity context) {
        this.mActivity = context;
        mDialog = new SystemBaseDialog.Builder(context)
                .setContentView("permission_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View root, int height) {
                        initViewAction(root, height);
                    }
                })
                .build();
    }

    private void initViewAction(View root, int height) {
        contentTv = root.findViewById(UIManager.getID(mActivity, "permission_dialog_tv"));
        determineBtn = root.findViewById(UIManager.getID(mActivity, "btn_determine"));
        Button determineBtn = root.findViewById(UIManager.getID(mActivity, "btn_determine"));
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("determine");
                }
            }
        });
        Button refuseBtn = root.findViewById(UIManager.getID(mActivity, "btn_refuse"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("refuse");
                    // The refuse_permission preference is written only when a callback was
                    // supplied, and is only ever set to true here; nothing in this class resets
                    // it.
                    SharePreUtils.putBoolean("refuse_permission", true);
                }
            }
        });
        // Text is fixed in code: a general notice followed by three lines, each naming a
        // permission group and its stated use.
        String str = "为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝将会影响部分功能\n" +
                "电话：识别设备并保证游戏正常运行\n" +
                "存储：保存图片并体验游戏分享等功能\n" +
                "读写设备上的照片及文件：应用程序对游戏资源及相关文件的缓存与使用";
        contentTv.setText(str);

    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    /**
     * Each call replaces the stored callback, so only the latest caller receives the button
     * result.
     */
    public void show(Callable callable) {
        this.mCallback = callable;
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        mDialog.show();
    }


}
