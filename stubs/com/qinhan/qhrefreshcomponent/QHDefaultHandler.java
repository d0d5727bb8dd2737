// Stand-in for the qinhan pull-to-refresh component (outside code, not on a registry).
// Decides whether a pull may start a refresh (by default when the content is at its top) and starts
// the refresh the caller implements.
package com.qinhan.qhrefreshcomponent;

import android.view.View;

public abstract class QHDefaultHandler {

    public boolean checkCanDoRefresh(QHFrameLayout frame, View content) {
        return content != null && !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(QHFrameLayout frame);
}
