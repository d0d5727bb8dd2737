/*
 * Builds a ViewPager inside a RelativeLayout when constructed; setAdapter then gives the pager an
 * anonymous PagerAdapter. The adapter serves three ImageView pages built up front, each as wide as
 * its parent and 360 pixels tall. Pages are added to the pager in instantiateItem, removed in
 * destroyItem, and matched to their keys by identity.
 */
package com.qc.qcsmallsdk.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView {

    private final Context context;
    private ViewPager viewPager;
    private ViewGroup contentView;

    public BannerView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        viewPager = new ViewPager(context);
        // The pager and its RelativeLayout container both wrap their content.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        contentView = new RelativeLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        contentView.addView(viewPager);
    }

    public void setAdapter(List<String> imgs) {
        final List<View> views = new ArrayList<>();
        // All three page views are created once and reused, so a page the pager shows again is the
        // same instance that destroyItem removed earlier.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(context);
            // The 360 is in raw pixels, because LayoutParams sizes are pixel values.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
            views.add(imageView);
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the size of the prebuilt list, which is 3.
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view to the container and returns it as the page key, which
                // isFromObject matches by identity.
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view that instantiateItem returned, so removing it takes that
                // page out of the container.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }
}
