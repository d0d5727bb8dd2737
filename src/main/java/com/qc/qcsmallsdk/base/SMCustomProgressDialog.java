/*
 * Modal progress dialog whose style, layout and message view are looked up by name through
 * UIManager, with an optional message line.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

/**
 * 自定义dialog<br>
 */
public class SMCustomProgressDialog extends android.app.Dialog{

	private final TextView tvMessage;
	private Context mContext;

	public SMCustomProgressDialog(Context context) {
		super(context, UIManager.getStyle(context, "SMCustomProgressDialog"));
		// The layout is inflated without a parent and added to fill the dialog window.
		View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "dialog_custom_progress"), null);
		tvMessage = view.findViewById(UIManager.getID(context,"tv_message"));
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SMCustomProgressDialog setMessage(String message){
		// Null or empty text hides the message view; otherwise it is shown with the text. Returns
		// this so calls can be chained.
		if(!TextUtils.isEmpty(message)) {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(message);
		} else {
			tvMessage.setVisibility(View.GONE);
		}
		return this;
	}
	
}
