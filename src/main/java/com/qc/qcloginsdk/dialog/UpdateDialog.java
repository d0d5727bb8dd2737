/*
 * Shows an update prompt built by SystemBaseDialog from the "update_dialog" layout. The prompt has
 * the given text in a scrollable view and download and exit buttons. The constructor only builds
 * the dialog. The view wiring runs in initViewAction when the builder's create-view listener
 * fires, using the content and url captured from the constructor. show(callback) stores the
 * callback, stretches the window and displays it. Either button dismisses the dialog first and
 * then reports "download" or "exit" to the callback, if one was set.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class UpdateDialog {
    private final SystemBaseDialog mDialog;

    private final Activity mActivity;

    private TextView messageTv;
    private Button downloadBtn;
    private Button exitBtn;
    /**
     * Null until show(Callable) stores it; both click handlers check for null before calling it.
     */
    private Callable mCallback;

    public UpdateDialog(String url,String content,Activity activity){
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity).
                setContentView("update_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int id) {
                        // Runs when the builder creates the content view; content and url come
                        // from the constructor arguments.
                        initViewAction(view, id, content,url);
                    }
                }).build();
    }
    private void initViewAction(View view, int id,String Content,String url) {
        Activity activity = mActivity;
        messageTv = view.findViewById(UIManager.getID(activity,"update_dialog_tv"));
        downloadBtn = view.findViewById(UIManager.getID(activity,"btn_download"));
        exitBtn = view.findViewById(UIManager.getID(activity,"btn_exit"));
        Button downloadBtn = view.findViewById(UIManager.getID(activity,"btn_download"));
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so whatever the callback starts runs with the prompt
                // already closed.
                dismiss();
                if(mCallback!=null) mCallback.call("download");
            }
        });
        Button exitBtn = view.findViewById(UIManager.getID(activity,"btn_exit"));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if(mCallback!=null) mCallback.call("exit");
            }
        });
        TextView messageTv = view.findViewById(UIManager.getID(activity,"update_dialog_tv"));
        // ScrollingMovementMethod lets long update notes scroll inside the TextView instead of
        // being cut off.
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageTv.setText(Content);
        // A null or empty URL removes the download button from the layout with GONE, leaving exit
        // as the only choice.
        if(TextUtils.isEmpty(url)) {
            Button downloadBtn2 = view.findViewById(UIManager.getID(activity,"btn_download"));
            downloadBtn2.setVisibility(View.GONE);
        }
    }
    public void dismiss() {
        if (null != mDialog)
            mDialog.dismiss();
    }
    public void show(Callable callback) {
        mCallback = callback;
        // MATCH_PARENT on both axes plus a transparent window background means only the inflated
        // layout draws anything visible across the whole window.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }
}
