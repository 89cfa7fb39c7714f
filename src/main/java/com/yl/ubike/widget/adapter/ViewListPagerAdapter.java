/*
 * Pages over a fixed list of views that already exist. instantiateItem adds the view at the given
 * position to the container and returns that view as its own key, and destroyItem removes it again
 * by position. A view can have only one parent, so the pager must destroy a page before the same
 * view is instantiated again.
 */
package com.yl.ubike.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> listViews) {
        this.views = listViews;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    public int getCount() {
        return views.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

}
