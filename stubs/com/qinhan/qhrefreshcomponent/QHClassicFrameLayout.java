// Stand-in for the qinhan pull-to-refresh component (outside code, not on a registry).
// The classic look: a line of text above the content tells the pull state.
package com.qinhan.qhrefreshcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class QHClassicFrameLayout extends QHFrameLayout {

    private TextView header;

    public QHClassicFrameLayout(Context context) {
        this(context, null);
    }

    public QHClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QHClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    protected boolean isHeader(View view) {
        return view == header;
    }

    @Override
    protected void onPull(int offset, boolean overRefreshOffset) {
        if (header == null) {
            return;
        }
        header.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        header.setText(overRefreshOffset ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        if (header == null) {
            return;
        }
        if (refreshing) {
            header.setText("正在刷新...");
            header.setVisibility(View.VISIBLE);
        } else {
            header.setText("");
            header.setVisibility(View.GONE);
        }
    }
}
