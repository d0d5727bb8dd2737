/*
 * A process-wide singleton that keeps IDialog objects in a list whose last element is the visible
 * top. push hides the current top and shows the new dialog, pop dismisses the top and redisplays
 * the one under it, and onStart hides everything below the top. isShow reports whether a dialog is
 * that top. On API 17+, calls made with a destroyed activity change nothing.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DialogStack {
    private static volatile DialogStack _instance = null;
    private final List<IDialog> dialogStack = new ArrayList();

    public static DialogStack getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (_instance == null && _instance == null) {
            _instance = new DialogStack();
        }

        return _instance;
    }

    public void clear() {
        // Empties the stack from the top down, dismissing each dialog as it is removed.
        while(this.dialogStack.size() > 0) {
            ((IDialog)this.dialogStack.remove(this.dialogStack.size() - 1)).dismiss();
        }

    }

    public boolean isShow(IDialog dialog, Activity activity) {
        if (dialog == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return false;
        } else {
            int count = this.dialogStack.size();
            return count < 1 ? false : this.dialogStack.get(count - 1) == dialog;
        }
    }

    public void onStart(Activity act) {
        try {
            if (Build.VERSION.SDK_INT < 17 || !act.isDestroyed()) {
                int count = this.dialogStack.size();
                // Only entries below the top are hidden: with 3 entries, indices 0 and 1 are
                // hidden and index 2 stays visible.
                if (count > 1) {
                    for(int i = 0; i < count - 1; ++i) {
                        ((IDialog)this.dialogStack.get(i)).hide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public IDialog pop(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return null;
            } else {
                int count = this.dialogStack.size();
                if (count < 1) {
                    return null;
                } else {
                    // Example: with [A, B, C], C is removed and dismissed and B is displayed
                    // again; C is returned.
                    IDialog dialog = this.dialogStack.remove(count - 1);
                    dialog.dismiss();
                    count = this.dialogStack.size();
                    if (count > 0) {
                        IDialog top = this.dialogStack.get(count - 1);
                        top.display();
                    }

                    return dialog;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while popping is printed and reported as null, the same as an empty
            // stack.
            return null;
        }
    }

    public void push(IDialog dialog, Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                Log.d("DiaLogStack", "paramActivity.isDestroyed");
            } else if (dialog == null) {
                Log.d("DiaLogStack", "paramIDialog = null");
            } else {
                int count = this.dialogStack.size();
                if (count > 0) {
                    IDialog top = this.dialogStack.get(count - 1);
                    // Pushing the current top again is ignored, but a dialog already lower in the
                    // list is appended a second time.
                    if (top == dialog) {
                        Log.d("DiaLogStack", "dialog == paramIDialog");
                        return;
                    }

                    top.hide();
                }

                this.dialogStack.add(dialog);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
