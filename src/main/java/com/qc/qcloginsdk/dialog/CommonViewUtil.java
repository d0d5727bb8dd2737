/*
 * Static helpers that wire up the shared widgets inside dialog content views: the agreement
 * checkbox row with its policy links, the title bar, the verification-code row, typed input rows,
 * the phone row with a button, and plain visibility toggles. Every view is looked up by resource
 * name through UIManager.getID, so each method expects its content view to hold the named items.
 * Two static fields carry state across calls and dialogs: isAgreement holds the checkbox state,
 * and mCodeBtn keeps the button from the latest setCode call, which getCodeBtn hands back.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

public class CommonViewUtil {
    /**
     * Checkbox state shared by every agreement row this class sets up. Each setAgreement call
     * resets it to the passed value, and clicks flip it, so the latest call or click wins.
     */
    private static boolean isAgreement = false;
    /**
     * Filled only by setCode, so getCodeBtn returns null until setCode has run at least once.
     */
    private static Button mCodeBtn;

    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    /**
     * Shows the agreement row and paints the checkbox from the passed state. One listener goes on
     * both the checkbox image and its text, so tapping either toggles the state. agreementOnClick
     * receives the new state after every toggle. Each of the three policy links opens a fresh
     * PrivacyPolicyDialog, passing 2 for the protocol text, 1 for the privacy policy text and 3
     * for the children's privacy text.
     */
    public static void setAgreement(final Activity activity, View content, boolean isAgreement, final Callable<Boolean> agreementOnClick) {
        final View item = content.findViewById(UIManager.getID(activity, "item_agreement"));
        item.setVisibility(View.VISIBLE);
        final ImageView agreementBtn = item.findViewById(UIManager.getID(activity, "agreement_btn"));
        final View agreementText = item.findViewById(UIManager.getID(activity, "agreement_text"));
        TextView protocol_text = item.findViewById(UIManager.getID(activity, "protocol_text"));
        TextView privacy_policy_text = item.findViewById(UIManager.getID(activity, "privacy_policy_text"));
        TextView privacy_children_text = item.findViewById(UIManager.getID(activity, "privacy_children_text"));
        // The parameter shadows the static field, which is why the writes below are qualified with
        // the class name.
        if (isAgreement) {
            CommonViewUtil.isAgreement = true;
            agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_click"));
        } else {
            CommonViewUtil.isAgreement = false;
            agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_normal"));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static flag, not the captured parameter, so each tap toggles from the
                // current state. For example, starting from false, the first tap sets true, shows
                // ic_check_click and calls agreementOnClick.call(true), and the next tap reverses
                // all three.
                if (CommonViewUtil.isAgreement) {
                    CommonViewUtil.isAgreement = false;
                    agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_normal"));
                    agreementOnClick.call(false);
                } else {
                    CommonViewUtil.isAgreement = true;
                    agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_click"));
                    agreementOnClick.call(true);
                }
            }
        };
        agreementBtn.setOnClickListener(onClickListener);
        agreementText.setOnClickListener(onClickListener);

        protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which BaseUtil.isFastClick reports true is dropped, so a quick burst
                // of taps does not stack several policy dialogs.
                if (BaseUtil.isFastClick())
                    return;
                new PrivacyPolicyDialog(activity).show(false, 2, null);
            }
        });
        privacy_policy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick())
                    return;
                new PrivacyPolicyDialog(activity).show(false, 1, null);
            }
        });
        privacy_children_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick())
                    return;
                new PrivacyPolicyDialog(activity).show(false, 3, null);
            }
        });
    }

    /**
     * Configures the common title bar. The back row pops BaseDialogStack, and the cancel icon
     * opens the problem URL from the SDK config through BaseUtil.startQQ. The type of nowDialog
     * decides which of these controls stay visible.
     */
    public static void setCommonTitle(final Activity activity, View content, final Dialog nowDialog) {

        LinearLayout titlellback = content.findViewById(UIManager.getID(activity, "ll_common_back"));
        ImageView titlecancel = content.findViewById(UIManager.getID(activity, "iv_common_cancel"));
        ImageView titleback = content.findViewById(UIManager.getID(activity, "iv_common_back"));
        ImageView titleImageview = content.findViewById(UIManager.getID(activity, "iv_icon_title"));
        Log.e("tag", "获取projectId：" + SysTools.getMetaData(activity, "QC_PROJECT_ID"));
        // The title icon is made visible only when the QC_PROJECT_ID meta-data equals "42".
        // Otherwise it keeps whatever visibility the layout gives it.
        if (SysTools.getMetaData(activity, "QC_PROJECT_ID").equals("42")){
            titleImageview.setVisibility(View.VISIBLE);
        }
        // With no dialog, or for the channel login dialog, the back controls are hidden and the
        // cancel icon stays.
        if (null == nowDialog || nowDialog instanceof NewChannelLoginDialog) {
            titleback.setVisibility(View.GONE);
            titlellback.setVisibility(View.GONE);
        }
        // These tip and verification dialogs hide back and cancel alike, so the title bar offers
        // no way out of them.
        if (nowDialog instanceof ProtocolTipDialog || nowDialog instanceof RealNameTipDialog || nowDialog instanceof RealNameVerifyDialog) {
            titleback.setVisibility(View.GONE);
            titlecancel.setVisibility(View.GONE);
            titlellback.setVisibility(View.GONE);
        }
        // The listeners are attached even when the controls were hidden above. A hidden control
        // simply never receives the click.
        titlellback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialogStack.getInstance().pop(activity);
            }
        });
        titlecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseUtil.startQQ(activity, DataUtils.getSdkConfigData().getProblemUrl());
            }
        });

    }

    /**
     * Forces numeric input on the code field and records the code button in mCodeBtn, so later
     * code can reach it through getCodeBtn. Returns the field so the caller can read the entered
     * code.
     */
    public static EditText setCode(Activity activity, View content, final View.OnClickListener onClickListener) {
        View item = content.findViewById(UIManager.getID(activity, "item_code"));
        EditText contentEtv = item.findViewById(UIManager.getID(activity, "et_content"));
        contentEtv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = item.findViewById(UIManager.getID(activity, "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);
        return contentEtv;
    }

    /**
     * The id picks both the row to configure and its styling, and the hint is set for every row.
     * The three password ids get masked text input, a key icon and a visible option icon. Any id
     * not matched below falls through to plain text with the user icon.
     */
    public static EditText setCommonEdit(Activity activity, View content, String tip, String id) {
        View item = content.findViewById(UIManager.getID(activity, id));
        ImageView iconIv = item.findViewById(UIManager.getID(activity, "iv_icon"));
        EditText contentEtv = item.findViewById(UIManager.getID(activity, "et_content"));
        ImageView optionIv = item.findViewById(UIManager.getID(activity, "iv_option"));
        contentEtv.setHint(tip);
        if ("item_phone_num".equals(id)) {
            contentEtv.setInputType(InputType.TYPE_CLASS_PHONE);
            iconIv.setImageResource(UIManager.getDrawable(activity, "ic_phone_black"));
            optionIv.setVisibility(View.GONE);
        } else if ("item_password".equals(id) || "item_password2".equals(id) || "item_old_password".equals(id)) {
            contentEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iconIv.setImageResource(UIManager.getDrawable(activity, "ic_key_black"));
            optionIv.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
            optionIv.setVisibility(View.VISIBLE);
        } else if ("item_reaName".equals(id)) {
            contentEtv.setInputType(InputType.TYPE_CLASS_TEXT);
            iconIv.setImageResource(UIManager.getDrawable(activity, "ic_name_black"));
            optionIv.setVisibility(View.GONE);
        } else if ("item_idCard".equals(id)) {
            contentEtv.setInputType(InputType.TYPE_CLASS_TEXT);
            iconIv.setImageResource(UIManager.getDrawable(activity, "ic_user_id_card"));
            optionIv.setVisibility(View.GONE);
        } else {
            contentEtv.setInputType(InputType.TYPE_CLASS_TEXT);
            iconIv.setImageResource(UIManager.getDrawable(activity, "ic_user_black"));
            optionIv.setVisibility(View.GONE);
        }
        return contentEtv;
    }

    /**
     * mCodeBtnVisibility goes straight to setVisibility, so it should be View.VISIBLE,
     * View.INVISIBLE or View.GONE.
     */
    public static EditText setPhoneWithBtn(Activity activity, View content, int mCodeBtnVisibility, final View.OnClickListener onClickListener) {
        View item = content.findViewById(UIManager.getID(activity, "item_phone_with_btn"));
        EditText contentEtv = item.findViewById(UIManager.getID(activity, "et_content"));
        contentEtv.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btn = item.findViewById(UIManager.getID(activity, "phone_btn"));
        btn.setOnClickListener(onClickListener);
        btn.setVisibility(mCodeBtnVisibility);
        return contentEtv;
    }

    /**
     * Returns the found view so the caller can configure it further.
     */
    public static View setViewVisibility(Activity activity, View content, String id, int visibility) {

        View item = content.findViewById(UIManager.getID(activity, id));
        item.setVisibility(visibility);
        return item;
    }

}
