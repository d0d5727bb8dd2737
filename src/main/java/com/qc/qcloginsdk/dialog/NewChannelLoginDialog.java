/*
 * Shows a login entry dialog that builds its list of login options from the SDK config flags, then
 * sends each button press to a sub-dialog, a broadcast or an external callback. Every button first
 * passes a fast-click guard and then the agreement gate `mIsAgreement`. If the user has not agreed
 * yet, a protocol prompt opens, and accepting it replays the chosen action. Manual and quick
 * registration both end in a success dialog that shows the new credentials and runs a five-second
 * countdown. That dialog saves a screenshot to the camera folder and passes the login JSON to
 * `mCallback` with code 0. `processLogic` depends on `findViewById` having filled every view field
 * and `view` first.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.BroadcastCallBack;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses `mCallback` and `loginModel`, which are not declared here and so come from `BaseDialog`.
 * Registration and login results are reported through them.
 */
public class NewChannelLoginDialog extends BaseDialog {

    /**
     * The activity used for resource id lookups, toasts, child dialogs, the media-scan broadcast
     * and the login broadcasts.
     */
    private final Activity mContext;
    private Button channelBtn;
    private Button accountLogin;
    private Button nextStep;
    private Button onlyTapLogin;
    private Button btnQuickRegister;
    private Button btnPreTagLogin;
    private Button btnOneKeyLogin;
    private LinearLayout llBtns;
    private LinearLayout llVistorLogin;
    private LinearLayout llTapTapLogin;
    private LinearLayout llMoreLogin;
    private LinearLayout llOnlyTapLogin;
    private LinearLayout llMobileLogin;
    private LinearLayout llAccountLogin;
    /**
     * Root `ll_root` layout, assigned near the end of `findViewById`. `setIsCheckAgree` looks up
     * the agreement row inside it, including when the protocol prompt answers later.
     */
    private View view;
    /**
     * Agreement gate read by every click handler. It starts false. `setIsCheckAgree` and the
     * agreement widget's callback rewrite it.
     */
    private Boolean mIsAgreement = false;

    /**
     * These result codes are compared against the cached `onekeylogin_code` preference in
     * `jumpToOneKeyLogin` to choose between a broadcast and a toast.
     */
    private final String NO_OPEN_DATA_NETWORK = "102103"; // 请在设置中打开Mobile Data
    private final String NETWORK_ERROR="102102"; // 网络异常
    private final String NO_NETWORK ="102101"; // 无网络连接，请检查网络
    private final String SUCCESS="0";   // 请求成功
    /**
     * True only when the config's preLogin value is 1. In that mode `channelBtn` starts one-key
     * login instead of calling `channelCallBack`.
     */
    private boolean isFirstTapTapLogin = false;
    /**
     * External handler for the tap-login buttons, always called with (0, null). While it is null
     * those buttons do nothing after the agreement check.
     */
    protected ICallback channelCallBack;
    /**
     * Countdown of the most recent success dialog. The confirm button cancels it so that
     * `onFinish` cannot deliver the same result a second time.
     */
    private CountDownTimer mTimer;

    /**
     * Passes 0.9f to `BaseDialog` and registers a broadcast hook. The registration dialog opens
     * only for action `showRegistDialog` with login type 3; any other action or type is ignored.
     */
    public NewChannelLoginDialog(Activity activity) {
        super(activity, 0.9f);
        this.mContext = activity;
        BroadCastUtils.setBroadcastReceiverBack(new BroadcastCallBack() {
            @Override
            public void onReceiver(Context context, String action, int loginType) {
                if (action.equals("showRegistDialog")){
                    if (loginType == 3){
                        showRegistDialog();
                    }
                }
            }
        });
    }

    /**
     * Pushes a registration form onto `DialogStack`. On submit it reads the `account` and `pwd`
     * keys from the map and registers with type "1"; quick register uses "2".
     */
    private void showRegistDialog() {
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                String account = map.get("account");
                String pwd = map.get("pwd");
                ProgressUtil.showTip(mContext,"");
                loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {

                    @Override
                    public void result(int state, String msg, UserInfo userInfo) {
                        // State 1 means success. A success with no `mCallback` only dismisses the
                        // progress tip, and a failure shows the server message as a toast.
                        if (state  == 1){
                            if (mCallback != null){
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // Stores the typed account on the returned user and publishes
                                    // that user through the static `LoginModel.userInfo`.
                                    userInfo.setUser_account(account);
                                    LoginModel.userInfo = userInfo;
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId",userInfo.getOpenid());
                                    jsonObject.put("authCode",userInfo.getAuth_code());
                                    jsonObject.put("level",userInfo.getLevel());
                                    jsonObject.put("limit",userInfo.getLimit());
                                    jsonObject.put("notice",userInfo.getNotice());
                                    jsonObject.put("expire_in",userInfo.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    // The `type` key is added only when the server marks the user
                                    // as newly registered. The quick-register path always adds it.
                                    if (userInfo.isIs_reg()){
                                        jsonObject.put("type", "regist");
                                    }
                                } catch (JSONException e) {
                                    // A JSON failure is only logged, so the object built so far is
                                    // still passed on.
                                    e.printStackTrace();
                                }
                                // Clears the registration dialogs from `DialogStack` before the
                                // success dialog opens over the activity.
                                DialogStack.getInstance().clear();
                                accountDialog(account, pwd, jsonObject);
                            }
                        }else {
                            ToastUtils.show(mContext,msg);
                        }
                        // Runs on both branches, so the progress tip set before the request always
                        // closes.
                        ProgressUtil.dismiss();
                    }
                });
            }
        }),mContext);
    }

    /**
     * Shows a non-cancelable dialog containing the account and password in plain text. Either the
     * confirm button or the end of the countdown saves a screenshot and passes `jsonObject` to
     * `mCallback` with code 0.
     */
    private void accountDialog(String account, String pwd, final JSONObject jsonObject) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.setTitle("注册成功");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号："+ account + "\n密码：" + pwd);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screenshot is taken from the dialog's own content view, so the saved image
                // holds the account and password text.
                if (saveAccountToCamera(account,customAlertDialog.getContentView())){
                    ToastUtils.show(mContext,"账号信息截图已经存入相册");
                }
                if (mTimer != null){
                    mTimer.cancel();
                }
                if (mCallback != null) {
                    mCallback.callback(0,jsonObject);
                }
            }
        });
        customAlertDialog.create().show();

        // Counts 5000 ms in 1000 ms steps. Integer division truncates, so 4999 ms left shows as
        // (4) and 999 ms left shows as (0).
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) customAlertDialog.getContentView().findViewById(UIManager.getID(mContext, "btn_single")))
                        .setText("确认(" + millisUntilFinished / 1000 +")");
            }
            @Override
            public void onFinish() {
                // Repeats the confirm button's work and also dismisses the dialog itself, because
                // no click closed it.
                if (saveAccountToCamera(account,customAlertDialog.getContentView())){
                    ToastUtils.show(mContext,"账号信息截图已经存入相册");
                }
                mCallback.callback(0,jsonObject);
                customAlertDialog.dismiss();
            }
        }.start();
    }

    /**
     * Returns true only when external storage is mounted and PNG compression reports success. Any
     * exception returns false. The file is named after the account, so account "abc" is written to
     * DCIM/Camera/abc.png and replaces an earlier file of that name.
     */
    private boolean saveAccountToCamera(String account, View customAlertDialogView) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String photoParent = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            Log.d("channelLoginIndexDialog","getExternalStorageDirectory 来了");
            String photoDir = photoParent + account + ".png";
            File photoPath = new File(photoDir);
            File fileParent = new File(photoParent);
            // Creates the camera folder when it is absent so that the output stream can be opened.
            if(!fileParent.exists()){
                fileParent.mkdirs();
            }
            // Renders the view through its drawing cache to get a bitmap of what is currently on
            // screen.
            customAlertDialogView.setDrawingCacheEnabled(true);
            customAlertDialogView.buildDrawingCache();
            Bitmap bitmap = customAlertDialogView.getDrawingCache();
            try {
                boolean b;
                try (FileOutputStream fos = new FileOutputStream(photoPath)) {
                    // PNG is lossless, so Android ignores the quality value 90. The result is
                    // whatever `compress` reports.
                    b = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                }
                // Asks the media scanner to index the new file so that it appears in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoPath));
                mContext.sendBroadcast(intent);

                Log.e("tag","保存路径=="+"："+ photoPath);
                return b;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag","保存截图路径异常："+e.toString());
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Opens the agreement prompt. State 1 ticks the agreement and then continues with the action
     * named by `btnType`, and state 2 unticks it. Any other state, or an unknown `btnType`,
     * changes nothing.
     */
    private void popProtocolTipDialog(final String btnType) {
        ProtocolTipDialog protocolTipDialog = new ProtocolTipDialog(mContext);
        protocolTipDialog.setCallback(new ICallback() {
            @Override
            public void callback(int state, JSONObject jsonObject) {
                if (state == 1){
                    // Setting the agreement first means later clicks skip the prompt and go
                    // straight to their action.
                    setIsCheckAgree(view,true);
                    switch (btnType){
                        case "oneKeyLogin":
                            jumpToOneKeyLogin();
                            break;
                        case "tapLogin":
                            if (channelCallBack != null){
                                channelCallBack.callback(0,null);
                            }
                            break;
                        case "phoneLogin":
                            jumpToPhoneLogin();
                            break;
                        case "accountLogin":
                            jumpToAccountLogin();
                            break;
                        case "quickRegister":
                            jumpToQuickRegister();
                            break;
                    }
                }else if (state == 2){
                    setIsCheckAgree(view,false);
                }
            }
        });
        protocolTipDialog.show();
    }

    /**
     * When the layout has no `item_agreement` view, or that view's parent is GONE, the agreement
     * counts as given whatever `isCheckAgree` says. Otherwise the flag follows the argument, and
     * `CommonViewUtil.setAgreement` receives a callback that writes back any value it reports.
     */
    private void setIsCheckAgree(View view, Boolean isCheckAgree) {
        View isAgreement = view.findViewById(UIManager.getID(mContext, "item_agreement"));
        if (isAgreement == null) {
            mIsAgreement = true;
        } else if (((View) isAgreement.getParent()).getVisibility() == View.GONE) {
            // 协议栏被隐藏时视为已同意
            mIsAgreement = true;
        } else {
            if (isCheckAgree){
                mIsAgreement = true;
            }else {
                mIsAgreement = false;
            }
            CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean param) {
                    mIsAgreement = param;
                }
            });
        }
    }

    /**
     * Works in two steps. `getAccount` fetches generated credentials, then `regist` is called with
     * them and type "2". The progress tip is dismissed on every failure and success path, and each
     * failure shows the server message.
     */
    private void jumpToQuickRegister() {
        ProgressUtil.showTip(mContext, "游客登录中。。。");
        loginModel.getAccount(new LoginModel.GetAccountCallBack() {
            @Override
            public void result(int state, String msg, final AccountInfo data) {
                if (state == 1) {
                    loginModel.regist(data.getUsername(), data.getPwd(), "2", new LoginModel.LoginCallBack() {
                        @Override
                        public void result(int state, String msg, UserInfo user) {
                            ProgressUtil.dismiss();
                            if (state == 1) {
                                if (mCallback != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        user.setUser_account(data.getUsername());
                                        LoginModel.userInfo = user;
                                        jsonObject.put("appId", QcSdkInfo.getAppId());
                                        jsonObject.put("openId",user.getOpenid());
                                        jsonObject.put("authCode",user.getAuth_code());
                                        jsonObject.put("level",user.getLevel());
                                        jsonObject.put("limit",user.getLimit());
                                        jsonObject.put("notice",user.getNotice());
                                        jsonObject.put("expire_in",user.getExpire_in());
                                        jsonObject.put("msg", msg);
                                        // Always marked as a registration, because this path only
                                        // ever creates a new account.
                                        jsonObject.put("type", "regist");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // 如果注册成功就保存注册的账号到sp中
                                    UserInfoUtils.saveUserNameAndIsBindPhone(user.getUser_account(),user.getPhone());
                                    // Closes any stacked dialogs before the credential dialog
                                    // shows the generated username and password.
                                    DialogStack.getInstance().clear();
                                    accountDialog(data.getUsername(), data.getPwd(), jsonObject);

                                }
                            } else {
                                ToastUtils.show(mContext, msg);
                            }
                            ProgressUtil.dismiss();
                        }
                    });
                } else {
                    ProgressUtil.dismiss();
                    ToastUtils.show(mContext, msg);
                }
            }

        });
    }

    /**
     * Opens the account login dialog through `BaseDialogStack`. Result code 123 opens the
     * registration form instead, and every other result goes to `mCallback` and then to the login
     * notice.
     */
    private void jumpToAccountLogin() {
        NewLoginDialog channelLoginDialog = new NewLoginDialog(mContext);
        channelLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int stateCode,JSONObject jsonObject) {
                if (stateCode == 123){
                    showRegistDialog();
                }else {
                    mCallback.callback(stateCode,jsonObject);
                    LoginNoticeUtils.showLoginNotice(mContext,jsonObject);
                }
            }
        });
        BaseDialogStack.getInstance().push(channelLoginDialog, mContext);
    }

    /**
     * Forwards every result of the SMS-code login dialog to `mCallback` unchanged, then shows the
     * login notice for it.
     */
    private void jumpToPhoneLogin() {
        NewPhoneMessageLoginDialog phoneMessageDialog = new NewPhoneMessageLoginDialog(mContext);
        phoneMessageDialog.setCallback(new ICallback() {
            @Override
            public void callback(int stateCode,JSONObject jsonObject) {
                mCallback.callback(stateCode,jsonObject);
                LoginNoticeUtils.showLoginNotice(mContext,jsonObject);
            }
        });
        BaseDialogStack.getInstance().push(phoneMessageDialog, mContext);
    }

    /**
     * Clears `BaseDialogStack` first, then acts on the cached `onekeylogin_code`. An empty code or
     * SUCCESS broadcasts "" with type 2. The mobile-data code, 81010 and 200010 broadcast
     * "open_data" with type 2. 200023 broadcasts "" with type 555. The two network codes and 40013
     * show only a toast, and any other code does nothing further.
     */
    private void jumpToOneKeyLogin() {
        BaseDialogStack.getInstance().clear();
        if (TextUtils.isEmpty(SharePreUtils.getString("onekeylogin_code"))){
            BroadCastUtils.sendBroadCast(mContext,"",2);
        }else if (SharePreUtils.getString("onekeylogin_code").equals(NO_OPEN_DATA_NETWORK)){
            Log.e("tag", "请先打开数据网络，再重试");
            BroadCastUtils.sendBroadCast(mContext,"open_data",2);
        }else if (SharePreUtils.getString("onekeylogin_code").equals(NETWORK_ERROR)){
            ToastUtils.show(mContext, "网络异常，请稍后再重试");
        }else if (SharePreUtils.getString("onekeylogin_code").equals(NO_NETWORK)){
            ToastUtils.show(mContext, "无网络连接，请确保网络正常，再重试");
        }else if (SharePreUtils.getString("onekeylogin_code").equals(SUCCESS)){
            BaseDialogStack.getInstance().clear();
            BroadCastUtils.sendBroadCast(mContext,"",2);
        }else if (SharePreUtils.getString("onekeylogin_code").equals("81010") || SharePreUtils.getString("onekeylogin_code").equals("200010")) {
            ToastUtils.show(mContext, "无法识别SIM卡，请检查是否插入，再重试");
            BroadCastUtils.sendBroadCast(mContext,"open_data",2);
        }else if (SharePreUtils.getString("onekeylogin_code").equals("40013")){
            ToastUtils.show(mContext, "请检查是否申请参数");
        }else if (SharePreUtils.getString("onekeylogin_code").equals("200023")){
            ToastUtils.show(mContext, "请更换其他登录方式");
            BaseDialogStack.getInstance().clear();
            BroadCastUtils.sendBroadCast(mContext, "",555);
        }
    }

    /**
     * Binds the views and then applies the config flags. `channelBtn` is looked up by its resource
     * name string, while the other views use ids resolved through `UIManager`.
     */
    @Override
    protected void findViewById() {
        channelBtn = (Button) findViewById("channel_login_btn");
        nextStep = (Button) findViewById(UIManager.getID(mContext, "next_step"));
        accountLogin = (Button) findViewById(UIManager.getID(mContext, "account_login"));
        btnOneKeyLogin = (Button) findViewById(UIManager.getID(mContext, "btn_onekeylogin"));
        llBtns = (LinearLayout) findViewById(UIManager.getID(mContext, "login_index_btn_ly"));
        onlyTapLogin = (Button)findViewById(UIManager.getID(mContext, "btn_taptap_login"));
        llMoreLogin = (LinearLayout) findViewById(UIManager.getID(mContext, "ll_more_login"));
        btnQuickRegister = (Button)findViewById(UIManager.getID(mContext, "btn_quick_register"));
        llVistorLogin = (LinearLayout) findViewById(UIManager.getID(mContext, "ll_vistor_login"));
        llTapTapLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_taptap_login"));
        llMobileLogin = (LinearLayout) findViewById(UIManager.getID(mContext, "ll_mobile_phone_login"));
        llAccountLogin = (LinearLayout) findViewById(UIManager.getID(mContext, "ll_account_login"));
        btnPreTagLogin = (Button) findViewById(UIManager.getID(mContext, "btn_tap_login"));
        llOnlyTapLogin = (LinearLayout) findViewById(UIManager.getID(mContext, "ll_only_tapLogin"));

        // preLogin 1 puts `btnPreTagLogin` in place of the one-key button and gives `channelBtn`
        // the one-key icon when mobile quick login is on; if it is off, the tap row is hidden.
        // preLogin 2 shows the one-key button only when quick login is on. Any other value leaves
        // both buttons unchanged.
        switch (DataUtils.getSdkConfigData().getPreLogin()) {
            case 1:
                isFirstTapTapLogin = true;
                btnOneKeyLogin.setVisibility(View.GONE);
                btnPreTagLogin.setVisibility(View.VISIBLE);
                if(!DataUtils.getSdkConfigData().getMobileQuickLogin()) {
                    llTapTapLogin.setVisibility(View.GONE);
                }else {
                    // 如果开启免密登录就显示一键登录按钮
                    channelBtn.setBackgroundResource(UIManager.getDrawable(mContext,"ic_onekey_login"));
                }
                break;

            case  2 :
                isFirstTapTapLogin = false;
                if(!DataUtils.getSdkConfigData().getMobileQuickLogin()) {
                    btnOneKeyLogin.setVisibility(View.GONE);
                }else {
                    // 如果开启免密登录就显示一键登录按钮
                    btnOneKeyLogin.setVisibility(View.VISIBLE);
                }
                btnPreTagLogin.setVisibility(View.GONE);
                break;
        }

        // Only-tap mode shows the single tap-login row and hides every other login option.
        if (DataUtils.getSdkConfigData().getOnlyTaptapLogin()){
            llOnlyTapLogin.setVisibility(View.VISIBLE);
            llMoreLogin.setVisibility(View.GONE);
        }else {
            llOnlyTapLogin.setVisibility(View.GONE);
            llMoreLogin.setVisibility(View.VISIBLE);
        }

        // Hides the tap row when tap login is disabled or the `CHANNEL_NAME` meta-data equals
        // "bn". In preLogin 1 mode it is not re-shown here, because `channelBtn` has taken over
        // that role.
        if (!DataUtils.getSdkConfigData().getTaptapLogin() || SysTools.getMetaData(mContext,"CHANNEL_NAME").equals("bn")){
            hideTaptapLogin();
        }else if (!isFirstTapTapLogin){
            llTapTapLogin.setVisibility(View.VISIBLE);
        }

        if (!DataUtils.getSdkConfigData().getQuickRegister()){
            hideVistorLogin();
        }
        if (!DataUtils.getSdkConfigData().getAccountLogin()){
            llAccountLogin.setVisibility(View.GONE);
        }
        if (!DataUtils.getSdkConfigData().getMobileCodeLogin()){
            llMobileLogin.setVisibility(View.GONE);
        }

        // `view` must be assigned before `setIsCheckAgree`. That call then starts the agreement
        // unticked, unless the agreement row is absent or hidden.
        view = findViewById(UIManager.getID(mContext,"ll_root"));
        View findViewById = findViewById(UIManager.getID(mContext, "common_top_title"));
        CommonViewUtil.setCommonTitle(mContext,findViewById,this);
        setIsCheckAgree(view,false);
    }

    /**
     * Sets `llBtns` to a weight sum of 3 after hiding the tap row, which changes how the remaining
     * weighted children share its width.
     */
    private void hideTaptapLogin() {
        llTapTapLogin.setVisibility(View.GONE);
        llBtns.setWeightSum(3);
    }

    private void hideVistorLogin() {
        llVistorLogin.setVisibility(View.GONE);
    }
    /**
     * Converts dp to px using densityDpi divided by 160, truncating the result. At densityDpi 480,
     * 10 dp gives 10 × 3.0 = 30 px.
     */
    public int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }
    /**
     * Each handler returns early on a fast repeat click. It then shows the protocol prompt tagged
     * with its action, or runs that action at once when the agreement is already given.
     */
    @Override
    protected void processLogic() {

        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()){
                    return;
                }
                if(!mIsAgreement){
                    popProtocolTipDialog("accountLogin");
                }else {
                    // The `clickRegistBtn` event is posted only on this direct path. Reaching
                    // account login through the protocol prompt posts nothing.
                    QcSmallApi.postEvent(mContext,"clickRegistBtn");
                    jumpToAccountLogin();
                }
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()){
                    return;
                }
                if(!mIsAgreement){
                    popProtocolTipDialog("phoneLogin");
                }else {
                    jumpToPhoneLogin();
                }
            }
        });
        // The action depends on `isFirstTapTapLogin`: one-key login in preLogin 1 mode, otherwise
        // the external `channelCallBack`.
        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChannelLoginIndexDialog","tapAction");
                if (BaseUtil.isFastClick()){
                    return;
                }
                if(!mIsAgreement){
                    if (isFirstTapTapLogin){
                        popProtocolTipDialog("oneKeyLogin");
                    }else {
                        popProtocolTipDialog("tapLogin");
                    }
                }else {
                    if (isFirstTapTapLogin){
                        jumpToOneKeyLogin();
                    }else {
                        if (channelCallBack != null){
                            channelCallBack.callback(0,null);
                        }
                    }
                }
            }
        });
        btnOneKeyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()){
                    return;
                }
                if(!mIsAgreement){
                    popProtocolTipDialog("oneKeyLogin");
                }else {
                    jumpToOneKeyLogin();
                }
            }
        });
        onlyTapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChannelLoginIndexDialog","tapAction");
                if (BaseUtil.isFastClick()){
                    return;
                }
                if(!mIsAgreement){
                    popProtocolTipDialog("tapLogin");
                }else {
                    if (channelCallBack != null){
                        channelCallBack.callback(0,null);
                    }
                }
            }
        });

        btnQuickRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()){
                    return;
                }

                if(!mIsAgreement){
                    popProtocolTipDialog("quickRegister");
                }else {
                    jumpToQuickRegister();
                }
            }
        });
        btnPreTagLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()){
                    return;
                }
                if(!mIsAgreement){
                    popProtocolTipDialog("tapLogin");
                }else {
                    if (channelCallBack != null){
                        channelCallBack.callback(0,null);
                    }
                }
            }
        });

    }


    /**
     * Uses the `channel_login` layout resource. The view lookups in `findViewById` rely on it.
     */
    @Override
    protected void loadLayout() {
        setContentView("channel_login");
    }

    /**
     * Left empty because every click listener is attached in `processLogic`.
     */
    @Override
    protected void setListener() {
    }

    /**
     * Must be set before a tap-login button is pressed. Until then those presses do nothing after
     * the agreement check.
     */
    public void setChannelCallBack(ICallback channelCallBack) {
        this.channelCallBack = channelCallBack;
    }
}
