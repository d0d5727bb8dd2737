/*
 * Base for the SDK's full-screen dialogs: onCreate picks a frameless style, onCreateDialog builds
 * the package's own Dialog class, and onCreateView strips the title, dim and background before it
 * inflates the content once. On onStart the dialog is given setRealy(true) and made not cancelable
 * by an outside touch, and on API 19+ its window flags are replaced. onStop gives it
 * setRealy(false). Subclasses either return a layout id or override isGetLayoutId to false and
 * build the view in setContentView; init() runs once after the view exists.
 */
package com.qc.qcsmallsdk.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.res.UIManager;

public abstract class BaseDialogFragment extends DialogFragment {
	
	/**
	 * Kept across onCreateView calls, so a recreated view reuses the same inflated tree and init()
	 * is not run again.
	 */
	protected View contentView;

	protected Bundle mSavedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME with the style from getStyleId, which UIManager resolves from
        // BR.style.base_dialog.
        setStyle(STYLE_NO_FRAME, getStyleId());

	}

    private void applyCompat(){
        // Below API 19 the window keeps its default flags.
        if(Build.VERSION.SDK_INT < 19) return;
        try {
            int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

            // Plain assignment replaces every existing window flag with these three; setAttributes
            // must follow for the window to apply the change.
            getDialog().getWindow().getAttributes().flags = flags;
            getDialog().getWindow().setAttributes(getDialog().getWindow().getAttributes());


        }catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;

        // These window features must be requested before DialogFragment sets the dialog content,
        // which happens after onCreateView. Failures are logged and inflation still proceeds.
        try {
            // 去掉title
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //去掉边缘
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }catch (Exception e){
            e.printStackTrace();
        }

		// Inflation happens only on the first call; it goes through getLayoutId when isGetLayoutId
		// is true, otherwise through setContentView.
		if(contentView == null) {
            if (isGetLayoutId())
                contentView = inflater.inflate(getLayoutId(), container, false);
            else
                contentView = setContentView();
            init();
        }

		return contentView;
	}

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the theme set by setStyle in onCreate.
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	protected void initDialog(){
		if(getDialog() != null)
			getDialog().setCanceledOnTouchOutside(false);

        // Runs on every onStart, so the flags are reapplied each time the dialog becomes visible
        // again.
        applyCompat();
	}
	
	protected int getStyleId(){
		return UIManager.getStyle(getActivity(), BR.style.base_dialog);
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
	
	/**
	 * If the host Activity is alive, state-loss dismissal avoids an exception after
	 * onSaveInstanceState; otherwise a plain dismiss is tried and any exception is only logged.
	 */
	public void onClose() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			super.dismissAllowingStateLoss();
		} else {
			try {
				this.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
	public void onStart() {
		super.onStart();

        // setRealy is called only when the dialog is the package's Dialog class, which
        // onCreateDialog always returns unless a subclass overrides it.
        if(getDialog() instanceof Dialog)
            ((Dialog)getDialog()).setRealy(true);

		initDialog();
	}

	@Override
	public void onStop() {
        if(getDialog() instanceof Dialog)
            ((Dialog)getDialog()).setRealy(false);
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	protected abstract int getLayoutId();
    /**
     * Defaults to inflating getLayoutId(); return false to supply the view from setContentView
     * instead.
     */
    protected boolean isGetLayoutId(){
        return true;
    }

    protected View setContentView(){
        return null;
    }
	
	protected void init(){
		
	}
	
	private OnDialogActionListener onDialogActionListener;
	
	public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener){
		this.onDialogActionListener = onDialogActionListener;
	}
	
	public interface OnDialogActionListener{
		public void onDialogShow();
		public void onDialogDismiss();
	}
}
