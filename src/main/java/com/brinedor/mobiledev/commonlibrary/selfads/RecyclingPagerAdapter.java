package com.brinedor.mobiledev.commonlibrary.selfads;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that keeps the page views the pager drops and hands one back to getView as
 * convertView, as a ListView adapter does. Subclasses give getCount and getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final List<View> scrapViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the page view for position. convertView is a dropped page to reuse, or null when
     * a new view must be made.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
