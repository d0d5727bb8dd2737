/*
 * DialogFragment for the loading indicator. Its content is inflated hidden and becomes visible
 * only through lazyShowDialog. Text from setText is stored and applied whenever the view exists.
 * The back key is swallowed and outside touches don't close it. It reports show and dismiss to an
 * OnDialogActionListener, which LoadingDialog uses to track its state.
 */
package com.qc.qcsmallsdk.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.res.UIManager;

public class LoadingDialogFragment extends DialogFragment {
    protected View contentView;
    private String hintContent;
    private TextView tvContent;

    private OnDialogActionListener onDialogActionListener;

    public static LoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String log) {
        SmallLog.show("LoadingDialogFragment", log);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style, with the theme resolved by name through UIManager.
        setStyle(DialogFragment.STYLE_NO_FRAME, UIManager.getStyle(getActivity(), BR.style.base_dialog));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(UIManager.getLayout(getActivity(), BR.layout.dialog_loading), container, false);
        // The content starts GONE, so the dialog window shows nothing until lazyShowDialog runs.
        contentView.setVisibility(View.GONE);

        initView();
        initDialog();
        return contentView;
    }

    public void lazyShowDialog() {
        // Before onCreateView, contentView is null and this call does nothing.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tvContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_content));
        // Applies any text that setText stored before the view was created.
        tvContent.setText(hintContent);
    }

    private void initDialog() {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consuming the back key's ACTION_DOWN keeps back from closing the dialog; every
                // other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setText(String text) {
        hintContent = text;

        // Before the view exists only hintContent is set; initView applies it later.
        if (tvContent != null) {
            tvContent.setText(hintContent);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            // The listener is not null-checked here. If super.show throws, the exception is
            // printed and onDialogShow is skipped, so the owner still sees the dialog as not
            // shown.
            onDialogActionListener.onDialogShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // With no Activity or one that is finishing, a plain dismiss is tried with its failure
        // caught. Otherwise dismissAllowingStateLoss works even after the state is saved.
        if (getActivity() == null || getActivity().isFinishing()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                showLog("can not normal close");
            }
        } else {
            showLog("dismiss loading");
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies the listener so LoadingDialog resets showState, however the dialog was closed.
        super.onDismiss(dialog);

        if (onDialogActionListener != null) {
            onDialogActionListener.onDialogDismiss();
        }
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }

    public interface OnDialogActionListener {
        void onDialogShow();
        void onDialogDismiss();
    }
}
