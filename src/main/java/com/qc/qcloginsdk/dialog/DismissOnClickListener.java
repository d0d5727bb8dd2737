/*
 * Click listener that closes the PreLoginTipDialog passed to it, whatever view is clicked.
 */
package com.qc.qcloginsdk.dialog;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {

    final PreLoginTipDialog outer;



    DismissOnClickListener(final PreLoginTipDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.dismiss();
    }
}
