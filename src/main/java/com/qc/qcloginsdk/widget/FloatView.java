/*
 * Shows a draggable floating icon in the host activity's own window, added straight through its
 * WindowManager rather than into a layout. init reads an edge and a height from manifest
 * meta-data, adds the view and hides it. After show makes it visible, touches drag it and snap it
 * to the nearer screen edge on release, and a tap that was not a drag opens FloatViewDialog. A
 * Timer posts to mTimerHandler so that after about three idle seconds the icon dims and switches
 * to an edge image on the thread that created the view. destroy removes the window and stops the
 * timer.
 */
package com.qc.qcloginsdk.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qc.qcloginsdk.dialog.FloatViewDialog;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.SysUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Message codes for mTimerHandler: dim and dock the icon, or end the first-show phase.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private Activity mContext;
    private WindowManager mWindowManager;
    private ImageView mIvFloatLogo;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Layout params handed to the window manager. Because gravity is TOP|LEFT, x and y are screen
     * pixels from the top-left corner, and every position, flag or alpha change takes effect only
     * through updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * True when the icon is docked on the right edge; it picks the right or left image when
     * dimming and the x used after rotation.
     */
    private boolean mIsRight;
    /**
     * Set by timerForHide and cleared by the first dim, so only one dim happens per timerForHide
     * call even though the task repeats.
     */
    private boolean mCanHide;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True once a move in the current gesture has passed the 3-pixel threshold; the click listener
     * uses it to drop the tap.
     */
    private boolean mDraging;
    /**
     * True until the first show, which alone plays the full-opacity start and schedules the end
     * message.
     */
    private boolean mShowLoader = true;


    public FloatView(Context context, Activity Context) {
        super(context);
        init(context, Context);
    }

    /**
     * For callers that hold only the activity: it serves as both the view context and the host.
     */
    public FloatView(Activity activity) {
        this(activity, activity);
    }

    /**
     * 初始化悬浮窗
     */
    private void init(Context con, Activity Context) {
        // The Activity supplies the window manager, screen size, system UI flags and cutout; the
        // plain Context is used for meta-data and inflation.
        this.mContext = Context;
        mWindowManager = Context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        this.mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // LR_FLOAT_PLACE is read as "side,percent". Side 1 means the right edge and anything else
        // the left; percent sets the height and defaults to 50. A missing key comes back from
        // getMetaData as the text "null", hence the check below.
        String floatPlaceStr = getMetaData(con, "LR_FLOAT_PLACE");
        int lastPercent = 50;
        int left_right = 0;
        if (TextUtils.isEmpty(floatPlaceStr) || floatPlaceStr.equals("null")) {
            left_right = 0;
        } else {
            String[] lrs = floatPlaceStr.split(",");
            try {
                left_right = Integer.parseInt(lrs[0]);
                // With only one value, such as "1", this index throws. The exception is caught,
                // the side already parsed is kept and the height stays at 50 percent; a side that
                // is not a number leaves the left edge.
                lastPercent = Integer.parseInt(lrs[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIsRight = (left_right == 1 ? true : false);
        // The right edge starts past the screen width by the status bar height. The left edge
        // starts at minus the width of a left cutout in landscape, otherwise at 0.
        int xPercent = left_right == 1 ? mScreenWidth + SysUtils.getStatusBarHeight(Context) : -getDisplayCutoutWidth(Context);
        mWmParams.x = xPercent;
        // For example, a 1920-pixel tall screen with percent 30 puts the top at 1920 * 30 / 100 =
        // 576.
        mWmParams.y = mScreenHeight * lastPercent / 100;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createView(con));
        // The decor view's system UI flags are copied so the added window carries the same flags
        // as the activity.
        int visibility = Context.getWindow().getDecorView().getSystemUiVisibility();
        setSystemUiVisibility(visibility);
        // The view is added to the window before hide, so it exists but stays gone until show is
        // called.
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        hide();
    }

    /**
     * Returns the width of a display cutout whose bounding rect starts at the left edge, but only
     * in landscape. Before API 28, with no insets yet, or with no such cutout it returns 0.
     * Finding a left cutout also overwrites mWmParams.flags, even in portrait.
     */
    @TargetApi(28)
    private int getDisplayCutoutWidth(Activity mContext) {
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout displayCutout = null;
            View decorView = mContext.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            // Root insets are null while the decor view is not attached, which makes the method
            // return 0.
            if (windowInsets == null) {
                return 0;
            }
            displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                List<Rect> rects = displayCutout.getBoundingRects();

                for (Rect rect : rects) {
                    if (rect.left == 0) {
                        // This replaces the whole flags value rather than adding a bit.
                        mWmParams.flags = 520;//FLAG_LAYOUT_NO_LIMITS | FLAG_NOT_FOCUSABLE
                        if (!isLandScapeScreen()) {
                            return 0;
                        }
                        Log.e("tag", "全屏:" + rect.width());
                        return rect.width();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the screen size after a rotation and keeps a right-docked icon past the new
        // right edge, while a left-docked icon keeps its x. y is not rescaled, so a height chosen
        // in one orientation stays the same pixel count.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    int statusBarHeight = SysUtils.getStatusBarHeight(mContext);
                    mWmParams.x = mScreenWidth + statusBarHeight;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait replaces the whole flags value with 8, dropping any value set by
                // getDisplayCutoutWidth.
                mWmParams.flags = 8;
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }

                break;

        }
        // getParent is null once the view has been removed from the window, so no layout update is
        // sent for a detached view.
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mWmParams);
        }
    }

    private boolean isLandScapeScreen() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * 创建悬浮View
     */
    private View createView(Context context) {
        // The layout and the icon are looked up by name through UIManager. The touch and click
        // listeners sit on the same root, and onTouch returns false so clicks still arrive.
        View viewBg = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "float_view"), null);
        mIvFloatLogo = viewBg.findViewById(UIManager.getID(context, "float_view_icon_imageView"));
        viewBg.setOnTouchListener(this);
        viewBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a drag ends where the finger lets go: it is no tap
                if (mDraging) {
                    return;
                }
                new FloatViewDialog(mContext).show();
            }
        });

        // Measuring with unspecified specs gives the root a measured size before the window lays
        // it out.
        viewBg.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return viewBg;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending dim task; the release branch below schedules a new one.
        removeTimerTask();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down records the touch point in view coordinates, restores the full image and
                // opacity, and clears the drag flag for this gesture.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img"));
                mWmParams.alpha = 1;
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }

                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - mMoveStartX) > 3
                        || Math.abs(mTouchStartY - mMoveStartY) > 3) {

                    // Past the threshold, the window follows the raw finger point. x puts the
                    // finger at the icon's right edge and y at its vertical middle: raw (500, 800)
                    // with a 100 by 100 icon gives (400, 750).
                    mDraging = true;

                    //更新浮动窗口位置参数
                    mWmParams.x = rawX - mIvFloatLogo.getWidth(); //相对于屏幕左上角的x坐标
                    // 相对于屏幕左上角的y坐标
                    mWmParams.y = rawY - mIvFloatLogo.getHeight() / 2;

                    // 手指移动的时候更新悬浮窗位置
                    if (getParent() != null) {
                        mWindowManager.updateViewLayout(this, mWmParams);
                    }

                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the icon snaps to the nearer half. With a 2400-pixel width, x 1300 is
                // at least 1200, so it docks right at 2400 plus the icon width. x 1100 docks left
                // at minus any left cutout width.
                if (mWmParams.x >= mScreenWidth / 2) {

                    mWmParams.x = mScreenWidth + mIvFloatLogo.getWidth();
                    mIsRight = true;
                    // Docking right resets flags to 8, replacing any cutout flags.
                    mWmParams.flags = 8;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0 - getDisplayCutoutWidth(mContext);
                }

                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img"));
                // A plain tap also ends here, so a tap re-arms the dim timer too.
                timerForHide();
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }

                mTouchStartY = mTouchStartX = 0;

                break;
        }
        return false;
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        // The window is removed at once and mWindowManager cleared; a failure is only printed,
        // leaving the field set.
        try {
            mWindowManager.removeViewImmediate(this);
            mWindowManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        // The view goes gone first, then a dim message is queued; it dims only if mCanHide is
        // still set, and any repeating dim task is cancelled.
        setVisibility(View.GONE);
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        removeTimerTask();
    }

    public void show() {
        // Acts only when the view is not already visible. The first call restores the full image
        // and opacity, starts the dim timer and schedules the end message after 1500 ms; later
        // calls just make the view visible.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);

            if (mShowLoader) {
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img"));
                mWmParams.alpha = 1;
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }

                timerForHide();
                mShowLoader = false;

                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. Timer tasks run on the Timer's own thread and post here, so image and layout
     * changes happen on that thread.
     */
    final Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;

                    // The edge image matches the side the icon is docked to.
                    if (mIsRight) {
                        mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img_right"));
                    } else {
                        mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img_left"));
                    }
                    // A dimmed icon stays at 70 percent opacity until a touch or the first show
                    // sets alpha back to 1.
                    mWmParams.alpha = 0.7f;
                    if (getParent() != null) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };

    private void timerForHide() {
        // Arms mCanHide and replaces any pending task with one that posts a dim message after 3000
        // ms and every 3000 ms after. Only the first post dims, because the handler clears
        // mCanHide.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };

        // mCanHide was set just above, so this always schedules the task.
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Same as destroy().
     */
    public void release() {
        destroy();
    }

    public void destroy() {
        // The order matters: hide runs while the window still exists, then the window is removed,
        // then the tasks, the Timer and any queued messages are cancelled so no late message
        // touches a removed view. Afterwards mTimer is null, and so is mWindowManager if removal
        // succeeded.
        Log.e("tag", "执行destory");
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception er) {
        }
    }

    private static String getMetaData(Context context, String name) {
        // Returns "" when the package lookup fails or there is no meta-data bundle. A missing key
        // yields the text "null" through String.valueOf, and numeric values come back as their
        // text.
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }

        if (applicationInfo.metaData != null) {
            return String.valueOf(applicationInfo.metaData.get(name));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return "";
    }
}
