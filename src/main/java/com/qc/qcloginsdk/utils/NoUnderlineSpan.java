/*
 * Text carrying this span is drawn in the fixed color #92191E and without the underline that
 * UnderlineSpan would normally draw.
 */
package com.qc.qcloginsdk.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#92191E"));
        ds.setUnderlineText(false);
    }
}
