/*
 * Abstract base for the SDK's dialogs. Its constructors resolve a dialog style by name and record
 * sizing options: full screen, a scale factor, a gravity, or the isNew mode. onCreate removes the
 * title, then runs the subclass steps loadLayout, findViewById, processLogic and setListener in
 * that order, so content must be set before views are looked up. It then sizes the window from the
 * screen orientation and size, and sets the dialog as non-cancelable.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;

/**
 * 用户弹框的基类
 */

public abstract class BaseDialog extends Dialog {

	private boolean mMatchParent = false;
	/**
	 * A scale of 0 means the window keeps its default size; onCreate skips sizing when it is 0.
	 */
	private float mScale;
	private int gravity_direction = Gravity.CENTER;
	protected LoginModel loginModel = new LoginModel();
	/**
	 * When true, the dialog also closes on a touch outside it.
	 */
	private Boolean mIsNew=false;

	public BaseDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context,
				"CustomDialogStyle"));
	}

	public BaseDialog(Context context, boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context,
				"CustomDialogStyle"));
		mMatchParent = matchParent;
	}

	public BaseDialog(Context context, float scale, String style) {
		super(context, ResourceUtil.getStyleId(context, style));
		mScale = scale;
	}

	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context,
				"CustomDialogStyle"));
		mScale = scale;
	}

	public BaseDialog(Context context, float scale, int direction) {
		super(context, ResourceUtil.getStyleId(context,
				"CustomDialogStyle"));
		mScale = scale;
		this.gravity_direction = direction;
	}

	/**
	 * In isNew mode, landscape uses the given scale and portrait forces 1.4. With an undefined
	 * orientation, mScale stays 0 and no sizing is applied.
	 */
	public BaseDialog(Context context, float scale,Boolean isNew) {
		super(context, ResourceUtil.getStyleId(context,
				"CustomDialogStyle"));
		mIsNew=isNew;
		if(isNew) {
			if(context.getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE){
				mScale=scale;
			}else if(context.getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_PORTRAIT){
				mScale=1.4f;
			}

		}else{
			mScale = scale;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it runs before initView
		// adds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		this.setCancelable(false);
		// 宽高设置

		if (mMatchParent) {
			int widthPixels = CommonUtil.getWidthMetrics(getContext());
			int heightPixels = CommonUtil.getHeightMetrics(getContext());
			lp.width = widthPixels;
			lp.height = heightPixels;
		} else {
			// 判断宽是否传入
			if (mScale != 0) {
				// 判断横竖屏
				int direction = CommonUtil.getScreenDirection(getContext());
				// In portrait, the width comes in tiers by screen width, and the height is then
				// width × 1.0666667 × mScale. For example, a width of 600 px at scale 0.6 gives a
				// height of 384.
				if (direction == Configuration.ORIENTATION_PORTRAIT) {
					// 竖屏
					int screenWidth = CommonUtil.getScreenWidth(getContext());

					// On screens 720 or wider, 420 × mScale goes through dip2px; with the 0.6
					// scale that is 252.
					if (screenWidth >= 720) {
						lp.width = CommonUtil.dip2px(getContext(), 420 * mScale);

					} else if (screenWidth >= 480) {
						lp.width = CommonUtil.dip2px(getContext(), 380 * mScale);

					} else {
						// Narrow screens ignore the scale and use nine tenths of the width
						// metrics.
						lp.width = CommonUtil.getWidthMetrics(getContext()) * 9
								/ 10;
					}
					lp.height = (int) (lp.width * 1.0666667f * mScale);
				} else {
					// 横屏
					int screenHeight = CommonUtil.getScreenHeight(getContext());
					// In landscape, the height comes in the same tiers by screen height. The width
					// is always half the width metrics, so 1920 gives 960.
					if (screenHeight >= 720) {
						lp.height = CommonUtil.dip2px(getContext(), 420 * mScale);
					} else if (screenHeight >= 480) {
						lp.height = CommonUtil.dip2px(getContext(), 380 * mScale);
					} else {
						lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
					}
					lp.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;
				}

			}
		}
		lp.gravity=gravity_direction;
		window.setAttributes(lp);
		// isNew dialogs can be dismissed by tapping outside; others can't, since
		// setCancelable(false) above also blocks the back key.
		if(mIsNew){
			setCanceledOnTouchOutside(true);
		}else{
			setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * The order matters: views are looked up after the layout is loaded, and listeners are set
	 * after the logic has run.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * Resolves the layout id from its resource name through ResourceUtil.
	 */
	public void setContentView(String layoutResID) {
		super.setContentView(ResourceUtil.getLayoutId(getContext(),
				layoutResID));
	}

	/**
	 * Set the screen to a explicit view.
	 *
	 * @param layoutResID
	 *            Resource ID to be inflated.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Looks up a view by id name. It is a different method from the abstract no-argument
	 * findViewById hook.
	 */
	public View findViewById(String id) {
		return super.findViewById(ResourceUtil.getId(getContext(), id));
	}

	protected abstract void loadLayout();

	/**
	 * Hook for binding views. Its name clashes with Dialog.findViewById(int), so subclasses call
	 * the int or String form to do the actual lookups.
	 */
	protected abstract void findViewById();

	protected abstract void setListener();

	/**
	 * 逻辑的处理
	 */
	protected abstract void processLogic();

	@Override
	public void cancel() {
		super.cancel();
	}

}
