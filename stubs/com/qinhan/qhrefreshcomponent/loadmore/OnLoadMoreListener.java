// Stand-in for the qinhan pull-to-refresh component (outside code, not on a registry).
// Called when the list of a QHFrameLayout is scrolled to its end and loading more is enabled.
package com.qinhan.qhrefreshcomponent.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
