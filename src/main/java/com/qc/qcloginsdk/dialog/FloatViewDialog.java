/*
 * Builds the floating account menu: its overrides bind the layout's views, fill them from login
 * state, saved preferences and SDK config, and attach click handlers. The handlers open other SDK
 * dialogs, web pages, QQ or TapTap. Several handlers, and the callbacks of the dialogs they open,
 * dismiss this menu. State is shared through the static LoginModel.userInfo and through preference
 * keys such as "community_group_tip", "channelLoginType", "qq_group" and "qq_group_key". showVip
 * posts a signed request and, when its reply arrives, shows or hides the VIP icon according to the
 * player's recharge total.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.coupon.CouponCallBack;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.draletec.OaidHttpAsyTask;
import com.draletec.OaidHttpCallBack;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.utils.SysTools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import widget.WebviewActivity;

public class FloatViewDialog extends BaseFloatDialog {

    private LinearLayout llService;
    private LinearLayout llCommunity;
    private LinearLayout llBindPhone;
    private LinearLayout llQuestion;
    private RelativeLayout rlModifyPsw;
    private RelativeLayout rlUserProtocol;
    private RelativeLayout rlPrivateProtocol;
    private RelativeLayout rlDelAccount;
    private TextView tvLogout;
    private TextView tvAccount;
    private LinearLayout llallIcon;
    private TextView tvModifyPsw;
    private LinearLayout llCommunityGroup;
    /**
     * Declared but never assigned or read in this class.
     */
    private FloatViewDialog floatViewDialog;
    private TextView tvCouponAmount;
    private ImageView ivRedPoint;
    /**
     * Compared against the QC_PROJECT_ID manifest meta-data to decide whether the logout entry is
     * shown.
     */
    private final String FYHJ_GAME_ID = "87";
    private TextView tvShowBindPhoneNum;
    private ImageView ivVip;
    /**
     * Kept separately from the base dialog's context because every resource lookup, toast,
     * preference and launch here needs an Activity.
     */
    private Activity mActivity;

    public FloatViewDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void findViewById() {
        // Views are resolved by resource name through UIManager at runtime rather than through R
        // constants.
        llService = findViewById(UIManager.getID(mActivity, "ll_Connect_service"));
        llCommunity = findViewById(UIManager.getID(mActivity, "ll_community"));
        llBindPhone = findViewById(UIManager.getID(mActivity, "ll_bind_phone"));
        llQuestion = findViewById(UIManager.getID(mActivity, "ll_question"));
        rlModifyPsw = findViewById(UIManager.getID(mActivity, "rl_modify_password"));
        rlUserProtocol = findViewById(UIManager.getID(mActivity, "rl_user_protocol"));
        rlPrivateProtocol = findViewById(UIManager.getID(mActivity, "rl_private_protocol"));
        rlDelAccount = findViewById(UIManager.getID(mActivity, "rl_delete_account"));
        tvLogout = findViewById(UIManager.getID(mActivity, "tv_account_logout"));
        tvAccount = findViewById(UIManager.getID(mActivity, "tv_account"));
        llallIcon = findViewById(UIManager.getID(mActivity, "ll_floatview_all"));
        // Unlike the other views, this one goes through the base class's string-based findViewById
        // overload.
        tvModifyPsw = (TextView) findViewById("tv_modify_psw");
        llCommunityGroup = findViewById(UIManager.getID(mActivity, "ll_commuity_group"));
        tvCouponAmount = findViewById(UIManager.getID(mActivity, "tv_coupon_amount"));
        ivRedPoint = findViewById(UIManager.getID(mActivity, "iv_red_point"));
        tvShowBindPhoneNum = findViewById(UIManager.getID(mActivity, "tv_show_bind_phone"));
        ivVip = findViewById(UIManager.getID(mActivity, "iv_vip"));

        // For the project whose meta-data matches FYHJ_GAME_ID, the logout text is hidden, so the
        // menu offers no logout.
        if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals(FYHJ_GAME_ID)) {
            tvLogout.setVisibility(View.GONE);
        }

        // The red dot stays visible until the community group entry has been tapped once, which
        // saves this flag as true. The dot is only re-evaluated when this method runs again.
        boolean tip = (boolean) SharedPreferenceUtil.getPreference(mActivity, "community_group_tip", false);
        if (!tip) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            ivRedPoint.setVisibility(View.GONE);
        }
        String vipIcon = (String) SharedPreferenceUtil.getPreference(mActivity, "VipQrCode", "");
        Log.e("tag", "vip_icon:" + vipIcon);
        // A non-empty "VipQrCode" preference starts the network check in showVip. The VIP icon's
        // visibility is then set later, in that request's callback, not here.
        if (!TextUtils.isEmpty(vipIcon)) {
            showVip(mActivity);
        }
    }

    @Override
    protected void processLogic() {

        // The coupon balance is queried only for accounts with a bound phone; otherwise the
        // balance line is hidden.
        if (UserInfoUtils.isBindPhone()) {
            // 显示优惠券
            CouponUtils.showCoupon(mActivity,
                    (String) SharedPreferenceUtil.getPreference(mActivity, "lr_userAccount", ""),
                    "",
                    new CouponCallBack() {
                        @Override
                        public void callback(CouponInfo couponInfo) {
                            // The balance is read from CouponUtils.getCouponInfo(), not from the
                            // callback argument. For example, a remainAmount of 1250 shows
                            // "余额：12.5元" and 1200 shows "余额：12.0元".
                            if (couponInfo.isShow()) {
                                tvCouponAmount.setVisibility(View.VISIBLE);
                                // The remaining amount (fen) is divided by 100 before it is shown with
                                // the 元 unit.
                                tvCouponAmount.setText("余额：" + Double.valueOf(CouponUtils.getCouponInfo().getRemainAmount() / 100.0) + "元");
                            } else {
                                tvCouponAmount.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {

            tvCouponAmount.setVisibility(View.GONE);
        }
        MenuManager.getInstance().getMenuEntity().isCoupon();

        // When "isFirstSetPsw" is false or missing, the entry reads "设定密码" (set a password);
        // otherwise it reads "修改密码".
        if (!SharePreUtils.getBoolean("isFirstSetPsw")) {
            tvModifyPsw.setText("设定密码");
        } else {
            tvModifyPsw.setText("修改密码");
        }
        // 账号文区设置
        tvAccount.setText("账号：" + UserInfoUtils.getUserName());
        // Without loaded user info, the account line keeps the name from
        // UserInfoUtils.getUserName(). With user info, the rules below override it.
        if (LoginModel.userInfo != null) {
            // No bound phone: the account is masked only when it looks like a mainland phone
            // number, e.g. an 11-digit number is shown masked and a plain login name is shown as
            // is.
            if (TextUtils.isEmpty(LoginModel.userInfo.getPhone())) {
                if (CommonUtil.isValidChinesePhoneNumber(LoginModel.userInfo.getUser_account())) {
                    tvAccount.setText("账号：" + CommonUtil.maskPhoneNumber(LoginModel.userInfo.getUser_account()));
                } else {
                    tvAccount.setText("账号：" + LoginModel.userInfo.getUser_account());
                }
            } else {
                // A bound phone reveals the masked "已绑定手机号" line. That line is also the tap target
                // for unbinding.
                tvShowBindPhoneNum.setVisibility(View.VISIBLE);
                // taptap 登录展示 user_account
                if (SharePreUtils.getString("channelLoginType").equals("taptap")) {
                    tvAccount.setText("账号：" + LoginModel.userInfo.getUser_account());
                } else if (SharePreUtils.getString("channelLoginType").equals("accountLogin")) {
                    if (CommonUtil.isValidChinesePhoneNumber(LoginModel.userInfo.getUser_account())) {
                        tvAccount.setText("账号：" + CommonUtil.maskPhoneNumber(LoginModel.userInfo.getUser_account()));
                    } else {
                        tvAccount.setText("账号：" + LoginModel.userInfo.getUser_account());
                    }
                } else if (CommonUtil.isValidChinesePhoneNumber(LoginModel.userInfo.getPhone())) {
                    tvAccount.setText("账号：" + LoginModel.userInfo.getUser_account());
                }
                tvShowBindPhoneNum.setText("已绑定手机号:" + CommonUtil.maskPhoneNumber(LoginModel.userInfo.getPhone()));
            }
        }
        // 问题入口文区设置
        if (TextUtils.isEmpty(DataUtils.getSdkConfigData().getWebQuestionUrl())) {
            llQuestion.setVisibility(View.GONE);
            if (UserInfoUtils.isBindPhone()) {
                if (SysTools.getMetaData(mActivity, "CHANNEL_NAME").equals("taptap")) {
                    llallIcon.setWeightSum(3f);
                } else {
                    llCommunity.setVisibility(View.GONE);
                    llallIcon.setWeightSum(2f);
                }
            } else {
                if (SysTools.getMetaData(mActivity, "CHANNEL_NAME").equals("taptap")) {
                    llallIcon.setWeightSum(4f);
                } else {
                    llCommunity.setVisibility(View.GONE);
                    llallIcon.setWeightSum(3f);
                }
            }
        }
        // 绑定手机号文区设置
        if (UserInfoUtils.isBindPhone()) {
            if (!TextUtils.isEmpty(DataUtils.getSdkConfigData().getWebQuestionUrl())) {
                if (SysTools.getMetaData(mActivity, "CHANNEL_NAME").equals("taptap")) {
                    llallIcon.setWeightSum(4f);
                } else {
                    llCommunity.setVisibility(View.GONE);
                    llallIcon.setWeightSum(3f);
                }
            } else {
                if (SysTools.getMetaData(mActivity, "CHANNEL_NAME").equals("taptap")) {
                    llallIcon.setWeightSum(3f);
                } else {
                    llCommunity.setVisibility(View.GONE);
                    llallIcon.setWeightSum(2f);
                }
            }
            llBindPhone.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // 优惠券中心
        tvCouponAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponCenter();
            }
        });
        // 解绑手机号
        tvShowBindPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone line is made visible by processLogic only when userInfo has a phone,
                // so the unbind dialog receives a masked bound number. This menu is dismissed as
                // the unbind dialog opens.
                new UnbindPhoneDialog(mActivity, CommonUtil.maskPhoneNumber(LoginModel.userInfo.getPhone())).show();
                dismiss();
            }
        });
        // 绑定手机
        llBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BindPhoneDialog(mActivity).show();
                dismiss();
            }
        });
        // 修改密码
        rlModifyPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "taptap" login with no bound phone cannot change its password; only a toast is
                // shown and no dialog is created.
                if (SharePreUtils.getString("channelLoginType").equals("taptap") &&
                        LoginModel.userInfo != null && TextUtils.isEmpty(LoginModel.userInfo.getPhone())) {
                    Toast.makeText(mActivity, "修改密码失败请先绑定手机号，如有疑问请联系客服。", Toast.LENGTH_LONG).show();
                } else {
                    ModifyPasswordDialog dialog = new ModifyPasswordDialog(mActivity);
                    // Mode 2 identifies the user by account name when no phone is bound; mode 1
                    // uses the bound phone. The dialog is shown only when user info exists.
                    if (LoginModel.userInfo != null) {
                        if (TextUtils.isEmpty(LoginModel.userInfo.getPhone())) {
                            dialog.showDialog(2, LoginModel.userInfo.getUser_account());
                        } else {
                            dialog.showDialog(1, LoginModel.userInfo.getPhone());
                        }
                    }

                    // Whatever code the password dialog reports, this menu is closed.
                    dialog.setCallback(new IQcCallback() {
                        @Override
                        public void callback(int code, JSONObject data) {
                            dismiss();
                        }
                    });
                }
            }
        });
        // 联系客服
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactCustomerService();
            }
        });
        // TapTap论坛
        llCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BaseUtil.isFastClick debounces repeated taps. The isFinishing check keeps the
                // TapTap moment page from opening over an activity that is closing.
                if (com.qc.qcloginsdk.utils.BaseUtil.isFastClick()) {
                    return;
                }
                if (!mActivity.isFinishing()) {
                    QcTaptapApi.openMoment(mActivity);
                }
            }
        });

        llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebviewActivity.class);
                // The question page URL is the configured URL with app_id and the current user's
                // token appended as query parameters, e.g. "<url>?app_id=<id>&token=<token>".
                intent.putExtra("url", DataUtils.getSdkConfigData().getWebQuestionUrl() + "?app_id=" + SmallManager.getInstance().getAppId() + "&token=" + UserDao.getInstance(mActivity).getCurUser().getToken());
                mActivity.startActivity(intent);
            }
        });

        llCommunityGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip flag is saved before the debounce check, so even a tap that is ignored
                // as too fast clears the red dot for the next time the menu is built.
                SharedPreferenceUtil.savePreference(mActivity, "community_group_tip", true);
                if (com.qc.qcloginsdk.utils.BaseUtil.isFastClick()) {
                    return;
                }
                // Joining the community group needs the "qq_group_key" preference; without it the
                // user only sees a configuration toast.
                if (TextUtils.isEmpty(SharePreUtils.getString("qq_group_key"))) {
                    Toast.makeText(mActivity, "请配置社群Key", Toast.LENGTH_LONG).show();
                    return;
                }
                BaseUtil.joinQQGroup(mActivity, SharePreUtils.getString("qq_group_key"));

            }
        });
        // 注销登录
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.qc.qcloginsdk.utils.BaseUtil.isFastClick()) {
                    return;
                }
                // The SDK logout runs first, then this menu closes.
                QcSmallApi.logout(mActivity);
                dismiss();
            }
        });
        // 删除账号
        rlDelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DelAccountDialog dialog = new DelAccountDialog(mActivity);
                dialog.show();
                // The menu closes on any result reported by the delete-account dialog. Until then
                // it stays open behind that dialog.
                dialog.setCallback(new IQcCallback() {
                    @Override
                    public void callback(int code, JSONObject data) {
                        dismiss();
                    }
                });
            }
        });
        // 用户协议
        rlUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.qc.qcloginsdk.utils.BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity);
                // The second argument selects the document: 2 opens the user agreement from this
                // row, and 1 opens the privacy policy from the row below.
                dialog.show(false, 2, null);
            }
        });
        rlPrivateProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.qc.qcloginsdk.utils.BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity);
                dialog.show(false, 1, null);
            }
        });

        // 扫码加群
        ivVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanCodeDialog scanCodeDialog = new ScanCodeDialog(mActivity);
                scanCodeDialog.show();
            }
        });

        // 长按复制账号
        tvAccount.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The prefix "账号：" is three characters long, so substring(3) copies only the
                // account, e.g. "账号：abc123" copies "abc123". If a masked number is displayed, the
                // masked text is what gets copied.
                ClipData data = ClipData.newPlainText("account_value", tvAccount.getText().toString().substring(3, tvAccount.getText().toString().length()));
                if (cm != null) {
                    cm.setPrimaryClip(data);
                }
                Toast.makeText(mActivity.getApplicationContext(), "已复制账号", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so it does not also count as a click.
                return true;
            }
        });
    }

    /**
     * inflate 布局文件
     */
    @Override
    protected void loadLayout() {
        // The layout is looked up by name at runtime, just as the views are.
        setContentView(ResourceUtil.getLayoutId(mActivity, "lr_floatview"));
    }

    /*
     * 联系客服
     */
    private void contactCustomerService() {
        if (BaseUtil.isFastClick()) {
            return;
        }
        // Customer service needs the "qq_group" preference, which holds a QQ number or link;
        // without it only a toast is shown.
        if (TextUtils.isEmpty(SharePreUtils.getString("qq_group"))) {
            Toast.makeText(mActivity, "请配置QQ号或QQ链接", Toast.LENGTH_LONG).show();
            return;
        }
        BaseUtil.startQQ(mActivity, SharePreUtils.getString("qq_group"));
    }

    private void couponCenter() {
        // Debounced like the other entries, so a double tap cannot push two coupon dialogs.
        if (BaseUtil.isFastClick()) {
            return;
        }

        pushToCouponCenter(mActivity);
    }

    /**
     * 跳转到"优惠券中心"弹窗，压入弹窗栈显示。
     */
    private void pushToCouponCenter(Activity activity) {
        // The coupon center is pushed onto DialogStack instead of being shown directly. The stack
        // then controls its display relative to other dialogs.
        CouponCenterDialog couponCenter = createCouponCenterDialog(activity);
        Log.d("pushToCouponCenter", "DialogStack.getInstance().push");
        DialogStack.getInstance().push(couponCenter, activity);
    }

    public CouponCenterDialog createCouponCenterDialog(Activity activity) {
        CouponCenterDialog couponCenterDialog = new CouponCenterDialog(activity);
        couponCenterDialog.setSubContentView("", true);
        return couponCenterDialog;
    }

    /**
     * Public way for outside code to close the menu; it only calls dismiss().
     */
    public void hideFloatView() {
        dismiss();
    }

    /**
     * Sends app id, username (empty when no user info is loaded) and role id to the service-info
     * endpoint. The reply's recharge_total decides whether the VIP icon is shown.
     */
    public void showVip(Activity activity) {
        // 获取是否满足
        HashMap<String, Object> data = new HashMap<>();
        data.put("app_id", SmallManager.getInstance().getAppId());
        if (LoginModel.userInfo != null) {
            data.put("username", LoginModel.userInfo.getUser_account());
        } else {
            data.put("username", "");
        }
        // 被充值的玩家游戏角色id
        data.put("role_id", SmallManager.getInstance().getRoleId());
        // The signature is computed over the three parameters with the app secret, before "sign"
        // itself is added to the map.
        String sign = HashUtils.getSign(data, SmallManager.getInstance().getSecret());
        data.put("sign", sign);
        OaidHttpAsyTask.newInstance().doPost(activity, Constant.URL_GET_SERVICE_INFO, data, new OaidHttpCallBack() {
            @Override
            public void onResponse(String result) {

                Log.e("tag", "用户信息返回：" + result);
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    // On ret 1, recharge_total is parsed as a float: "999.5" hides the icon and
                    // "1000" or more shows it. Any other ret hides it.
                    if (resultJSON.getInt("ret") == 1) {
                        JSONObject content = resultJSON.getJSONObject("content");
                        String recharge_total = content.getString("recharge_total");
                        float v = Float.valueOf(recharge_total);
                        if (v < 1000) {
                            ivVip.setVisibility(View.GONE);
                        } else {
                            ivVip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivVip.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    Log.e("tag", "get recharge_total fail");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
