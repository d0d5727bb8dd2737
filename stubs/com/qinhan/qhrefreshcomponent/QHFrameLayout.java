// Stand-in for the qinhan pull-to-refresh component (outside code, not on a registry).
// A FrameLayout around one content view (e.g. a ListView). Pulling the content down from its top
// further than a threshold and releasing starts a refresh: the handler's onRefreshBegin runs and
// the content stays pulled until refreshComplete(). With loading more enabled, scrolling the list
// inside the content to its last item calls the OnLoadMoreListener once, until loadMoreComplete;
// loadMoreComplete(false) means there is nothing more to load.
package com.qinhan.qhrefreshcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.qinhan.qhrefreshcomponent.loadmore.OnLoadMoreListener;

public class QHFrameLayout extends FrameLayout {

    private static final float RESISTANCE = 2f;

    private QHDefaultHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private boolean refreshing;

    private final int touchSlop;
    private final int refreshOffset;
    private float downY;
    private boolean dragging;
    private float offset;

    public QHFrameLayout(Context context) {
        this(context, null);
    }

    public QHFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QHFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshOffset = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(QHDefaultHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            AbsListView list = findList(getContent());
            if (list != null) {
                list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                            tryLoadMore();
                        }
                    }
                });
            }
        }
    }

    /** Ends a load started by the listener; hasMore false stops further loads until a true. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    /** Ends a refresh: the content goes back to its place. */
    public void refreshComplete() {
        refreshing = false;
        moveContent(0);
    }

    private void tryLoadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    protected View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!isHeader(child)) {
                return child;
            }
        }
        return null;
    }

    /** Views of the frame itself that are not the content (none here; the classic layout has a header). */
    protected boolean isHeader(View view) {
        return false;
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private boolean canStartPull() {
        View content = getContent();
        return !refreshing && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, content);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && canStartPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canStartPull()) {
                    dragging = true;
                }
                if (dragging) {
                    moveContent(Math.max(0, (ev.getY() - downY) / RESISTANCE));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= refreshOffset) {
                        refreshing = true;
                        moveContent(refreshOffset);
                        onRefreshStateChanged(true);
                        ptrHandler.onRefreshBegin(this);
                    } else {
                        moveContent(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void moveContent(float to) {
        offset = to;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(to);
        }
        onPull((int) to, to >= refreshOffset);
        if (!refreshing && to == 0) {
            onRefreshStateChanged(false);
        }
    }

    /** Told how far the content is pulled and whether releasing now would refresh. */
    protected void onPull(int offset, boolean overRefreshOffset) {
    }

    /** Told when a refresh starts or the content is back at its place. */
    protected void onRefreshStateChanged(boolean refreshing) {
    }
}
