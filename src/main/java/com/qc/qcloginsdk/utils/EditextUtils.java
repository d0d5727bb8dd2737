package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditextUtils {

    /**
     * Watches a password field: characters that PreCheck.checkPwd_1 does not allow are removed as
     * soon as they are typed or pasted, with a toast. Length and mix rules stay with the submit
     * checks.
     */
    public static void setEdiTextOnTextChanged(final Activity activity, final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (TextUtils.isEmpty(text) || PreCheck.checkPwd_1(text)) {
                    return;
                }
                StringBuilder allowed = new StringBuilder();
                for (int i = 0; i < text.length(); i++) {
                    String c = String.valueOf(text.charAt(i));
                    if (PreCheck.checkPwd_1(c)) {
                        allowed.append(c);
                    }
                }
                // Setting the filtered text calls this watcher again, and then it passes.
                editText.setText(allowed.toString());
                editText.setSelection(allowed.length());
                ToastUtils.show(activity, "密码不能包含特殊字符");
            }
        });
    }
}
