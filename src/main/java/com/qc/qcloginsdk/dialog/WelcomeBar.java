/*
 * Slides a welcome-back bar down from the top of the screen and then back up, and closes the
 * dialog when the animation ends. The bar shows the account, masked when it is a phone number, and
 * a switch-account link. The constructor sets up a non-focusable window with top gravity and fixes
 * its width from the screen size. show(String) inflates the content and shows the dialog. onStart
 * then applies the size and attaches the slide animation. Tapping the switch link logs out, closes
 * the bar and broadcasts "switchAccount".
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.PhoneUtil;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;

public class WelcomeBar extends Dialog {

    private TextView mTextView;

    private final Activity mActivity;
    private final int mWidth;
    private final int mHeight;
    private final int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    private View mWelcomeView;
    private TextView mSwitchAccount;

    public WelcomeBar(Activity activity,int theme) {
        super(activity, theme);
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        // non-focusable bar pinned to the top of the screen
        Window window = getWindow();
        // A ColorDrawable with no color is transparent, so only the inflated bar is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        // FLAG_NOT_FOCUSABLE also makes the window non-touch-modal, so touches outside the bar and
        // key input go to the activity behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);

        // On screens that need notch fitting, the bar is pushed down by the status bar height so
        // it sits below the cutout.
        if (PhoneUtil.needFitNotchInScreen(activity)) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = PhoneUtil.getStatusBarHeight(activity);
            window.setAttributes(params);
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape uses 55% of the screen width and portrait uses 85%. For example, 1920x1080
        // gives 1056 px and 1080x1920 gives 918 px. The height always wraps the content.
        if (dm.widthPixels > dm.heightPixels) {
            mWidth = (int)(dm.widthPixels * 0.55);
        } else {
            mWidth = (int)(dm.widthPixels * 0.85);
        }
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        applyCompat();
    }

    private void applyCompat() {
        // Below API 19 the fullscreen flag is not set.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void close() {
        super.dismiss();
    }

    private Animation getAnimation() {
        // The decor view is measured with UNSPECIFIED specs because onStart builds the animation
        // before layout, when the view may not have a height yet. The measured height is the slide
        // distance.
        View view = getWindow().getDecorView();
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wSpec, hSpec);

        int height = view.getMeasuredHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        // The bar moves from one full height above its place down to it. With one REVERSE repeat
        // it then plays backwards, so it drops in over 2000 ms and rises out over another 2000 ms.
        // The end listener closes the dialog after about 4 s in all.
        animation.setRepeatCount(1);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator(3));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                close();
            }
        });

        return animation;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The size from the constructor is applied in onStart, once the dialog window is being
        // shown.
        getWindow().setLayout(mWidth, mHeight);
        // Relies on show(String) having inflated mWelcomeView before show() triggers onStart.
        mWelcomeView.setAnimation(getAnimation());
    }

    public void show(String account) {
        // A null or empty account falls back to the logged-in user's account from LoginModel.
        if (TextUtils.isEmpty(account)) {
            account = LoginModel.userInfo.getUser_account();
        }
        // When the account is a valid phone number, the masked form is displayed in its place.
        if (CommonUtil.isValidChinesePhoneNumber(account)) {
            account = CommonUtil.maskPhoneNumber(account);
        }
        mWelcomeView = View.inflate(mActivity, UIManager.getLayout(mActivity,"welcome_bar"), null);
        mTextView = mWelcomeView.findViewById(UIManager.getID(mActivity,"welcome_text"));
        mSwitchAccount = mWelcomeView.findViewById(UIManager.getID(mActivity,"tv_switch_account"));
        String qcProjectID = MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID");
        // When the QC_PROJECT_ID meta-data equals "87" the switch link is hidden; otherwise its
        // text is drawn underlined.
        if(qcProjectID.equals("87")){
            mSwitchAccount.setVisibility(View.GONE);
        }else {
            mSwitchAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        String str = String.format("亲爱的%s，欢迎回来！", account);
        mTextView.setSingleLine(true);
        mTextView.setText(str);
        // The content is replaced on every call. Calling show(String) while the bar is already up
        // only updates the text, because show() is skipped when isShowing() is true.
        setContentView(mWelcomeView);

        if (!isShowing()) {
            show();
        }
        mSwitchAccount.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps so logout and the broadcast are not run
                // twice.
                if(BaseUtil.isFastClick()){
                    return;
                }
                // The order is: request logout, close the bar, then send the switchAccount
                // broadcast with 0.
                INAPI.getInstance().logout(mActivity);
                dismiss();
                BroadCastUtils.sendBroadCast(mActivity, "switchAccount", 0);
            }
        });
    }
}
