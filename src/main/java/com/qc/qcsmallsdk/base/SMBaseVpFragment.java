package com.qc.qcsmallsdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Fragment base for tabbed pages. lazyLoad() runs once the view exists and the page is visible
 * (not hidden, and visible to the user when it sits in a pager); it runs again only after the view
 * was destroyed and created anew.
 */
public abstract class SMBaseVpFragment extends Fragment {

    private boolean isViewCreated;
    private boolean isLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint() && !isHidden()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
