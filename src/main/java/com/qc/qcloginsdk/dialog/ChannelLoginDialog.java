/*
 * Presents the login method chooser: account, phone-message, one-key and channel login buttons,
 * all gated by an agreement checkbox. When the sub-view is created, initView binds the buttons and
 * resets the agreement state, and initAction then attaches the handlers. Each handler skips fast
 * repeat taps. If mIsAgreement is false it opens ProtocolTipDialog, whose accept result ticks the
 * box and resumes the chosen login by its btnType string. Account and phone logins push their own
 * dialogs and forward results to mCallback. Registration is reached from the account dialog's code
 * 123 or from a broadcast; it calls loginModel.regist, then shows the new credentials with a
 * five-second countdown before passing the result on.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.BroadcastCallBack;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLoginDialog extends CommonLongPanelDialog {

    private Button accountLogin;//账号登录按钮
    private Button nextStep;//手机号登录按钮
    private Button channelBtn;//渠道登录
    private Button btnOneKeyLogin;//一键登录按钮

    private final Activity mContext;//上下文
    /**
     * Written by setIsCheckAgree and by the agreement view's callback; every login button reads it
     * before acting.
     */
    private Boolean mIsAgreement = false;//协议是否被选中
    private PopupWindow mPopupWindow;
    /**
     * Receives (0, null) when the channel button is used after the agreement is accepted.
     */
    protected ICallback channelCallBack;
    /**
     * Set by accountDialog and kept as a field so the confirm button can cancel the countdown.
     */
    private CountDownTimer mTimer;
    private String mPhoneNum; // 此处未使用
    private View mSubView;
    //一键登录结果码
    private final String NO_OPEN_DATA_NETWORK = "102103";
    private final String NETWORK_ERROR = "102102";
    private final String NO_NETWORK = "102101";
    private final String SUCCESS = "0";


    public ChannelLoginDialog(Activity context) {
        super(context);
        mContext = context;
        setContentView("channel_login", false);
        setBackVisible(View.VISIBLE);
        // The help entry is shown only when a customer service value is configured.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);//设置联系客服的可见性
        // Buttons are bound and wired only when this callback fires, so the button fields stay
        // null until then.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int bgId) {
                mSubView = view;
                initView(view);
                initAction();
            }
        });
        // Only idType "showRegistDialog" with actionType 3 opens registration; every other
        // broadcast is ignored.
        BroadCastUtils.setBroadcastReceiverBack(new BroadcastCallBack() {
            @Override
            public void onReceiver(Context context, String idType, int actionType) {
                if (idType.equals("showRegistDialog")) {
                    if (actionType == 3) {
                        showRegistDialog();
                    }
                }
            }
        });
    }


    private void initAction() {
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                if (!mIsAgreement) {
                    popProtocolTipDialog("accountLogin");
                    return;
                }
                jumpToAccountLogin();
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                if (!mIsAgreement) {
                    popProtocolTipDialog("phoneLogin");
                    return;
                }
                jumpToPhoneLogin();
            }
        });
        // Back pops the dialog stack and reports -1 with no data.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(mContext);
                if (mCallback != null) {
                    mCallback.callback(-1, null);
                }
            }
        });
        // Channel login opens no dialog here; it delegates entirely to channelCallBack.
        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChannelLoginIndexDialog", "tapAction");
                if (BaseUtil.isFastClick()) return;
                if (!mIsAgreement) {
                    popProtocolTipDialog("tapLogin");
                    return;
                }
                if (channelCallBack != null) {
                    channelCallBack.callback(0, null);
                }
            }
        });

        btnOneKeyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止双击
                if (BaseUtil.isFastClick()) return;
                if (!mIsAgreement) {
                    popProtocolTipDialog("oneKeyLogin");
                    return;
                }
                jumpToOneKeyLogin();
            }
        });
    }

    /**
     * 弹出协议提示对话框
     *
     * @param btnType 同意协议后继续执行的登录方式
     */
    private void popProtocolTipDialog(final String btnType) {
        ProtocolTipDialog dialog = new ProtocolTipDialog(mContext);
        // Type 1 ticks the agreement and continues with the login named by btnType; type 2 unticks
        // it; any other type does nothing. The btnType strings must match those passed from
        // initAction.
        dialog.setCallback(new ICallback() {
            @Override
            public void callback(int type, JSONObject data) {
                if (type == 1) {
                    setIsCheckAgree(mSubView, true);
                    switch (btnType) {
                        case "accountLogin":
                            jumpToAccountLogin();
                            break;
                        case "phoneLogin":
                            jumpToPhoneLogin();
                            break;
                        case "oneKeyLogin":
                            jumpToOneKeyLogin();
                            break;
                        case "tapLogin":
                            if (channelCallBack != null) {
                                channelCallBack.callback(0, null);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (type == 2) {
                    setIsCheckAgree(mSubView, false);
                }
            }
        });
        dialog.show();
    }

    private void jumpToAccountLogin() {
        NewLoginDialog loginDialog = new NewLoginDialog(mContext);
        loginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int type, JSONObject data) {
                //123表示需要打开注册界面，其余结果直接回传
                if (type == 123) {
                    showRegistDialog();
                } else {
                    // Every result other than 123 is forwarded unchanged.
                    mCallback.callback(type, data);
                }
            }
        });
        // Login screens go on BaseDialogStack, while registration and the back button use
        // DialogStack.
        BaseDialogStack.getInstance().push(loginDialog, mContext);
    }

    private void jumpToPhoneLogin() {
        NewPhoneMessageLoginDialog phoneLoginDialog = new NewPhoneMessageLoginDialog(mContext);
        phoneLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int type, JSONObject data) {
                mCallback.callback(type, data);
            }
        });
        BaseDialogStack.getInstance().push(phoneLoginDialog, mContext);
    }

    private void jumpToOneKeyLogin() {
        // The stored one-key result code picks the action. Each listed error code shows a toast,
        // "0" dismisses this dialog, and an unlisted code does nothing visible. In every case a
        // broadcast with an empty id and action 2 is sent afterwards.
        if (SharePreUtils.getString("onekeylogin_code").equals("102103")) {
            ToastUtils.show(mContext, "请先打开数据网络，再重试");
        } else if (SharePreUtils.getString("onekeylogin_code").equals("102102")) {
            ToastUtils.show(mContext, "网络异常，请稍后再重试");
        } else if (SharePreUtils.getString("onekeylogin_code").equals("102101")) {
            ToastUtils.show(mContext, "无网络连接，请确保网络正常，再重试");
        } else if (SharePreUtils.getString("onekeylogin_code").equals("0")) {
            dismiss();
        } else if (SharePreUtils.getString("onekeylogin_code").equals("81010") || SharePreUtils.getString("onekeylogin_code").equals("200010")) {
            ToastUtils.show(mContext, "无法识别SIM卡，请检查是否插入，再重试");
        }
        BroadCastUtils.sendBroadCast(mContext, "", 2);
    }


    //账号注册时的信息弹窗
    private void accountDialog(final String account, String pwd, final JSONObject jsonObject) {
        // The dialog is not cancelable, so it closes only through confirm or the timer's onFinish.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("注册成功");
        dialog.setCancelable(false);
        dialog.setMessage("账号：" + account + "\n密码：" + pwd);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // A screenshot of the dialog content is saved under the account name; the toast
                // appears only if the save reports success.
                boolean ret = saveAccountToCamera(account, dialog.getContentView());
                if (ret) {
                    ToastUtils.show(mContext, "账号信息截图已经存入相册");
                }
                //销毁倒计时
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mCallback != null) {
                    mCallback.callback(0, jsonObject);
                }
            }
        });
        dialog.create().show();

        // The countdown runs 5000 ms with ticks every 1000 ms, and the button shows whole seconds
        // left. For example, millisUntilFinished 3999 gives 3999 / 1000 = 3, so the button reads
        // "确认(3)".
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView btn_single = (TextView) dialog.getContentView().findViewById(UIManager.getID(mContext, "btn_single"));
                btn_single.setText("确认(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // On timeout, the same save and callback run as for confirm, then the dialog
                // closes.
                boolean ret = saveAccountToCamera(account, dialog.getContentView());
                if (ret) {
                    ToastUtils.show(mContext, "账号信息截图已经存入相册");
                }
                mCallback.callback(0, jsonObject);
                dialog.dismiss();
            }
        };
        mTimer.start();
    }

    //初始化登录方式按钮
    private void initView(View view) {
        channelBtn = view.findViewById(UIManager.getID(mContext, "channel_login_btn"));
        nextStep = view.findViewById(UIManager.getID(mContext, "next_step"));
        accountLogin = view.findViewById(UIManager.getID(mContext, "account_login"));
        btnOneKeyLogin = view.findViewById(UIManager.getID(mContext, "btn_onekeylogin"));
        // Starts unchecked, though setIsCheckAgree still sets true when the layout needs no
        // agreement.
        setIsCheckAgree(view, false);
    }

    // 设置协议的勾选状态
    private void setIsCheckAgree(View view, Boolean isCheck) {
        // When item_agreement is missing or its parent is GONE, no agreement is needed and the
        // flag becomes true. Otherwise isCheck is applied, and the view reports later changes
        // through the callback.
        View item_agreement = view.findViewById(UIManager.getID(mContext, "item_agreement"));
        if (item_agreement == null) {
            mIsAgreement = true;
        } else if (((View) item_agreement.getParent()).getVisibility() == View.GONE) {
            mIsAgreement = true; // 没有显示，表示不需要协议
        } else {
            if (isCheck) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
            }
            CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean result) {
                    mIsAgreement = result;
                }
            });
        }
    }

    //显示注册账号界面
    private void showRegistDialog() {
        // The registration form hands back a map holding "account" and "pwd".
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
            @Override
            public void call(final Map<String, String> param) {
                final String account = param.get("account");
                final String pwd = param.get("pwd");

                // account_regist
                ProgressUtil.showTip(mContext, "");
                loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo argsUserInfo) {
                        // Code 1 is success. The account is written into the returned user info,
                        // which becomes LoginModel.userInfo, and the result JSON is built from it.
                        // "type":"regist" is added only when is_reg is set.
                        if (code == 1) {
                            if (mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // update userInfo
                                    argsUserInfo.setUser_account(account);
                                    LoginModel.userInfo = argsUserInfo;
                                    // result
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", argsUserInfo.getOpenid());
                                    jsonObject.put("authCode", argsUserInfo.getAuth_code());
                                    jsonObject.put("level", argsUserInfo.getLevel());
                                    jsonObject.put("limit", argsUserInfo.getLimit());
                                    jsonObject.put("notice", argsUserInfo.getNotice());
                                    jsonObject.put("expire_in", argsUserInfo.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    if (argsUserInfo.isIs_reg()) {
                                        jsonObject.put("type", "regist");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // show dialog
                                DialogStack.getInstance().clear();
                                accountDialog(account, pwd, jsonObject);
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

    // 关闭pop弹窗
    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the popup reference along with the dialog.
        mPopupWindow = null;
    }

    @Override
    public void hide() {
        super.hide();
    }

    private boolean saveAccountToCamera(String account, View view) {
        // Saves only when external storage is mounted. The view's drawing cache is written as
        // DCIM/Camera/<account>.png, and the folder is created if missing. The method returns the
        // result of compress, or false on any exception or when there is no storage.
        boolean isHasSdcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isHasSdcard) {
            String filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            Log.d("channelLoginIndexDialog", "getExternalStorageDirectory 来了");
            File file = new File(filePath, account + ".png");
            File fileLujin = new File(filePath);
            if (!fileLujin.exists()) {
                fileLujin.mkdirs();
            }
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                boolean ret = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                // The stream is closed here and again in finally; the second close covers the path
                // where an exception skips this line.
                fos.close();
                // 最后通知图库更新;
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file));
                // The media scanner broadcast lets the gallery list the new file.
                mContext.sendBroadcast(intent);
                return ret;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            return false;
        }
    }

    public void setChannelCallBack(ICallback channelCallBack) {
        this.channelCallBack = channelCallBack;
    }

}
