/*
 * Builds the SDK's in-game account dialogs: help center, password change, phone and code entry,
 * registration, feedback, remaining-time tip and account deletion. Each builder creates a
 * CommonScaleDialog, fills its sub-view in a create listener, and hands validated input to the
 * caller as a string map through a Callable. One shared instance from getInstance holds the edit
 * fields, countdown timer and agreement flags, so each dialog overwrites what the last one stored
 * and submit handlers read whichever views were bound most recently. Dialogs are shown and closed
 * through DialogStack; network work goes through LoginModel and CouponService callbacks. Two
 * static helpers zip a file or folder tree.
 */
package com.qc.qcloginsdk.dialog;

import com.qc.channel.Callable;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PhoneUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.MenuEntity;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CommonDialogFactory {
	/**
	 * Default verification-code countdown in milliseconds: 2 * 60 * 1000 = 120000, i.e. 120
	 * seconds, used when no positive countdown is passed.
	 */
	private static final long countDownTime = 2 * 60 * 1000;
	/**
	 * Phone field bound by initCodeView when the number must be typed; read by the code button and
	 * by the phone-and-code submit handler.
	 */
	private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
	/**
	 * The single running code-button countdown; a new one replaces the reference, so stopTimer
	 * only reaches the most recent timer.
	 */
	private CountDownTimer mTimer;
	/**
	 * Agreement checkbox state for the code dialog; set true when the agreement row's parent is
	 * hidden, otherwise reset and updated by the checkbox callback.
	 */
	private Boolean mIsAgreement = false;
	/**
	 * Agreement flag for the deletion dialog, reset to false each time that dialog is built.
	 */
	private Boolean deleteAccountAgreement = false;
	private EditText mUserNameEdit;
	private EditText mPasswordEdit;
	private EditText mPasswordEdit2;

	/**
	 * These three rows are kept as fields, not locals, so requestMenu's asynchronous result can
	 * update their visibility after the help center is built.
	 */
	private LinearLayout privacyButton;
	private LinearLayout userButton;
	private LinearLayout callCoupon;
	/**
	 * Old-password field; bound only in the account branch of createPasswordDialog.
	 */
	private EditText mPwdCodeEdit;

	/**
	 * Reused by several dialogs as their main text field (locked account, new account name,
	 * feedback text), so it always points at the last dialog built.
	 */
	private EditText mPwdPhoneNumEdit;
	private EditText mSafePwdEdit;
	private EditText deleteAccountUserEdit;
	private EditText deleteAccountIDEdit;

	// 倒计时期间按钮显示剩余秒数，结束后恢复为可点击
	private CountDownTimer getCountDownTimer(final Activity context, final Button codeBtn, long countDownTime) {
		// Ticks every 1000 ms; the label is the whole seconds left, e.g. 59500 ms gives 59 / 1000
		// truncation to "59s".
		return new CountDownTimer(countDownTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				String msg = (int) (millisUntilFinished / 1000) + "s";
				codeBtn.setText(msg);
			}

			@Override
			public void onFinish() {
				// On finish the button label is restored and the button re-enabled, because the
				// caller disabled it before starting.
				codeBtn.setText("获取验证码");
				codeBtn.setEnabled(true);
			}
		};
	}

	private static volatile CommonDialogFactory _instance;

	/**
	 * Lazily creates the shared instance on first call; every dialog and callback in this class
	 * reaches the same fields through it.
	 */
	public static CommonDialogFactory getInstance() {
		if (_instance != null) {
			return _instance;
		}
		if (_instance == null) {
			_instance = new CommonDialogFactory();
		}
		return _instance;
	}

	/**
	 * Wires the phone and code part of a dialog. phoneNum works in three ways: "" means the user
	 * types it, null hides the whole phone and code row, any other value is shown read-only. The
	 * code button sends a map with type "code", isSelected "1" or "0", and phoneNum when a number
	 * applies; countDown is in milliseconds.
	 */
	private void initCodeView(final Activity context, View contentView, int action, final String title,
			String hint, final String phoneNum, boolean showAgreement, long countDown,
			final Callable<Map<String, String>> callable) {
		// 如果不传入 phoneNum 则需要手动输入 phoneNum
		if ("".equals(phoneNum)) {
			String hintText = !TextUtils.isEmpty(hint) ? hint : "请输入您的手机号码";
			mPhoneNumEdit = CommonViewUtil.setCommonEdit(context, contentView, hintText, "item_phone_num");
			// A hint that matches the bind-account prompt also changes the field's input type,
			// since that field takes an account rather than a phone number.
			if ("请输入您想绑定的账号".equals(hintText)) {
				mPhoneNumEdit.setInputType(1);
			}
			Log.d("CommonDialogFactory", "paramString3 mPhoneNumEdit");
		} else if(phoneNum==null){
			//隐藏框
			Log.d("CommonDialogFactory", "paramString3 为空");
			CommonViewUtil.setViewVisibility(context,contentView,"phone_and_code_ry",View.GONE);
		}else {
			Log.d("CommonDialogFactory", "paramString3 不为空");
			CommonViewUtil.setViewVisibility(context,contentView,"bind_phone_num_text",View.VISIBLE);
			// 显示已传入的 phoneNum
			((TextView)CommonViewUtil.setViewVisibility(context,contentView,"bind_phone_num",View.VISIBLE)).setText(phoneNum);
			CommonViewUtil.setViewVisibility(context,contentView,"item_phone_num",View.GONE);
		}



		// setCode returns the code field and installs this listener on the request-code button;
		// the listener builds the request map the caller turns into a code request.
		mCodeEdit = CommonViewUtil.setCode(context, contentView, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(BaseUtil.isFastClick()){
					return;
				}
				HashMap<String, String> retMap = new HashMap<String, String>();
				retMap.put("type", "code");
				if (mIsAgreement) {
					retMap.put("isSelected", "1");
				} else {
					retMap.put("isSelected", "0");
				}
				// Only a non-null phoneNum gets a phoneNum entry; with a blank one the typed value
				// is checked first: under the bind-account title it only has to be non-empty,
				// otherwise it must pass PreCheck.isPhoneNum.
				String inputPhone = phoneNum;
				if (inputPhone != null) {
					if (PreCheck.isAnyBlank(inputPhone)) {
						inputPhone = mPhoneNumEdit.getText().toString().trim();
						if ("绑定用户通行证账号".equals(title)) {
							if (TextUtils.isEmpty(inputPhone)) {
								ToastUtils.show(context, "请输入需要绑定的账号");
								return;
							}
						} else if (!PreCheck.isPhoneNum(inputPhone)) {
							ToastUtils.show(context, "请输入正确的手机号码");
							return;
						}
					}
					retMap.put("phoneNum", inputPhone);
				}
				callable.call(retMap);

			}
		});
		// The countdown starts at once only when the number was not typed (null or a given
		// number), because then no code request has to be validated first. A positive countDown is
		// used as given; zero or less falls back to the 120-second default.
		if (!"".equals(phoneNum) ) {
			if(countDown>0){
				setCodeBtnCountDown(context,countDown);
			}else {
				setCodeBtnCountDown(context);
			}
		}
		View itemAgreement = contentView.findViewById(UIManager.getID(context, "item_agreement"));
		if (itemAgreement != null) {
			// If the agreement row's parent is hidden there is nothing to accept, so the flag is
			// forced true. If it is visible but showAgreement is false, the flag keeps whatever
			// value an earlier dialog left.
			if (((View)itemAgreement.getParent()).getVisibility() == View.GONE) {
				mIsAgreement = true;
			} else {
				if (showAgreement) {
					mIsAgreement = false;
					CommonViewUtil.setAgreement(context, contentView, mIsAgreement, new Callable<Boolean>() {
						@Override
						public void call(Boolean agree){
							mIsAgreement = agree;
						}
					});
				}
			}
		}

	}

	/**
	 * Help center: row visibility comes from the customer-service ID, menu flags, customer group
	 * and whether the cached user has a phone. Each row pushes a sub-dialog, opens QQ, or logs
	 * out.
	 */
	public CommonScaleDialog createHelpCenterDialog(final Activity context) {
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("help_center", true);
		retDialog.setTitle("帮助中心");

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int arg1) {
				LinearLayout customerService = (LinearLayout) view
						.findViewById(UIManager.getID(context, "call_helper"));
				if (customerService != null) {
					// The customer-service row is shown only when SmallManager has a non-empty
					// customer-service ID.
					customerService.setVisibility(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
				}
				callCoupon = (LinearLayout) view
						.findViewById(UIManager.getID(context, "call_coupon"));
				if (callCoupon != null) {
					// Coupon, user-agreement and privacy rows first use the cached MenuEntity
					// flags; requestMenu may change them again once the server menu arrives.
					boolean isCoupon = MenuManager.getInstance().getMenuEntity().isCoupon();
					callCoupon.setVisibility(isCoupon?View.VISIBLE:View.GONE);
				}
				LinearLayout callGroup = (LinearLayout) CommonViewUtil.setViewVisibility(context, view,
						"call_group",TextUtils.isEmpty(QcSdkInfo.getCustomerGroup())?View.GONE:View.VISIBLE);
				LinearLayout logout = view.findViewById(UIManager.getID(context, "user_agreement"));
				LinearLayout changePwd = view.findViewById(UIManager.getID(context, "change_pwd"));
				LinearLayout recommand = view.findViewById(UIManager.getID(context, "recommand"));
				// The bind-phone row appears only when the logged-in user has no phone on record.
				LinearLayout bindPhone = (LinearLayout) CommonViewUtil.setViewVisibility(context, view, "bind_phone",
						TextUtils.isEmpty(LoginModel.userInfo.getPhone()) ? View.VISIBLE : View.GONE);
				LinearLayout deleteAccount = view.findViewById(UIManager.getID(context, "delete_account"));

				//用户协议
				userButton = view.findViewById(UIManager.getID(context, "user_url"));
				if (userButton != null) {
					boolean isUser = MenuManager.getInstance().getMenuEntity().isUser();
					userButton.setVisibility(isUser ? View.VISIBLE : View.GONE);
				}
				//隐私政策
				privacyButton = view.findViewById(UIManager.getID(context, "privacy_url"));
				if (privacyButton != null) {
					boolean isPrivacy = MenuManager.getInstance().getMenuEntity().isPrivacy();
					privacyButton.setVisibility(isPrivacy ? View.VISIBLE : View.GONE);
				}
				// Called after the three menu fields are bound, so a result that arrives later has
				// views to update.
				requestMenu();
				if (customerService != null) {
					customerService.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(BaseUtil.isFastClick()){
								return;
							}
							BaseUtil.startQQ(context,SmallManager.getInstance().getCustomerService());
						}
					});
				}
				if (callCoupon != null) {
					callCoupon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(BaseUtil.isFastClick()){
								return;
							}
							pushToCouponCenter(context);
						}
					});
				}
				callGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(BaseUtil.isFastClick()){
							return;
						}
						BaseUtil.joinQQGroup(context,QcSdkInfo.getCustomerGroup());
					}
				});
				logout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(BaseUtil.isFastClick()){
							return;
						}
						// Both dialog stacks are cleared before logout so no account dialog stays
						// open for a user who is no longer logged in.
						DialogStack.getInstance().clear();
						BaseDialogStack.getInstance().clear();
						INAPI.getInstance().logout(context);
					}
				});
				changePwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(BaseUtil.isFastClick()){
							return;
						}
						// Password change passes the cached phone and account;
						// createPasswordDialog picks code mode when the phone is non-empty and
						// old-password mode otherwise.
						DialogStack.getInstance().push(getInstance().createPasswordDialog(context, "修改密码",
								LoginModel.userInfo.getPhone(),LoginModel.userInfo.getUser_account(), new Callable<Map<String, String>>() {
									@Override
									public void call(Map<String, String> ret) {
										// A "code" map asks for a reset code for that number. Any
										// other map is a submit; in old-password mode it has no
										// phoneNum or code keys, so those arguments to resetPwd
										// are null.
										if ("code".equals(ret.get("type"))) {
											String mobile = ret.get("phoneNum");
											reGetCode(context,mobile,"reset");
										} else {
											new LoginModel().resetPwd(ret.get("phoneNum"), ret.get("code"), ret.get("oldpwd"),ret.get("newpwd"),new LoginModel.ResetPwdCallback() {
												@Override
												public void result(int code, String msg, String data) {
													// On success the user must log in again, so the
													// dialog is popped and logout runs; any other code
													// shows the server message.
													if(code==1){
														ToastUtils.show(context,"修改成功，请重新登录");
														DialogStack.getInstance().pop(context);
														INAPI.getInstance().logout(context);
													}else {
														ToastUtils.show(context,msg);
													}
												}
											});
										}
									}

								}), context);
					}
				});
				recommand.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogStack.getInstance().push(getInstance().createApplistDialog(context), context);
					}
				});
				bindPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Bind phone: phone "" lets the user type the number, is_phone false skips
						// the agreement check on submit, and 60 is passed as the countdown in
						// milliseconds.
						DialogStack.getInstance().push(createPhoneAndCodeDialog(context, "绑定手机",
								"", "", false,60, new Callable<Map<String, String>>() {
									@Override
									public void call(Map<String, String> result) {
										// The submit map from createPhoneAndCodeDialog has no type
										// key, so only the code button's map matches "code" here
										// and everything else binds.
										if("code".equals(result.get("type"))){
											String mobile = result.get("phoneNum");
											reGetCode(context,mobile,"bind");
										}else {
											LoginModel loginModel = new LoginModel();
											final String mobile = result.get("phoneNum");
											loginModel.bindPhone(mobile, result.get("code"), new LoginModel.BindPhoneCallback() {
												@Override
												public void result(int code, String msg, UserInfo userInfo) {

													if(code==1){
														ToastUtils.show(context,"绑定成功");
														// After a successful bind the cached user gets the
														// new number, so the bind-phone row stays hidden
														// next time the help center is built.
														LoginModel.userInfo.setPhone(mobile);
														DialogStack.getInstance().clear();
													}else {
														ToastUtils.show(context,msg);
													}
												}
											});
										}
									}
								}), context);
					}
				});
				if (privacyButton != null) {
					privacyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(BaseUtil.isFastClick()){
								return;
							}
							PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
							// The second argument picks which document PrivacyPolicyDialog shows:
							// 1 here, 2 for the user agreement, 4 for the deletion policy.
							dialog.show(false,1,null);
						}
					});
				}
				//用户协议
				if (userButton != null) {
					userButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(BaseUtil.isFastClick()){
								return;
							}
							PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
							dialog.show(false,2,null);
						}
					});
				}
				if (deleteAccount != null) {
					deleteAccount.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pushToDeleteAccountDialog(context);
						}
					});
				}
			}
		});
		// The help center has no bottom submit button; only the back button, which pops it, is
		// shown.
		retDialog.setBottomBtnVisible(View.GONE);
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().pop(context);
			}
		});
		return retDialog;
	}
	/**
	 * Game-recommendation dialog; its create listener does nothing, so the layout's own content is
	 * all that appears.
	 */
	public CommonScaleDialog createApplistDialog(final Activity context) {
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("app_list_layout", true);
		retDialog.setTitle("游戏推荐");

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int arg1) {
			}
		});
		retDialog.setBottomBtnVisible(View.GONE);
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().pop(context);
			}
		});
		return retDialog;
	}

	/**
	 * Change or set a password in one of two modes. With a phone, the user enters a verification
	 * code sent to that fixed number. Without one, the locked account name and old password are
	 * used. In both modes a new password is entered twice and checked before the callback gets the
	 * map.
	 */
	public CommonScaleDialog createPasswordDialog(final Activity context, String title, final String phoneNum,
												  final String account,
			final Callable<Map<String, String>> callable) {
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("set_pwd_layout", true);
		retDialog.setTitle(title);

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int arg1) {
				if (!TextUtils.isEmpty(phoneNum)) {
					mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(context, view, "请输入您的账号",
							"item_phone_num");
					// initCodeView gets "" as phone so its code button reads the number from the
					// phone field, which the next lines fill with phoneNum and lock. Agreement is
					// off, and no countdown starts until a code is requested.
					initCodeView(context, view, 0, "", "", "", false,60, callable);
					mPwdPhoneNumEdit.setText(phoneNum);
					mPwdPhoneNumEdit.setEnabled(false);

					CommonViewUtil.setViewVisibility(context,view,"item_phone_num",View.VISIBLE);
					CommonViewUtil.setViewVisibility(context,view,"item_code",View.VISIBLE);
					CommonViewUtil.setViewVisibility(context,view,"item_old_password",View.GONE);
					CommonViewUtil.setViewVisibility(context,view,"item_username",View.GONE);
				} else {
					mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(context, view, "请输入您的账号",
							"item_username");

					mPwdPhoneNumEdit.setText(account);
					mPwdPhoneNumEdit.setEnabled(false);

					CommonViewUtil.setViewVisibility(context,view,"item_username",View.VISIBLE);
					CommonViewUtil.setViewVisibility(context,view,"item_old_password",View.VISIBLE);

					CommonViewUtil.setViewVisibility(context,view,"item_code",View.GONE);
					CommonViewUtil.setViewVisibility(context,view,"item_phone_num",View.GONE);


					// mPwdCodeEdit holds the old password, not a code, and is bound only in this
					// branch.
					mPwdCodeEdit =  CommonViewUtil.setCommonEdit(context, view, "请输入旧密码",
							"item_old_password");

				}
				mPasswordEdit = CommonViewUtil.setCommonEdit(context, view, "请输入新密码", "item_password");
				mPasswordEdit2 = CommonViewUtil.setCommonEdit(context, view, "请再次输入新密码", "item_password2");
				final View oldPwd = view.findViewById(UIManager.getID(context, "item_old_password"));
				// Each password row has an eye icon whose tag holds its state: "2" masked with the
				// enable icon, "1" shown as plain text with the disable icon.
				final ImageView oldPwdOption = oldPwd.findViewById(UIManager.getID(context, "iv_option"));
				oldPwdOption.setVisibility(View.VISIBLE);
				oldPwdOption.setImageResource(UIManager.getDrawable(context, "ic_password_enable"));
				oldPwdOption.setTag("2");
				oldPwdOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orginPwd = mPwdCodeEdit.getText().toString().trim();
						int enable = UIManager.getDrawable(context, "ic_password_enable");
						int disable = UIManager.getDrawable(context, "ic_password_disable");
						if (oldPwdOption.getTag().equals("2")) {
							mPwdCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

							oldPwdOption.setImageDrawable(context.getResources().getDrawable(disable));
							oldPwdOption.setTag("1");
						} else {
							mPwdCodeEdit.setInputType(
									InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							oldPwdOption.setImageDrawable(context.getResources().getDrawable(enable));
							oldPwdOption.setTag("2");
						}
						// Changing the input type can move the cursor, so focus is taken back and
						// the cursor set to the end of the trimmed text.
						mPwdCodeEdit.requestFocus();
						mPwdCodeEdit.setSelection(orginPwd.length());
					}
				});
				final View newPwd = view.findViewById(UIManager.getID(context, "item_password"));
				final ImageView newPwdOption = newPwd.findViewById(UIManager.getID(context, "iv_option"));
				newPwdOption.setVisibility(View.VISIBLE);
				newPwdOption.setImageResource(UIManager.getDrawable(context, "ic_password_enable"));
				newPwdOption.setTag("2");
				newPwdOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orginPwd = mPasswordEdit.getText().toString().trim();
						int enable = UIManager.getDrawable(context, "ic_password_enable");
						int disable = UIManager.getDrawable(context, "ic_password_disable");
						if (newPwdOption.getTag().equals("2")) {
							mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

							newPwdOption.setImageDrawable(context.getResources().getDrawable(disable));
							newPwdOption.setTag("1");
						} else {
							mPasswordEdit.setInputType(
									InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPwdOption.setImageDrawable(context.getResources().getDrawable(enable));
							newPwdOption.setTag("2");
						}
						mPasswordEdit.requestFocus();
						mPasswordEdit.setSelection(orginPwd.length());
					}
				});
				final View newPwd2 = view.findViewById(UIManager.getID(context, "item_password2"));
				final ImageView newPwd2Option = newPwd2.findViewById(UIManager.getID(context, "iv_option"));
				newPwd2Option.setVisibility(View.VISIBLE);
				newPwd2Option.setImageResource(UIManager.getDrawable(context, "ic_password_enable"));
				newPwd2Option.setTag("2");
				newPwd2Option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orginPwd = mPasswordEdit2.getText().toString().trim();
						int enable = UIManager.getDrawable(context, "ic_password_enable");
						int disable = UIManager.getDrawable(context, "ic_password_disable");
						if (newPwd2Option.getTag().equals("2")) {
							mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

							newPwd2Option.setImageDrawable(context.getResources().getDrawable(disable));
							newPwd2Option.setTag("1");
						} else {
							mPasswordEdit2.setInputType(
									InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPwd2Option.setImageDrawable(context.getResources().getDrawable(enable));
							newPwd2Option.setTag("2");
						}
						mPasswordEdit2.requestFocus();
						mPasswordEdit2.setSelection(orginPwd.length());
					}
				});
			}
		});
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().pop(context);
			}
		});
		retDialog.setSubmitText("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseUtil.isFastClick()){
					return;
				}
				PhoneUtil.hideSoftInput(context, mPasswordEdit2);
				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("type", "submit");
				// The mode is chosen again from phoneNum, matching the branch that bound the
				// fields: old-password mode sends account and oldpwd, code mode sends phoneNum and
				// code. The code is not checked for blank here.
				if (TextUtils.isEmpty(phoneNum)) {
					final String account = mPwdPhoneNumEdit.getText().toString().trim();
					String oldPwd = mPwdCodeEdit.getText().toString().trim();
					if (TextUtils.isEmpty(oldPwd)) {
						ToastUtils.show(context, "请输入密码");
						return;
					}
					retMap.put("account", account);
					retMap.put("oldpwd", oldPwd);
				} else {
					final String btnCode = mCodeEdit.getText().toString().trim();
					retMap.put("phoneNum", phoneNum);
					retMap.put("code", btnCode);
				}
				// Checks run in order and stop at the first failure, e.g. "abc12" stops at the
				// length check (5 < 6) before any character rule runs. A password passes only if
				// it is 6 to 16 characters, passes checkPwd_1 and checkPwd, and matches the repeat
				// field.
				final String pwd = mPasswordEdit.getText().toString().trim();
				String pwd2 = mPasswordEdit2.getText().toString().trim();
				if(TextUtils.isEmpty(pwd)){
					ToastUtils.show(context, "请输入新密码");
					return;
				}
				if(pwd.length()<6){
					ToastUtils.show(context, "密码长度至少6位");
					return;
				}
				if(pwd.length()>16){
					ToastUtils.show(context, "密码长度不能超过16位");
					return ;
				}
				if(!PreCheck.checkPwd_1(pwd) ){
					ToastUtils.show(context, "密码不能包含特殊字符");
					return;
				}
				if(!PreCheck.checkPwd(pwd)){
					ToastUtils.show(context, "密码至少包含数字、字母及标点符号中的2种");
					return ;
				}
				if(PreCheck.isAnyBlank(pwd2)){
					ToastUtils.show(context, "请再次输入新密码");
					return ;
				}
				if(!pwd.equals(pwd2)){
					ToastUtils.show(context, "两次输入的密码不同");
					return ;
				}
				retMap.put("newpwd", pwd);
				callable.call(retMap);
			}
		});
		return retDialog;
	}

	/**
	 * Generic phone plus code dialog; the parameters go straight to initCodeView when the sub-view
	 * is created. is_phone both shows the agreement checkbox and makes acceptance required on
	 * submit.
	 */
	public CommonScaleDialog createPhoneAndCodeDialog(final Activity context, final String title,
			final String hint, final String phone, final boolean is_phone, final long countDownTime,
			final Callable<Map<String, String>> callable) {
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("phone_and_code", true);
		retDialog.setTitle(title);

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View subView, int action) {
				initCodeView(context, subView, action, title, hint, phone, is_phone,countDownTime,
						callable);
			}
		});
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back cancels the countdown before popping so the timer stops updating the button
				// of a closed dialog.
				stopTimer();
				DialogStack.getInstance().pop(context);
			}
		});
		// The "having trouble" link is added only when a customer-service ID exists.
		if(!TextUtils.isEmpty(SmallManager.getInstance().getCustomerService())){
			retDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseUtil.isFastClick()){
						return;
					}
					BaseUtil.startQQ(context,SmallManager.getInstance().getCustomerService());
				}
			});
		}

		retDialog.setSubmitText("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseUtil.isFastClick()){
					return;
				}
				// The submit map never has a type key. It has phoneNum only when the user typed
				// the number (phone ""); with a given or null phone, the caller must already know
				// the number.
				String phoneNum = null;
				HashMap<String, String> retMap = new HashMap<String, String>();
				final String btnCode = mCodeEdit.getText().toString().trim();
				if ("".equals(phone)) {
					phoneNum = mPhoneNumEdit.getText().toString().trim();
					if ("绑定用户通行证账号".equals(title)) {
						if (TextUtils.isEmpty(phoneNum)) {
							ToastUtils.show(context, "请输入需要绑定的账号");
							return;
						}
					} else {
						if(!PreCheck.isPhoneNum(phoneNum)) {
							ToastUtils.show(context, "请输入正确的手机号码");
							return;
						}
					}
					retMap.put("phoneNum", phoneNum);
				}
				// The code is checked before the agreement, so an empty code wins over a missing
				// agreement when both are wrong.
				if(PreCheck.isAnyBlank(btnCode)){
					ToastUtils.show(context, "请输入验证码");
					return;
				}
				retMap.put("code", btnCode);
				if (is_phone && !mIsAgreement) {
					final String strOriginal = "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》";
					ToastUtils.show(context, strOriginal);
					return;
				}
				callable.call(retMap);
			}
		});
		return retDialog;
	}

	/**
	 * Registration: new account name plus a new password entered twice. A valid form produces a
	 * map with type "submit", account and pwd; the key is pwd here, newpwd in the password dialog.
	 */
	public CommonScaleDialog createRegiteredDialog(final Activity context, String title,
			final Callable<Map<String, String>> callable) {
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("regist_layout", true);
		retDialog.setTitle(title);

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int arg1) {
				mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(context, view, "请输入您的账号", "item_username");
				// 账号只允许输入字母和数字
				mPwdPhoneNumEdit.setFilters(new InputFilter[]{
						new InputFilter() {
							@Override
							public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
								// A deletion has start == end and passes unchanged. Any insertion
								// must be all letters and digits or it is dropped whole by
								// returning "": pasting "ab_1" adds nothing, typing "a" is kept.
								if (start < end) {
									if (!Pattern.matches("^[A-Za-z0-9]+$", source.toString())) {
										return "";
									}
								}
								return null;
							}
						}
				});

				mPasswordEdit = CommonViewUtil.setCommonEdit(context, view, "请输入新密码", "item_password");
				mPasswordEdit2 = CommonViewUtil.setCommonEdit(context, view, "请再次输入新密码", "item_password2");
				final View newPwd = view.findViewById(UIManager.getID(context, "item_password"));
				final ImageView newPwdOption = newPwd.findViewById(UIManager.getID(context, "iv_option"));
				newPwdOption.setVisibility(View.VISIBLE);
				newPwdOption.setImageResource(UIManager.getDrawable(context, "ic_password_enable"));
				newPwdOption.setTag("2");
				newPwdOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orginPwd = mPasswordEdit.getText().toString().trim();
						int enable = UIManager.getDrawable(context, "ic_password_enable");
						int disable = UIManager.getDrawable(context, "ic_password_disable");
						if (newPwdOption.getTag().equals("2")) {
							mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

							newPwdOption.setImageDrawable(context.getResources().getDrawable(disable));
							newPwdOption.setTag("1");
						} else {
							mPasswordEdit.setInputType(
									InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPwdOption.setImageDrawable(context.getResources().getDrawable(enable));
							newPwdOption.setTag("2");
						}
						mPasswordEdit.requestFocus();
						mPasswordEdit.setSelection(orginPwd.length());
					}
				});
				final View newPwd2 = view.findViewById(UIManager.getID(context, "item_password2"));
				final ImageView newPwd2Option = newPwd2.findViewById(UIManager.getID(context, "iv_option"));
				newPwd2Option.setVisibility(View.VISIBLE);
				newPwd2Option.setImageResource(UIManager.getDrawable(context, "ic_password_enable"));
				newPwd2Option.setTag("2");
				newPwd2Option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String orginPwd = mPasswordEdit2.getText().toString().trim();
						int enable = UIManager.getDrawable(context, "ic_password_enable");
						int disable = UIManager.getDrawable(context, "ic_password_disable");
						if (newPwd2Option.getTag().equals("2")) {
							mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

							newPwd2Option.setImageDrawable(context.getResources().getDrawable(disable));
							newPwd2Option.setTag("1");
						} else {
							mPasswordEdit2.setInputType(
									InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPwd2Option.setImageDrawable(context.getResources().getDrawable(enable));
							newPwd2Option.setTag("2");
						}
						mPasswordEdit2.requestFocus();
						mPasswordEdit2.setSelection(orginPwd.length());
					}
				});
			}
		});
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().pop(context);
			}
		});
		retDialog.setSubmitText("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseUtil.isFastClick()){
					return;
				}
				PhoneUtil.hideSoftInput(context, mPasswordEdit2);
				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("type", "submit");
				final String account = mPwdPhoneNumEdit.getText().toString().trim();
				if(TextUtils.isEmpty(account)){
					ToastUtils.show(context, "请输入账号");
					return;
				}
				// The account must be at least 6 characters; no upper limit is checked. Password
				// rules then run in the same order as in createPasswordDialog.
				if(account.length()<6){
					ToastUtils.show(context, "账号长度至少6位");
					return;
				}
				retMap.put("account", account);
				final String pwd = mPasswordEdit.getText().toString().trim();
				String pwd2 = mPasswordEdit2.getText().toString().trim();
				if(TextUtils.isEmpty(pwd)){
					ToastUtils.show(context, "请输入新密码");
					return;
				}
				if(pwd.length()<6){
					ToastUtils.show(context, "密码长度至少6位");
					return;
				}
				if(pwd.length()>16){
					ToastUtils.show(context, "密码长度不能超过16位");
					return ;
				}
				if(!PreCheck.checkPwd_1(pwd)){
					ToastUtils.show(context, "密码不能包含特殊字符");
					return;
				}
				if(!PreCheck.checkPwd(pwd)){
					ToastUtils.show(context, "密码至少包含数字、字母及标点符号中的2种");
					return ;
				}
				if(PreCheck.isAnyBlank(pwd2)){
					ToastUtils.show(context, "请再次输入新密码");
					return ;
				}
				if(!pwd.equals(pwd2)){
					ToastUtils.show(context, "两次输入的密码不同");
					return ;
				}
				retMap.put("pwd", pwd);
				callable.call(retMap);
			}
		});
		return retDialog;
	}

	/**
	 * Feedback dialog reusing the login layout: the username field becomes a multi-line text box
	 * and the password row, bottom text and login button are hidden.
	 */
	public CommonScaleDialog createUpload(final Activity context,
																 final Callable<Map<String, String>> callable) {
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("login_panel", true);
		retDialog.setTitle("提交反馈");

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int arg1) {
				mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(context, view, "请输入您的反馈", "item_username");
				mPwdPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				View account = view.findViewById(UIManager.getID(context, "item_username"));
				ImageView userImg = account.findViewById(UIManager.getID(context, "iv_icon"));
				userImg.setVisibility(View.GONE);
				CommonViewUtil.setViewVisibility(context,view,"item_password",View.GONE);
				CommonViewUtil.setViewVisibility(context,view,"login_index_bottom_text",View.GONE);
				CommonViewUtil.setViewVisibility(context,view,"btn_login",View.GONE);
			}
		});
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().pop(context);
			}
		});
		retDialog.setSubmitText("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseUtil.isFastClick()){
					return;
				}
				PhoneUtil.hideSoftInput(context, v);
				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("type", "submit");
				final String feedback = mPwdPhoneNumEdit.getText().toString().trim();
				if(TextUtils.isEmpty(feedback)){
					ToastUtils.show(context, "请输入反馈内容");
					return;
				}
				// The feedback text goes under the "account" key, the key the shared field uses in
				// the other dialogs.
				retMap.put("account", feedback);
				callable.call(retMap);
			}
		});
		return retDialog;
	}
	
	


	/**
	 * Shows the remaining play time for today from userInfo.getLimit() in seconds. Confirm clears
	 * the whole dialog stack, not just this dialog.
	 */
	public CommonScaleDialog createTimeLeftTipDialog(final Activity context, UserInfo userInfo) {
		final Long limitSeconds = userInfo.getLimit();
		final CommonScaleDialog retDialog = new CommonScaleDialog(context);
		retDialog.setSubContentView("common_text_tip", true);
		retDialog.setTitle("温馨提示");

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int arg1) {
				TextView tip1 = view.findViewById(UIManager.getID(context, "text_tip1"));
				TextView tip2 = view.findViewById(UIManager.getID(context, "text_tip2"));
				// Minutes use integer division, e.g. 3725 seconds gives 62. A limit of zero or
				// less hides the first line.
				if (limitSeconds > 0) {
					String str1 = "您今日的剩余游戏时长还有" + limitSeconds / 60 + "分钟";
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str1);
					// The red span runs from index 10 to the end. The fixed prefix is twelve
					// characters, so its last two characters, the minutes and the unit are red.
					spannableStringBuilder.setSpan(
							new ForegroundColorSpan(
									context.getResources().getColor(UIManager.getColor(context, "text_red"))),
							10, str1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					tip1.setText(spannableStringBuilder);
				} else {
					tip1.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty("")) {
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
					spannableStringBuilder.setSpan(
							new ForegroundColorSpan(
									context.getResources().getColor(UIManager.getColor(context, "text_red"))),
							10, 0, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					tip2.setText(spannableStringBuilder);
				} else {
					tip2.setVisibility(View.GONE);
				}
			}
		});
		retDialog.setSubmitText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().clear();
			}
		});
		return retDialog;
	}

	/**
	 * Starts the countdown with the 120-second default.
	 */
	public void setCodeBtnCountDown(final Activity context) {
		setCodeBtnCountDown(context,countDownTime);
	}

	/**
	 * Finds the code button through CommonViewUtil.getCodeBtn, disables it and starts a new timer.
	 * mTimer is reassigned without cancelling an earlier timer; reGetCode calls stopTimer first so
	 * only one timer drives the button.
	 */
	public void setCodeBtnCountDown(final Activity context,long countDownTime) {
		final Button codeBtn = CommonViewUtil.getCodeBtn();
		codeBtn.setEnabled(false);
		mTimer = getCountDownTimer(context, codeBtn,countDownTime);
		mTimer.start();
	}
	
	/**
	 * Same as setCodeBtnCountDown but for a button the caller supplies.
	 */
	public void setCodeCountDown(final Activity context, Button btn, long countDownTime) {
		btn.setEnabled(false);
		mTimer = getCountDownTimer(context, btn, countDownTime);
		mTimer.start();
	}

	/**
	 * Cancels the latest timer only; the button stays in whatever state that timer last set.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	/**
	 * Opens a QQ chat through an mqqwpa URI with ACTION_VIEW. An empty ID returns early; any
	 * exception, such as no app handling the URI, is printed and ignored.
	 */
	protected void startQQ(Activity acticity, String QQ) {
		try {
			if (QQ.equals("")) {
				return;
			}
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
			acticity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 压缩文件和文件夹
	 * 
	 * @param srcFileString
	 *            要压缩的文件或文件夹
	 * @param zipFileString
	 *            生成的zip路径（不含.zip后缀）
	 * @return 生成的zip文件路径
	 */
	public static String ZipFolder(String srcFileString, String zipFileString) {
		// 创建Zip包
		ZipOutputStream outZip = null;
		try {
			// The archive is always written to zipFileString plus ".zip", e.g. "/sd/log" becomes
			// "/sd/log.zip".
			outZip = new ZipOutputStream(new FileOutputStream(new File(zipFileString + ".zip")));
			// 创建文件
			File file = new File(srcFileString);
			// 压缩文件
			ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
			// 完成和关闭
			outZip.finish();
			outZip.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outZip != null) {
				try {
					outZip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The path is returned even if zipping failed, because exceptions are only printed.
		return zipFileString + ".zip";
	}

	/**
	 * 压缩文件，文件夹则递归压缩其子文件
	 */
	private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) {
		// Writes one file as an entry or walks a folder depth-first. folderString stays the same
		// parent prefix through the recursion while fileString grows into the entry path.
		if (zipOutputSteam == null)
			return;
		try {
			File file = new File(folderString + fileString);
			if (file.isFile()) {
				ZipEntry zipEntry = new ZipEntry(fileString);
				FileInputStream inputStream = new FileInputStream(file);
				try {
					zipOutputSteam.putNextEntry(zipEntry);
					int len;
					// Copies in 4096-byte blocks until read returns -1; the finally closes the
					// input file even if a write fails.
					byte[] buffer = new byte[4096];
					while ((len = inputStream.read(buffer)) != -1) {
						zipOutputSteam.write(buffer, 0, len);
					}
					zipOutputSteam.closeEntry();
				} finally {
					inputStream.close();
				}
			} else {
				// 文件夹
				String fileList[] = file.list();
				// 没有子文件则写入空目录
				if (fileList.length <= 0) {
					// An empty folder becomes a directory entry ending in the platform separator
					// so it is still in the archive.
					ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
					zipOutputSteam.putNextEntry(zipEntry);
					zipOutputSteam.closeEntry();
				}
				// 子文件和递归
				for (int i = 0; i < fileList.length; i++) {
					// Children use "/" as separator in entry names and in the path rebuilt as
					// folderString + fileString.
					ZipFiles(folderString, fileString + "/" + fileList[i], zipOutputSteam);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests a verification code of the given type ("reset" or "bind" from the help center). The
	 * progress tip is dismissed in both outcomes. On success any running countdown is stopped and
	 * a new 60 * 1000 ms (60-second) countdown starts on the code button; on failure the server
	 * message is shown.
	 */
	public void reGetCode(final Activity context,final String mobile,String type){
		ProgressUtil.showTip(context, "");
		new LoginModel().getCode(mobile,type,new LoginModel.GetCodeCallBack() {
			@Override
			public void result(int code, String msg) {

				if(code==1){
					getInstance().stopTimer();
					getInstance().setCodeBtnCountDown(context,60*1000);
				}else{
					ToastUtils.show(context,msg);
				}
				ProgressUtil.dismiss();
			}
		});
	}

	/**
	 * Builds the deletion dialog and pushes it onto the shared stack.
	 */
	private void pushToDeleteAccountDialog(Activity activity) {
		CommonScaleDialog dialog = createDeleteAccountDialog(activity);
		DialogStack.getInstance().push(dialog, activity);
	}
	/**
	 * Account deletion: needs the policy checkbox, a real name and a valid ID card number. On
	 * success the stack is cleared and the user logged out.
	 */
	public CommonScaleDialog createDeleteAccountDialog(final Activity activity) {
		deleteAccountAgreement = false;
		final CommonScaleDialog retDialog = new CommonScaleDialog(activity);
		retDialog.setSubContentView("zzl_delete_account", true);
		retDialog.setTitle("账号注销");

		retDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			@Override
			public void setSubViewAction(View view, int action) {
				deleteAccountUserEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
				deleteAccountIDEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
				final ImageView agreementImgView = view.findViewById(UIManager.getID(activity, "agreement_btn"));
				// The icon is set from the flag just reset to false, so the dialog always opens
				// unchecked.
				agreementImgView.setImageResource(UIManager.getDrawable(activity,
						deleteAccountAgreement ? "ic_check_click" : "ic_check_normal"));
				TextView protocolText = view.findViewById(UIManager.getID(activity, "protocol_text"));
				agreementImgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteAccountAgreement = !deleteAccountAgreement;
						String id = deleteAccountAgreement ? "ic_check_click" : "ic_check_normal";
						agreementImgView.setImageResource(UIManager.getDrawable(activity, id));
					}
				});
				protocolText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(BaseUtil.isFastClick()){
							return;
						}
						PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
						dialog.show(false,4,null);
					}
				});
			}
		});
		retDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogStack.getInstance().pop(activity);
			}
		});
		retDialog.setSubmitText("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseUtil.isFastClick()){
					return;
				}
				// Checks stop at the first failure: agreement, then name, then PreCheck.isIdCard
				// on the trimmed ID number.
				if(!deleteAccountAgreement){
					ToastUtils.show(activity,"请同意账号注销政策");
					return;
				}
				String reaName = deleteAccountUserEdit.getText().toString().trim();
				String idCard = deleteAccountIDEdit.getText().toString().trim();
				if(PreCheck.isAnyBlankOrNull(reaName )){
					ToastUtils.show(activity, "请输入真实姓名");
					return;
				}
				if(!PreCheck.isIdCard(idCard)){
					ToastUtils.show(activity, "请输入正确的身份证号码");
					return;
				}
				new LoginModel().cancelAccount(reaName, idCard, new LoginModel.CancelAccountCallBack() {
					@Override
					public void result(int code, String msg) {
						// Both outcomes show the server message; only code 1 clears the stack and
						// logs out.
						if(code==1){
							ToastUtils.show(activity, msg);
							DialogStack.getInstance().clear();
							INAPI.getInstance().logout(activity);
						}else {
							ToastUtils.show(activity, msg);
						}
					}
				});

			}
		});
		return retDialog;
	}
	private void pushToCouponCenter(Activity activity) {
		CouponCenterDialog dialog = createCouponCenterDialog(activity);
		Log.d("pushToCouponCenter", "DialogStack.getInstance().push");
		DialogStack.getInstance().push(dialog, activity);
	}

	/**
	 * Coupon center dialog built with its own class, not the shared sub-view listener pattern.
	 */
	public CouponCenterDialog createCouponCenterDialog(Activity activity) {
		CouponCenterDialog dialog = new CouponCenterDialog(activity);
		dialog.setSubContentView("", true);
		return dialog;
	}
	/**
	 * Fetches the menu config at most once: after a successful pull the flag on MenuManager makes
	 * later calls return at once. A failed request leaves the flag unset, so the next help center
	 * opening tries again.
	 */
	private void requestMenu() {
		if(MenuManager.getInstance().isHasPullFromServer()){
			return ;
		}
		CouponService.getInstance().requestMenu(new CouponService.CouponResultCallBack() {
			@Override
			public void result(int code, String msg, Object object) {
				Log.e("tag","配置订单返回："+object);
				if(code==1){
					// On code 1 the result object is used as a MenuEntity, and it replaces the
					// cached one before the rows are refreshed.
					MenuEntity menuEntity = (MenuEntity) object;
					MenuManager.getInstance().setMenuEntity(menuEntity);
					MenuManager.getInstance().setHasPullFromServer(true);
					// These rows belong to the last help center built; null checks cover a reply
					// that arrives before any help center was built.
					if (callCoupon != null) {
						callCoupon.setVisibility(MenuManager.getInstance().getMenuEntity().isCoupon()?View.VISIBLE:View.GONE);
					}
					if (userButton != null) {
						userButton.setVisibility(MenuManager.getInstance().getMenuEntity().isUser()?View.VISIBLE:View.GONE);
					}
					if (privacyButton != null) {
						privacyButton.setVisibility(MenuManager.getInstance().getMenuEntity().isPrivacy()?View.VISIBLE:View.GONE);
					}
				}
			}
		});
	}
}
