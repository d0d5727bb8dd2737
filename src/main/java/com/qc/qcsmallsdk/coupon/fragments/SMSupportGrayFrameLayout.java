/*
 * A FrameLayout that can render itself and its children through a color-matrix paint. When
 * mNeedGray is true, draw and dispatchDraw paint into an offscreen layer whose paint has
 * saturation 0, which turns the output gray. init sets the flag to false and builds a saturation-1
 * filter, so drawing goes straight through to super until the flag is changed.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout 用于支持整个root layout 置灰
 */

public class SMSupportGrayFrameLayout extends FrameLayout {
    private final Paint mPaint = new Paint();
    private boolean mNeedGray;// 是否需要置灰

    public SMSupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    public SMSupportGrayFrameLayout(Context context, AttributeSet attrs) {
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
            // Content drawn between saveLayer and restore lands in an offscreen buffer. restore
            // composites it back through mPaint, which is where the color filter applies.
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        }else{
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mNeedGray) {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        }else {
            super.draw(canvas);
        }
    }

    /**
     * 根据 mNeedGray 设置画笔的饱和度
     */
    public void setGrayStatus() {
        // Saturation 0 maps colors to gray and 1 leaves them unchanged. The filter is built only
        // here, so this must be called again after mNeedGray changes.
        ColorMatrix cm = new ColorMatrix();
        if(mNeedGray)
            cm.setSaturation(0);
        else
            cm.setSaturation(1);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }
}
