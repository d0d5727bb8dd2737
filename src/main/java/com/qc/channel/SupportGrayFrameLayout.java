/*
 * A FrameLayout that can draw itself and its children through a saturation filter, turning them
 * gray when mNeedGray is set. draw and dispatchDraw both route drawing into an offscreen layer
 * painted with mPaint, and setGrayStatus builds that paint's colour filter from mNeedGray.
 */
package com.qc.channel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SupportGrayFrameLayout extends FrameLayout {

    /**
     * Set to false by init. setGrayStatus must run after this flag changes, since mPaint holds
     * only the filter built from the last value.
     */
    private boolean mNeedGray;
    private final Paint mPaint = new Paint();

    public SupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    public SupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mNeedGray = false;
        setGrayStatus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mNeedGray) {
            // saveLayer with null bounds covers the whole canvas; the children draw into that
            // layer, and restore composites it through mPaint's filter.
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (mNeedGray) {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Saturation 0 removes all colour and 1 leaves colours unchanged, so with mNeedGray false the
     * filter changes nothing.
     */
    public void setGrayStatus() {
        ColorMatrix cm = new ColorMatrix();
        if (mNeedGray) {
            // 0为灰色，1为原色
            cm.setSaturation(0);
        } else {
            cm.setSaturation(1);
        }
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(f);
    }

}
