/*
 * Coupon notice dialog built on BaseDialog with a 0.6 scale. The type given at construction sets
 * the content. "login" shows a fixed notice with one confirm button that only closes the dialog.
 * "pay" shows the remaining coupon balance with use and refuse buttons, which report NO_USE_COUPON
 * or USE_COUPON through the ICallBack set by setClickCallBack and then close the dialog.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;

public class CouponMsgDialog extends BaseDialog {

	private Activity mActivity;
	private TextView tvContent;
	private Button btnAgree;
	private Button btnRefuse;
	private Button btnUse;
	private LinearLayout llBtnCoupon;
	private String mType;

	public ICallBack mClickBack;

	public final static int NO_USE_COUPON = 1;
	public final static int USE_COUPON = 2;

	public CouponMsgDialog(Activity context, String type) {
		// The 0.6 scale drives BaseDialog's window sizing.
		super(context, 0.6f);
		this.mActivity = context;
		this.mType = type;
	}

	@Override
	protected void loadLayout() {
		super.setContentView(ResourceUtil.getLayoutId(mActivity, "coupon_msg"));

	}

	@Override
	protected void findViewById() {
		tvContent = findViewById(UIManager.getID(mActivity, "tv_coupon_msg"));
		btnAgree = findViewById(UIManager.getID(mActivity, "btn_query"));
		llBtnCoupon = findViewById(UIManager.getID(mActivity,
				"ll_btns_coupon"));
		btnRefuse = findViewById(UIManager.getID(mActivity,
				"btn_refuse_coupon"));
		btnUse = findViewById(UIManager.getID(mActivity, "btn_use_coupon"));

	}

	@Override
	protected void processLogic() {
		// type must not be null. Any value other than "login" or "pay" leaves the layout as
		// inflated.
		if (mType.equals("login")) {
			llBtnCoupon.setVisibility(View.GONE);
			btnAgree.setVisibility(View.VISIBLE);

			tvContent.setText("您在测试期间的充值费用已通过代金券返还到您的正式服服务额中,可在游戏内支付时抵扣,现有余额可在游戏的悬浮窗中查看，如有疑问请联系客服。");
		} else if (mType.equals("pay")) {
			llBtnCoupon.setVisibility(View.VISIBLE);
			btnAgree.setVisibility(View.GONE);
			// The remaining amount is divided by 100.0, so 1250 is shown as "余额：12.5元".
			tvContent.setText("余额：" + (double) (CouponUtils.getCouponInfo().getRemainAmount()/100.0) + "元");
			
		}

	}

	@Override
	protected void setListener() {
		btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The login confirm only closes the dialog and reports nothing.
				CouponMsgDialog.this.dismiss();
			}
		});
		btnRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mClickBack is not null-checked, so setClickCallBack must be called before the
				// pay buttons can be tapped.
				mClickBack.result(NO_USE_COUPON, null);
				CouponMsgDialog.this.dismiss();

			}
		});
		btnUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mClickBack.result(USE_COUPON, null);
				CouponMsgDialog.this.dismiss();

			}
		});
	}

	public void setClickCallBack(ICallBack clickBack) {
		this.mClickBack = clickBack;

	}
}
