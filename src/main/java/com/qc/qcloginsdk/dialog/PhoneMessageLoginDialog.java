/*
 * Runs the phone-number SMS login panel. It reads a phone number, checks the agreement flag and
 * the number format, requests a login code, then opens a phone-and-code dialog. That dialog's
 * results either request the code again or log in by phone. Views are looked up only when the
 * parent dialog fires the sub-view listener, so initView must run before initAction wires the
 * button. mPhoneNum is captured on a valid click and reused by doNextStep, reGetCode and the login
 * callback.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMessageLoginDialog extends CommonLongPanelDialog {

    private final Activity mContext;
    private ImageView usernameIcon;
    private EditText mPhoneNumEdit;
    /**
     * Starts false. It becomes true when the layout has no agreement row or that row is hidden;
     * otherwise it follows the user's toggle through the agreement callback.
     */
    private Boolean mIsAgreement = false;
    private Button btnMsgLogin;
    private View usernameItem;
    /**
     * Trimmed number captured on the last valid click; later code requests and the login call use
     * this value rather than re-reading the field.
     */
    private String mPhoneNum;


    public PhoneMessageLoginDialog(Activity context) {
        super(context);
        mContext = context;
        setContentView("phone_msg_login", false);
        setBackVisible(View.VISIBLE);
        // The help entry is shown only when SmallManager returns a non-empty customer-service
        // string.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        // Views exist only once this listener fires, which is why binding and wiring happen here
        // rather than in the constructor.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int number) {
                // initView must run first, because initAction calls setOnClickListener on
                // btnMsgLogin, which initView assigns.
                initView(view);
                initAction();
            }
        });
    }

    private void initView(View view) {
        usernameItem = view.findViewById(UIManager.getID(mContext, "item_phone_num"));
        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        mPhoneNumEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        ImageView usernameOption = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));
        mPhoneNumEdit.setHint("请输入您的手机号码");
        View itemAgreement = view.findViewById(UIManager.getID(mContext, "item_agreement"));
        // With no agreement row in the layout there is nothing to accept, so login is allowed at
        // once.
        if (itemAgreement == null) {
            mIsAgreement = true;
        } else {
            // Visibility is read from the row's parent, so a hidden parent also counts as already
            // agreed.
            View line = (View) itemAgreement.getParent();
            if (line.getVisibility() == View.GONE) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
                //设置服务协议
                CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean isAgreement) {
                        mIsAgreement = isAgreement;
                    }
                });
            }
        }


        btnMsgLogin = view.findViewById(UIManager.getID(mContext, "btn_message_login"));
    }

    private void initAction() {
        btnMsgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored, so one press cannot send two code requests.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Agreement is checked before the number, so an unticked box is reported even when
                // the number is also invalid.
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：" + "阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                // Trimming keeps leading or trailing spaces from failing the phone-number check.
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();
                if (!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                doNextStep();
            }
        });

    }

    private void doNextStep() {
        // The progress tip shown here is dismissed at the end of the callback, on both the success
        // and failure paths.
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String info) {
                // Result code 1 means the server sent the code; any other value shows the server's
                // message as a toast.
                if (code == 1) {
                    // The code dialog gets a 60000 ms countdown, which is 60 seconds. Its callback
                    // map carries "type" equal to "code" when the user asks for a new code;
                    // otherwise the "code" key holds the entered code.
                    CommonScaleDialog commonScaleDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mContext, "手机短信验证", "", null, true, 60000L, new Callable<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> precheckCode) {
                            LogUtil.i(precheckCode.toString());
                            String type = precheckCode.get("type");
                            if ("code".equals(type)) {
                                // Resending uses the same "login" purpose as the first request.
                                reGetCode("login");
                            } else {
                                // This local code shadows the outer result code; it is the string
                                // the user typed.
                                String code = precheckCode.get("code");
                                ProgressUtil.showTip(mContext, "");
                                loginModel.loginByPhone(mPhoneNum, code, new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String info, UserInfo userInfo) {
                                        // The spinner is closed before branching, so it also
                                        // disappears on a failed login.
                                        ProgressUtil.dismiss();
                                        if (code == 1) {
                                            // Saving the user into LoginModel and clearing the
                                            // stack happen only when a callback is set.
                                            if (mCallback != null) {
                                                JSONObject js = new JSONObject();
                                                try {
                                                    // The entered number is attached to the user info
                                                    // before it becomes the shared LoginModel.userInfo.
                                                    userInfo.setPhone(mPhoneNum);
                                                    LoginModel.userInfo = userInfo;
                                                    js.put("appId", QcSdkInfo.getAppId());
                                                    js.put("openId", userInfo.getOpenid());
                                                    js.put("authCode", userInfo.getAuth_code());
                                                    js.put("level", userInfo.getLevel());
                                                    js.put("limit", userInfo.getLimit());
                                                    js.put("notice", userInfo.getNotice());
                                                    js.put("expire_in", userInfo.getExpire_in());
                                                    js.put("msg", info);
                                                    // "type" is added only for newly registered
                                                    // accounts; for an existing account the key is
                                                    // absent.
                                                    if (userInfo.isIs_reg()) {
                                                        js.put("type", "regist");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The caller receives code 0 together with the JSON
                                                // summary, and afterwards every dialog in
                                                // DialogStack is cleared.
                                                mCallback.callback(0, js);
                                                DialogStack.getInstance().clear();
                                            }
                                        } else {
                                            ToastUtils.show(mContext, info);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // The code dialog is pushed onto DialogStack so the success path's clear()
                    // also closes it.
                    DialogStack.getInstance().push(commonScaleDialog, mContext);
                } else {
                    ToastUtils.show(mContext, info);
                }
                ProgressUtil.dismiss();

            }
        });

    }

    /**
     * Requests a new code of the given type for mPhoneNum. On success it stops the running
     * countdown and starts a fresh 60-second one on the factory's code button.
     */
    public void reGetCode(String type) {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, type, new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String info) {
                if (code == 1) {
                    // The old timer is stopped first so two countdowns never drive the same
                    // button.
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mContext, 60000L);
                } else {
                    ToastUtils.show(mContext, info);
                }
                ProgressUtil.dismiss();
            }
        });


    }


    /**
     * Hides the keyboard using the given view's window token. The null check covers the case where
     * getSystemService returns no input service.
     */
    public static void hideSoftInput(final Activity activity,
                                     final View editText) {
        InputMethodManager instance = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (instance != null) {
            instance.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
