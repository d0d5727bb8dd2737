/*
 * A FrameLayout that can draw itself and its children through an off-screen layer whose paint
 * carries a saturation color filter, which turns the content gray while mNeedGray is true. init
 * clears mNeedGray and builds the matching filter, so while the flag is false both draw paths go
 * straight to the superclass.
 */
package com.qc.qcloginsdk.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SupportGrayFrameLayout extends FrameLayout{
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
            // saveLayer with mPaint composites everything drawn until restore through the paint's
            // color filter; a saturation of 0 strips all color, giving grayscale.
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
     * Call this after changing mNeedGray so the filter matches the flag; a saturation of 1 leaves
     * colors unchanged.
     */
    public void setGrayStatus() {
        ColorMatrix cm = new ColorMatrix();
        if (mNeedGray) {
            cm.setSaturation(0);
        } else {
            cm.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(filter);
    }
}
