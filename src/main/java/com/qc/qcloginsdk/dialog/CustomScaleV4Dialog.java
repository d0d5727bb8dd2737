/*
 * A frameless DialogFragment whose window size comes from the screen size and separate width and
 * height fractions for each orientation. Callers configure it through the setters and factory
 * (layout name, fractions, listeners) before it is shown, because onCreateView reads that state
 * once to compute mWidth and mHeight and to inflate the content. onStart then applies those two
 * sizes to the dialog window. show(Activity) attaches it under the tag mDialogName, and onResume
 * asks DialogStack to hide the entries below its top.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

public class CustomScaleV4Dialog extends DialogFragment {

  /**
   * Values for the type argument of newInstance; any value other than DIALOG_TYPE_WITH_LOGO gets
   * the normal sizing.
   */
  public static final int DIALOG_TYPE_WITH_LOGO = 0;
  public static final int DIALOG_TYPE_NORMAL = 1;

  private boolean isAutoAdaptLayout = false;
  private KeyListener mKeyListener;
  private boolean mCanceledOnTouchOutside;
  protected String mDialogName = "";
  private String mContentViewName;
  private IOnCreateViewListener mOnCreateViewListener;
  /**
   * Fractions of the screen side: a value of 0 or less means WRAP_CONTENT, a value above 1 means
   * MATCH_PARENT (1.0 or above for heights), and anything between is multiplied by the pixel size.
   */
  private float mLandscapeHeightRatio = 0.7f;
  private float mLandscapeWidthRatio = 0.7f;
  private float mPorttaitHeightRatio = 0.0f;
  private float mPorttaitWidthRatio = 0.9f;
  private float mRatio = 0.0f;//layout的比例 宽/高
  private int mHeight;
  private int mWidth;
  /**
   * Set in onCreateView to 0 when the screen is wider than tall and 1 otherwise, then passed to
   * IOnCreateViewListener.
   */
  public int mScreenOrientation;

  /**
   * Theme 0 keeps the default theme; newInstance replaces it with the CommonDialog style.
   */
  public CustomScaleV4Dialog() {
    super();
    setStyle(STYLE_NO_FRAME, 0);
  }

  /**
   * Both types use 0.85 of the width and WRAP_CONTENT height in portrait; in landscape the logo
   * type takes 0.8 of the width and the normal type 0.5, both with WRAP_CONTENT height.
   */
  public static CustomScaleV4Dialog newInstance(Context context, int type) {
    CustomScaleV4Dialog dialog = new CustomScaleV4Dialog();
    dialog.setStyle(STYLE_NO_FRAME, UIManager.getStyle(context, "CommonDialog"));
    if (type == DIALOG_TYPE_WITH_LOGO) {
      dialog.setLayoutRatio(0.85f, -1f, 0.8f, -1f);
    } else {
      dialog.setLayoutRatio(0.85f, -1f, 0.5f, -1f);
    }
    return dialog;
  }

  /**
   * Copies this dialog's five sizing values into the given dialog, not the reverse; layout name
   * and listeners are not copied, and a null argument is ignored.
   */
  public void cloneDialog(CustomScaleV4Dialog dialog) {
    if (dialog != null) {
      dialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio,
          mLandscapeHeightRatio, mRatio);
    }
  }


  /**
   * Does nothing when the fragment is not attached; on API 24+ the synchronous
   * commitNowAllowingStateLoss removes it before returning, even after state was saved.
   */
  @Override public void dismiss() {
    if (this.isAdded()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        android.app.FragmentTransaction tx = getFragmentManager().beginTransaction();
        tx.remove(this);
        tx.commitNowAllowingStateLoss();
      } else {
        dismissAllowingStateLoss();
      }
    }
  }

  /**
   * Shows or hides only the Dialog window while the fragment stays attached; before the Dialog
   * exists both calls do nothing.
   */
  public void display() {
    Dialog dialog = CustomScaleV4Dialog.this.getDialog();
    if (dialog != null) {
      dialog.show();
    }
  }

  public void hide() {
    Dialog dialog = CustomScaleV4Dialog.this.getDialog();
    if (dialog != null) {
      dialog.hide();
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The back key is consumed and forwarded only when mCanceledOnTouchOutside is true and a
    // KeyListener is set; in every other case returning false leaves the key to the Dialog's own
    // handling. Checking ACTION_DOWN means one call per press.
    this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
          if (mCanceledOnTouchOutside) {
            if (mKeyListener != null) {
              mKeyListener.pressBackKey();
              return true;
            } else {
              return false;
            }
          } else {
            return false;
          }
        }
        return false;
      }
    });
    // Orientation is judged from the current pixel size, so a square display counts as portrait.
    DisplayMetrics dm = new DisplayMetrics();
    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (dm.widthPixels > dm.heightPixels) {// 横屏
      mScreenOrientation = 0;
      // Example on a 1920x1080 landscape screen with the logo type: width 0.8 gives 1536 px,
      // height -1 gives WRAP_CONTENT.
      if (mLandscapeWidthRatio <= 0.0f) {
        mWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
      } else if (mLandscapeWidthRatio > 1.0f) {
        mWidth = FrameLayout.LayoutParams.MATCH_PARENT;
      } else {
        mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
      }
      if (mLandscapeHeightRatio <= 0.0f) {
        mHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
      } else if (mLandscapeHeightRatio >= 1.0f) {
        mHeight = FrameLayout.LayoutParams.MATCH_PARENT;
      } else {
        mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
      }
    } else {// 竖屏
      mScreenOrientation = 1;
      // Example on a 1080x1920 portrait screen with 0.85 width: 918 px width, and a height
      // fraction of -1 gives WRAP_CONTENT.
      if (mPorttaitWidthRatio <= 0.0f) {
        mWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
      } else if (mPorttaitWidthRatio > 1.0f) {
        mWidth = FrameLayout.LayoutParams.MATCH_PARENT;
      } else {
        mWidth = (int) (dm.widthPixels * mPorttaitWidthRatio);
      }
      if (mPorttaitHeightRatio <= 0.0f) {
        mHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
      } else if (mPorttaitHeightRatio >= 1.0f) {
        mHeight = FrameLayout.LayoutParams.MATCH_PARENT;
      } else {
        mHeight = (int) (dm.heightPixels * mPorttaitHeightRatio);
      }
    }
    // mRatio (width/height) fills in whichever side is WRAP_CONTENT from the fixed side: with
    // width 918 and mRatio 1.5 the height becomes 612. If both sides are fixed or both wrap,
    // nothing changes.
    if (mRatio > 0) {
      if (mWidth > 0 && mHeight == WindowManager.LayoutParams.WRAP_CONTENT) {
        mHeight = (int) (mWidth / mRatio);
      } else if (mHeight > 0 && mWidth == WindowManager.LayoutParams.WRAP_CONTENT) {
        mWidth = (int) (mHeight * mRatio);
      }
    }
    Activity act = this.getActivity();
    android.widget.FrameLayout.LayoutParams params =
        new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The root is what the method returns; the inflated content is added to it as its only child.
    SupportGrayFrameLayout rootView = new SupportGrayFrameLayout(act);
    rootView.setLayoutParams(params);
    // An inflation failure is printed and swallowed, so an empty root is returned and the
    // IOnCreateViewListener is not called.
    try {
      View dialog = View.inflate(act, UIManager.getLayout(act, mContentViewName), null);
      if (dialog != null) {
        rootView.addView(dialog);
      }

      if (mOnCreateViewListener != null) {
        mOnCreateViewListener.setViewAction(dialog, mScreenOrientation);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rootView;
  }

  @Override public void onResume() {
    super.onResume();
    // Each time this dialog resumes, all stack entries except the top one are hidden.
    DialogStack.getInstance().onStart(getActivity());
  }

  @Override public void onStart() {
    super.onStart();
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      // The window exists only once the Dialog has started, so the sizes computed in onCreateView
      // are applied here rather than there.
      dialog.getWindow().setLayout(mWidth, mHeight);
    }
  }

  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    mCanceledOnTouchOutside = canceledOnTouchOutside;
  }

  /**
   * isAutoAdapt is only stored; the layout name is read later by onCreateView.
   */
  public void setContentView(String layoutName, final boolean isAutoAdapt) {
    this.isAutoAdaptLayout = isAutoAdapt;
    mContentViewName = layoutName;
  }

  public void setDialogName(String dialogName) {
    this.mDialogName = dialogName;
  }

  public void setKeyListener(KeyListener kl) {
    this.mKeyListener = kl;
  }

  /**
   * Leaves mRatio unchanged, so a ratio set earlier still applies.
   */
  public void setLayoutRatio(final float widthRatio, final float heightRatio,
      float landscapeWidthRatio, float landscapeHeightRatio) {
    this.mPorttaitWidthRatio = widthRatio;
    this.mPorttaitHeightRatio = heightRatio;
    this.mLandscapeWidthRatio = landscapeWidthRatio;
    this.mLandscapeHeightRatio = landscapeHeightRatio;
  }

  public void setLayoutRatio(float widthRatio, float heightRatio, float landscapeWidthRatio,
      float landscapeHeightRatio, float ratio) {
    this.mPorttaitWidthRatio = widthRatio;
    this.mPorttaitHeightRatio = heightRatio;
    this.mLandscapeWidthRatio = landscapeWidthRatio;
    this.mLandscapeHeightRatio = landscapeHeightRatio;
    this.mRatio = ratio;
  }

  public void setOnCreateViewListener(IOnCreateViewListener listener) {
    this.mOnCreateViewListener = listener;
  }

  /**
   * An already attached fragment is just shown again; otherwise a remove is committed first and
   * then an add under mDialogName, both allowing state loss. Any exception is printed and
   * swallowed.
   */
  public void show(Activity act) {
    try {
      FragmentManager manager = act.getFragmentManager();
      if (this.isAdded()) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.show(this).commitAllowingStateLoss();
      } else {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.remove(this).commitAllowingStateLoss();

        fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, mDialogName).commitAllowingStateLoss();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Called from onCreateView with the inflated content view and mScreenOrientation (0 landscape, 1
   * portrait).
   */
  public interface IOnCreateViewListener {
    void setViewAction(View dialog, int orientation);
  }

  public interface KeyListener {

    void pressBackKey();
  }
}
