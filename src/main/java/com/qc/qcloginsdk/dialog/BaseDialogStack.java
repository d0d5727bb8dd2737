/*
 * Process-wide stack that keeps one dialog visible at a time. push hides the current top and shows
 * the new one, pop dismisses the top and shows the one beneath it again, onStart re-hides every
 * dialog below the top, and clear dismisses them all from the top down. Each Activity-taking call
 * does nothing once the activity is destroyed, and most catch and print exceptions rather than
 * throw.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaseDialogStack {
    private static volatile BaseDialogStack _instance = null;
    /**
     * Last element is the visible dialog; lower ones are hidden, not dismissed, so they can be
     * shown again.
     */
    private final List<BaseDialog> dialogStack = new ArrayList<>();

    public static BaseDialogStack getInstance() {
        if (_instance == null) {
            _instance = new BaseDialogStack();
        }

        return _instance;
    }

    public void clear() {
        while(dialogStack.size() > 0) {
            if(dialogStack != null) {
                BaseDialog dialog = dialogStack.remove(dialogStack.size() -1);
                dialog.dismiss();
            }
        }
    }

    public boolean isShow(IDialog dialog, Activity activity) {
        if (dialog == null)
            return false;
        // Activity.isDestroyed exists only from API 17, so older platforms skip this check.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return false;
        }
        int i = dialogStack.size();
        if (i < 1)
            return false;
        // True only when this exact instance is on top; a dialog lower in the stack counts as not
        // shown.
        return dialogStack.get(i - 1) == dialog;
    }

    public BaseDialog pop(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return null;
            }
            int i = dialogStack.size();
            if (i < 1) {
                return null;
            }
            BaseDialog dialog = dialogStack.remove(i - 1);
            dialog.dismiss();
            i = dialogStack.size();
            if (i > 0) {
                // The dialog underneath was only hidden by push, so showing it restores it without
                // rebuilding it.
                dialogStack.get(i - 1).show();
            }
            return dialog;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public void onStart(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
            int i = dialogStack.size();
            if (i > 1) {
                // Every dialog except the last one is hidden, leaving only the top on screen.
                for (int index = 0; index < i - 1; index++) {
                    dialogStack.get(index).hide();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void push(BaseDialog dialog, Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                Log.d("DiaLogStack", "paramActivity.isDestroyed");
                return;
            }
            if (dialog == null) {
                Log.d("DiaLogStack", "paramIDialog = null");
                return;
            }
            int i = dialogStack.size();
            if (i > 0) {
                BaseDialog baseDialog = dialogStack.get(i - 1);
                // Pushing the dialog that is already on top is ignored, so it is not stacked twice
                // in a row.
                if (baseDialog == dialog) {
                    Log.d("DiaLogStack", "dialog == paramIDialog");
                    return;
                }
                // The previous top is hidden, not dismissed, so pop can bring it back.
                baseDialog.hide();
            }
            dialogStack.add(dialog);
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
