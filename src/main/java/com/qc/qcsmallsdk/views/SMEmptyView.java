/*
 * Shows an empty state: the constructor puts a layout, found by name through UIManager, inside
 * this LinearLayout and keeps its message text, icon and refresh button. setMessage and
 * setImageView change the text and icon. A tap on the refresh button goes to whatever
 * RefreshBtnCallBack is registered at that moment, so the callback can be set or replaced at any
 * time after construction.
 */
package com.qc.qcsmallsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class SMEmptyView extends LinearLayout {
    private final TextView txtMessage;
    private final ImageView imgIconView;
    private final Button refreshBtn;
    private RefreshBtnCallBack refreshBtnCallBack;

    public SMEmptyView(Context context) {
        this(context, null);
    }

    public SMEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMEmptyView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With this view as root, inflate attaches the layout's children here and returns the
        // root, so parentView is this view and the lookups below search the inflated children.
        View parentView = inflate(context, UIManager.getLayout(context, "sm_empty"), this);
        txtMessage = parentView.findViewById(UIManager.getID(context, "txt_msg"));
        imgIconView = parentView.findViewById(UIManager.getID(context, "img_icon"));
        refreshBtn = parentView.findViewById(UIManager.getID(context, "btn_refresh"));
        initViewAction();
    }

    private void initViewAction() {
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time; if no callback was registered, a tap does
                // nothing.
                if(refreshBtnCallBack != null)refreshBtnCallBack.callback();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setMessage(String msg) {
        txtMessage.setText(msg);
    }

    /**
     * image is a drawable resource id, not a bitmap.
     */
    public void setImageView(int image) {
        imgIconView.setImageResource(image);
    }

    public void setRefreshBtnCallBack(RefreshBtnCallBack refreshBtnCallBack) {
        this.refreshBtnCallBack = refreshBtnCallBack;
    }

    public interface RefreshBtnCallBack{
        /**刷新回调方法*/
        void callback();
    }
}
