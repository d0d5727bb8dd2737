/*
 * Keeps at most one shared progress dialog for network requests in a static field, shown against
 * an Activity and dismissed when the owner is still alive.
 */
package com.qc.qcsmallsdk.base;

import android.app.Activity;
import android.os.Build;

/**
 * 封装网络请求的进度框<br>
 */
public class SMProgressUtil {
	
	/**
	 * 正在加载的对话框，所有网络请求公用一个
	 */
	private static SMCustomProgressDialog pd;
	
	public static void showTip(Activity activity, String message) {
		
		if (isDestroyed(activity)) return;
		
		// While a dialog is showing, a new call does nothing, so its message is not updated.
		if (pd == null || !pd.isShowing()) {
			pd = new SMCustomProgressDialog(activity);
			pd.setOwnerActivity(activity);
			pd.setMessage(message);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
	}
	
	public static void dismiss() {
		if (pd != null) {
			// The reference is cleared even if the owner Activity is gone and no dismiss is made.
			if (pd.isShowing() && !isDestroyed(pd.getOwnerActivity()))
				pd.dismiss();
			pd = null;
		}
	}
	
	
public static boolean isDestroyed(Activity activity) {
    // isDestroyed exists only from API 17, so older devices check only isFinishing; a null
    // activity counts as destroyed.
    return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
}
}
