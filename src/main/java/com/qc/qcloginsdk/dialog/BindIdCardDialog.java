/*
 * Builds the real-name verification dialog (name, ID card number, phone and SMS code) on a
 * CommonScaleDialog and reports each user action to a caller-supplied Callable as a string map
 * whose "action" key is "code", "bindAccount" or "submit". The singleton keeps references to the
 * input fields of the most recently built dialog; they are assigned when that dialog creates its
 * sub-view. The caller is expected to call setCodeBtnCountDown after a code request succeeds and
 * stopTimer when the dialog goes away.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialog {

    public static final String PHONE_SMS_FILE = "phone_sms_file";
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";

    /**
     * The code button stays disabled for 60 seconds after a request.
     */
    private static final long countDownTime = 60 * 1000;
    private EditText mPhoneNumWithBtn;
    private EditText mIdCardEdit;
    private EditText mRealNameEdit;
    private Button mCodeBtn;
    private EditText mCodeEdit;
    private CountDownTimer mTimer;

    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long TIME) {

        return new CountDownTimer(TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are truncated to whole seconds, so 59500 shows "59s".
                int time = (int) (millisUntilFinished / 1000);
                btn.setText(time + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button text returns to its initial label and the
                // button can be pressed again.
                btn.setText("获取验证码");
                btn.setEnabled(true);
            }
        };
    }

    private static volatile BindIdCardDialog _instance = null;

    /**
     * Lazily created shared instance; every dialog built through it writes to the same field set.
     */
    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            _instance = new BindIdCardDialog();
        }

        return _instance;
    }

    private void initBindIdCardView(final Activity activity, View view,
                                    final String phone, boolean visible, final Callable<Map<String, String>> callable) {
        // Without a known phone the user types one into the phone row; otherwise the number is
        // shown masked and the input row is hidden.
        if (TextUtils.isEmpty(phone)) {
            mPhoneNumWithBtn = CommonViewUtil.setPhoneWithBtn(activity, view, View.GONE, null);
        } else {
            TextView textView = (TextView) CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num", View.VISIBLE);
            // Keeps the first three and last four characters and masks the rest, e.g.
            // "12345678901" becomes "123****8901".
            textView.setText(phone.replaceAll("(.{3}).*(.{4})", "$1****$2"));
            CommonViewUtil.setViewVisibility(activity, view, "item_phone_with_btn", View.GONE);
        }

        mCodeEdit = setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Rapid repeated taps are ignored so one press sends one code request.
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // A known phone is used as is; only a typed number is checked with
                // PreCheck.isPhoneNum.
                String phone1 = phone;
                HashMap<String, String> hashMap = new HashMap<>();
                if (TextUtils.isEmpty(phone1)) {
                    phone1 = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone1)) {
                        ToastUtils.show(activity, "请输入正确的手机号码");
                        return;
                    }
                }
                // The request map carries the current time in milliseconds plus the phone number,
                // with action "code".
                hashMap.put("timestamp", String.valueOf(new Date().getTime()));
                hashMap.put("phoneNum", phone1);
                hashMap.put("needVerify", "0");
                hashMap.put("action", "code");
                if (callable != null) {
                    callable.call(hashMap);
                }
            }
        });

        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
    }

    private EditText setCode(Activity activity, View view, View.OnClickListener onClickListener) {
        final EditText editText;
        // The code row is an included layout, so its input and button are looked up inside that
        // row rather than in the whole view.
        View includeView = view.findViewById(UIManager.getID(activity, "item_code"));
        editText = includeView.findViewById(UIManager.getID(activity, "et_content"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = includeView.findViewById(UIManager.getID(activity, "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);

        return editText;
    }
    
    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String msg, final String phone,
                                                    final boolean visible, final Callable<Map<String, String>> callable) {

        CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);
        commonScaleDialog.setSubContentView("bind_id_card", true);
        commonScaleDialog.setTitle(msg);
        // The sub-view callback is where the field references get assigned, so they are null until
        // the dialog creates its content.
        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {

            @Override
            public void setSubViewAction(View item, int position) {
                initBindIdCardView(activity, item, phone, visible, callable);
            }
        });

        // The bind-account link appears only when the caller asks for it, and it sends a map whose
        // only entry is action "bindAccount".
        if (visible) {
            commonScaleDialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("action", "bindAccount");
                    callable.call(hashMap);
                }
            });
        }

        String customerService = SmallManager.getInstance().getCustomerService();
        // The help link appears only when a customer-service contact is configured; tapping it
        // opens that contact through BaseUtil.startQQ.
        if (!TextUtils.isEmpty(customerService)) {
            commonScaleDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseUtil.isFastClick()) {
                        return;
                    }
                    BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
                }
            });
        }

        commonScaleDialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> hashMap = new HashMap<>();
                // Phone is validated only when none was passed in; when one was passed, the submit
                // map has no "phoneNum" entry.
                if (PreCheck.isAnyBlankOrNull(phone)) {
                    if (mPhoneNumWithBtn == null) {
                        return;
                    }
                    // A hidden phone row is sent as an empty "phoneNum" instead of being
                    // validated.
                    if (((View)mPhoneNumWithBtn.getParent()).getVisibility() == View.VISIBLE) {
                        String phone = mPhoneNumWithBtn.getText().toString().trim();
                        if (PreCheck.isPhoneNum(phone)) {
                            hashMap.put("phoneNum", phone);
                        } else {
                            ToastUtils.show(activity, "请输入正确的手机号码");
                            return;
                        }
                    } else {
                        hashMap.put("phoneNum", "");
                    }
                }

                // The code is required only while its row is visible; a hidden row sends an empty
                // "code".
                if (((View)mCodeEdit.getParent()).getVisibility() == View.VISIBLE) {
                    String code = mCodeEdit.getText().toString().trim();
                    if (!PreCheck.isAnyBlank(code)) {
                        hashMap.put("code", code);
                    } else {
                        ToastUtils.show(activity, "请输入验证码");
                        return;
                    }
                } else {
                    hashMap.put("code", "");
                }

                String realName = mRealNameEdit.getText().toString().trim();
                if (!PreCheck.isAnyBlankOrNull(realName)) {
                    hashMap.put("realName", realName);
                } else {
                    ToastUtils.show(activity, "请输入真实姓名");
                    return;
                }

                String idCard = mIdCardEdit.getText().toString().trim();
                // Checks run in order (phone, code, name, ID card), and the first failure shows a
                // message and stops, so the callable gets only fully checked input.
                if (PreCheck.isIdCard(idCard)) {
                    hashMap.put("idCard", idCard);
                } else {
                    ToastUtils.show(activity, "请输入正确的身份证号码");
                    return;
                }

                // Reaching this point means every visible field passed, and the map goes to the
                // callable with action "submit".
                hashMap.put("action", "submit");
                callable.call(hashMap);
            }
        });

        return commonScaleDialog;
    }

    /**
     * Needs the dialog's sub-view to be created first, since that sets mCodeBtn; the button stays
     * disabled until the timer finishes.
     */
    public void setCodeBtnCountDown(Activity activity){
        mCodeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, mCodeBtn, countDownTime);
        mTimer.start();
    }

    /**
     * Cancels the latest countdown; the button is left in whatever state it had at that moment.
     */
    public void stopTimer(){
        if (mTimer != null){
            mTimer.cancel();
        }
    }
}
