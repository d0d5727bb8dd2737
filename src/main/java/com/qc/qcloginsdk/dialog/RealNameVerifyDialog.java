/*
 * Collects a real name and an ID card number, checks both locally, and passes them on as JSON
 * through the inherited mCallback with code 456. The click handler is attached in processLogic,
 * while setListener stays empty, and the title bar is set up in findViewById. The dialog sends
 * nothing itself and does not dismiss itself after a valid submit.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerifyDialog extends BaseDialog {

    private Activity mActivity;
    private EditText userName;
    private EditText idCard;
    private Button btnVerifyRealName;

    public RealNameVerifyDialog(Activity activity) {
        super(activity,0.9f);
        this.mActivity = activity;
    }
    @Override
    protected void findViewById() {
        View rootView = findViewById(UIManager.getID(mActivity, "common_top_title"));
        CommonViewUtil.setCommonTitle(mActivity, rootView, this);
        userName = findViewById(UIManager.getID(mActivity, "et_user_name"));
        idCard = findViewById(UIManager.getID(mActivity, "et_user_id_card"));
        btnVerifyRealName = findViewById(UIManager.getID(mActivity, "btn_verify"));
    }

    @Override
    protected void processLogic() {
        btnVerifyRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before checking, so a name made only of spaces counts as
                // blank and stops here with a toast.
                if (PreCheck.isAnyBlankOrNull(userName.getText().toString().trim())) {
                    ToastUtils.show(mActivity, "请输入真实姓名");
                    return;
                }
                if (!PreCheck.isIdCard(idCard.getText().toString().trim())) {
                    ToastUtils.show(mActivity,"请输入正确的身份证号码");
                    return;
                }
                // The JSON carries the same trimmed values that passed the checks, under the keys
                // realName and idCard.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("realName",userName.getText().toString().trim());
                    jsonObject.put("idCard",idCard.getText().toString().trim());
                    mCallback.callback(456,jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
    @Override
    protected void setListener() {
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_real_name_verify");
    }
}
