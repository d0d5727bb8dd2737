/*
 * Shows the main login panel, which offers one-key login, account login, phone message login and a
 * register link. The constructor registers a sub-view callback that runs initView before
 * initAction, because the listeners are attached to the fields initView assigns. Every route is
 * gated by mIsAgreement. That flag is true when no agreement item is shown, and otherwise follows
 * the agreement checkbox through CommonViewUtil. Child dialogs are pushed on DialogStack and pass
 * their results to mCallback. Registration ends in a 5-second alert that saves a screenshot of the
 * new credentials to the gallery and then reports code 0.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：登录页面
 */
public class BnLoginIndexDialog extends CommonLongPanelDialog {

    private Button btnOnekeyLogin;
    private Button nextStep;
    private Button accountLogin;
    /**
     * Drives the 5-second countdown on the registration alert; the confirm button cancels it so
     * the save and the callback do not run a second time.
     */
    private CountDownTimer mTimer;
    private final Activity mContext;
    /**
     * Read by every click handler before it acts; initView sets it and the agreement checkbox
     * callback updates it.
     */
    private Boolean mIsAgreement = false;

    /**
     * These codes are compared with the value stored under "onekeylogin_code" to pick the toast
     * that the one-key button shows.
     */
    private final String NO_OPEN_DATA_NETWORK = "102103";
    private final String NETWORK_ERROR = "102102";
    private final String NO_NETWORK = "102101";
    private final String SUCCESS = "0";

    public BnLoginIndexDialog(Activity c) {
        super(c);
        mContext = c;
        setContentView("bn_new_login", false);
        setBackVisible(View.GONE);
        // The help icon is hidden when no customer service contact is configured.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View v, int position) {
                // Runs when the sub-view is created; initAction must follow initView because it
                // uses the buttons initView just found.
                initView(v);
                initAction();
            }
        });
    }

    private void initAction() {
        //一键登录
        btnOnekeyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {//需要点击同意了协议
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                // The one-key result is not requested here; it is read from preferences. Each
                // known error code shows its own toast and "0" dismisses the panel. Any other
                // value shows nothing.
                if (SharePreUtils.getString("onekeylogin_code").equals(NO_OPEN_DATA_NETWORK)) {
                    ToastUtils.show(mContext, "请先打开数据网络，再重试");
                } else if (SharePreUtils.getString("onekeylogin_code").equals(NETWORK_ERROR)) {
                    ToastUtils.show(mContext, "网络异常，请稍后再重试");
                } else if (SharePreUtils.getString("onekeylogin_code").equals(NO_NETWORK)) {
                    ToastUtils.show(mContext, "无网络连接，请确保网络正常，再重试");
                } else if (SharePreUtils.getString("onekeylogin_code").equals(SUCCESS)) { //一键登录成功
                    dismiss();

                } else if (SharePreUtils.getString("onekeylogin_code").equals("81010") || SharePreUtils.getString("onekeylogin_code").equals("200010")) {
                    // Codes "81010" and "200010" both lead to the SIM card message.
                    ToastUtils.show(mContext, "无法识别SIM卡，请检查是否插入，再重试");
                }

                // The broadcast is sent after the chain, whichever branch matched, including the
                // dismiss on success.
                BroadCastUtils.sendBroadCast(mContext, "", 1);

            }
        });


        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {//需要点击同意了协议
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                LoginDialog loginDialog = new LoginDialog(mContext);
                loginDialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int requestCode, JSONObject jsonObject) {
                        // Request code 123 from LoginDialog switches to registration instead of
                        // being passed on; every other code goes straight to mCallback.
                        if (requestCode == 123) {
                            showRegistDialog();
                        } else {

                            mCallback.callback(requestCode, jsonObject);
                        }
                    }
                });

                DialogStack.getInstance().push(loginDialog, mContext);
            }
        });


        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {//需要点击同意了协议
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                PhoneMessageLoginDialog phoneMessageLoginDialog = new PhoneMessageLoginDialog(mContext);
                phoneMessageLoginDialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int requestCode, JSONObject jsonObject) {
                        mCallback.callback(requestCode, jsonObject);
                    }
                });
                DialogStack.getInstance().push(phoneMessageLoginDialog, mContext);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this panel from the stack and reports -1 with no data, so the caller can
                // tell that the user backed out.
                DialogStack.getInstance().pop(mContext);
                if (mCallback != null) {
                    mCallback.callback(-1, null);
                }
            }
        });
    }

    private void accountDialog(final String account, String pwd, final JSONObject jsonObject) {
        // The alert cannot be cancelled, so it closes only through its confirm button or when the
        // countdown finishes.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.setTitle("注册成功");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号：" + account + "\n密码：" + pwd);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screenshot is taken from the alert's own content view, so the saved image
                // shows the account and password text set just above.
                boolean isSaveSuccess = saveAccountToCamera(account, customAlertDialog.getContentView());
                if (isSaveSuccess) {
                    ToastUtils.show(mContext, "账号信息截图已经存入相册");
                    Log.d("LoginIndexDialog", "保存相册成功");
                } else {
                    Log.d("LoginIndexDialog", "保存相册失败");
                }
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mCallback != null) {
                    mCallback.callback(0, jsonObject);
                }
            }
        });
        customAlertDialog.create().show();
        // Counts 5000 ms in 1000 ms ticks; the label uses integer seconds, so 3500 ms left shows
        // "确认(3)".
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) customAlertDialog.getContentView().findViewById(UIManager.getID(mContext, "btn_single"))).setText("确认(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // If the user does not confirm, the countdown end does the same save and reports
                // code 0, then closes the alert itself.
                boolean isSaveSuccess = saveAccountToCamera(account, customAlertDialog.getContentView());
                if (isSaveSuccess) {
                    ToastUtils.show(mContext, "账号信息截图已经存入相册");
                    Log.d("LoginIndexDialog", "保存相册成功");
                } else {
                    Log.d("LoginIndexDialog", "保存相册失败");
                }
                mCallback.callback(0, jsonObject);

                customAlertDialog.dismiss();
            }
        }.start();
    }

    private void initView(View view) {
        btnOnekeyLogin = view.findViewById(UIManager.getID(mContext, "btn_onekeylogin"));
        nextStep = view.findViewById(UIManager.getID(mContext, "next_step"));
        accountLogin = view.findViewById(UIManager.getID(mContext, "account_login"));
        TextView tvBottom = view.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        // Underlines the register link and turns on anti-aliasing for its text.
        tvBottom.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvBottom.getPaint().setAntiAlias(true);//抗锯齿

        tvBottom.setText("注册账号");

        // Uses the same customer-service check as the help icon, so the register link and the help
        // icon show or hide together.
        tvBottom.setVisibility(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);

        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {//需要点击同意了协议
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                showRegistDialog();
            }
        });
        View agreementView = view.findViewById(UIManager.getID(mContext, "item_agreement"));

        // Without an agreement item in the layout, there is nothing to accept, so the routes are
        // unlocked at once.
        if (agreementView == null) {
            mIsAgreement = true;
        } else {
            // A hidden parent means the agreement row is not shown and counts as accepted.
            // Otherwise the flag starts false and follows the checkbox through the callback.
            if (((View) agreementView.getParent()).getVisibility() == View.GONE) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
                CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean isAgreement) {
                        mIsAgreement = isAgreement;
                    }
                });
            }
        }

    }

    /**
     * 弹出注册对话框
     */
    private void showRegistDialog() {
        // The register dialog returns a map with "account" and "pwd", which are passed to
        // loginModel.regist with "1" as the third argument.
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
            @Override
            public void call(final Map<String, String> map) {
                final String account = map.get("account");
                final String pwd = map.get("pwd");

                ProgressUtil.showTip(mContext, "");
                loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo user) {
                        // The result object and the credentials alert are built only when
                        // registration succeeds and mCallback is set; the progress tip is
                        // dismissed in every case.
                        if (code == 1) {
                            if (mCallback != null) {
                                JSONObject jo= new JSONObject();
                                try {
                                    // The entered account is put on the returned user before it
                                    // becomes the shared LoginModel.userInfo.
                                    user.setUser_account(account);
                                    LoginModel.userInfo = user;

                                    jo.put("appId", QcSdkInfo.getAppId());
                                    jo.put("openId", user.getOpenid());
                                    jo.put("authCode", user.getAuth_code());
                                    jo.put("level", user.getLevel());
                                    jo.put("limit", user.getLimit());
                                    jo.put("notice", user.getNotice());
                                    jo.put("expire_in", user.getExpire_in());
                                    jo.put("msg", msg);
                                    jo.put("u", user.getU());
                                    // "type" is added only when the server marks the user as newly
                                    // registered.
                                    if (user.isIs_reg()) {
                                        jo.put("type", "regist");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The dialog stack is cleared first, so the credentials alert is
                                // the only dialog left on screen.
                                DialogStack.getInstance().clear();
                                accountDialog(account, pwd, jo);
                            }

                        } else {
                            ToastUtils.show(mContext, msg);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        }), mContext);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * 圖片保存到相冊
     */
    private boolean saveAccountToCamera(String accountNumber, View view) {

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String localPath = Environment.getExternalStorageDirectory()
                    + "/DCIM/Camera/";
            Log.d("channelLoginIndexDialog", "getExternalStorageDirectory 来了");

            File file = new File(localPath, accountNumber + ".png");
            File path = new File(localPath);
            if (!path.exists()) {
                // Creates the folder if it is missing, because FileOutputStream cannot open a file
                // in a directory that does not exist.
                path.mkdirs();
            }


            Bitmap drawingCache;

            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            drawingCache = view.getDrawingCache();
            //保存图片
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                boolean bool = drawingCache.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.flush();
                outStream.close();

                //刷新相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                mContext.sendBroadcast(intent);
                return bool;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stream is closed quietly so that the file handle is released
                // before returning false.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
        }
        return false;

    }
}
