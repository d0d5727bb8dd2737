/*
 * Account-deletion form: the user ticks an agreement icon, enters a real name and an ID card
 * number, and presses the delete button. The click checks, in order, the agreement flag, a
 * non-blank name and the ID format, stopping with a toast at the first failure. It then calls
 * LoginModel.cancelAccount; on result type 1 it dismisses, logs out through INAPI and reports 1 to
 * the callback set by setCallback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;

public class DelAccountDialog extends BaseDialog{
  private ImageView ivBack,ivAgree;
  private EditText etRealName,etUserIdCard;
  private Button btnDelAccount;
  private TextView tvProtocol;
  private Activity activity;
  /**
   * Starts false; toggled by ivAgree clicks and required before the delete request is sent.
   */
  private Boolean deleteAccountAgreement = false;
  private IQcCallback callback;

  public DelAccountDialog(Activity activity) {
    super(activity,0.9f);
    this.activity = activity;
  }

  @Override protected void loadLayout() {
    setContentView("lr_del_account");
  }

  @Override protected void findViewById() {
    ivBack = (ImageView) findViewById("iv_common_back");
    etRealName = (EditText) findViewById("et_real_name");
    etUserIdCard = (EditText) findViewById("et_user_idcard");
    btnDelAccount = (Button) findViewById("btn_del_account");
    ivAgree = (ImageView) findViewById("agreement_btn");
    tvProtocol = (TextView) findViewById("protocol_text");
  }

  @Override protected void processLogic() {
    // Draws the check icon matching the current flag, so it is unticked at start.
    ivAgree.setImageResource(UIManager.getDrawable(activity,deleteAccountAgreement?"ic_check_click":"ic_check_normal"));
  }

  @Override protected void setListener() {
    ivAgree.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        deleteAccountAgreement = !deleteAccountAgreement;
        String image = deleteAccountAgreement
            ?"ic_check_click"
            :"ic_check_normal";
        ivAgree.setImageResource(UIManager.getDrawable(activity,image));
      }
    });

    tvProtocol.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The fast-click guard stops repeated taps from opening several policy dialogs.
        if (BaseUtil.isFastClick())return;
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity);
        privacyPolicyDialog.show(false, 4,null);
      }
    });

    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    btnDelAccount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The fast-click guard keeps rapid taps from sending more than one deletion request.
        if (BaseUtil.isFastClick())return;
        if (!deleteAccountAgreement){
          ToastUtils.show(activity,"请同意账号注销政策");
          return;
        }
        if (PreCheck.isAnyBlankOrNull(etRealName.getText().toString())){
          ToastUtils.show(activity,"请输入真实姓名");
          return;
        }
        if (!PreCheck.isIdCard(etUserIdCard.getText().toString())){
          ToastUtils.show(activity,"请输入正确的身份证号码");
          return;
        }
        LoginModel loginModel = new LoginModel();
        loginModel.cancelAccount(etRealName.getText().toString(), etUserIdCard.getText().toString(), new LoginModel.CancelAccountCallBack() {
          @Override public void result(int type, String msg) {
            // Only type 1 closes the dialog and logs out; any other type just shows the server
            // message and leaves the form open for another try.
            switch (type){
              case 1:
                ToastUtils.show(activity,msg);
                dismiss();
                INAPI.getInstance().logout(activity);
                // Dereferences callback without a check, so setCallback must be called before a
                // successful deletion can arrive.
                callback.callback(1,null);
                break;
              default:
                ToastUtils.show(activity,msg);
                break;
            }
          }
        });
      }
    });
  }

  public void setCallback(IQcCallback callback){
    this.callback = callback;
  }
}
