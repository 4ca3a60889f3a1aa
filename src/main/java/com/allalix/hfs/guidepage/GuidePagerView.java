/*
 * Hosts a ViewPager, inflated from guide_page_layout into this FrameLayout, whose pages are
 * prebuilt View objects rather than fragments. A caller builds the views, for example with
 * ChildFactory, and passes them to setAdapter, which copies them into pageViews and attaches
 * GuideViewPagerAdapter. updatePages later swaps in a new list and refreshes the pager. switchPage
 * and setCurrentItem go straight to the inner ViewPager.
 */
package com.allalix.hfs.guidepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerView extends FrameLayout {

    /**
     * Set by inflateLayout during construction, so it is non-null for every method called after
     * either constructor.
     */
    public ViewPager viewPager;

    /**
     * Page list shown by the adapter; setAdapter refills it in place, while updatePages replaces
     * it and hands the same list to the adapter.
     */
    public List<View> pageViews;
    public GuideViewPagerAdapter adapter;

    public GuidePagerView(@NonNull Context context) {
        this(context, null);
    }

    public GuidePagerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public final void inflateLayout(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Passing this with attachToRoot true adds the layout's views as children of this
        // FrameLayout and returns this view, so the lookup below searches those new children.
        View contentView = inflater.inflate(R.layout.guide_page_layout, this, true);
        viewPager = contentView.findViewById(R.id.viewpager);
    }


    /**
     * Does nothing until bindAdapter has created the adapter, or when views is null. Otherwise the
     * view and the adapter both take views as their list, and because getItemPosition returns
     * POSITION_NONE the notify call rebuilds every page.
     */
    public void updatePages(List<View> views) {
        if (adapter != null && views != null) {
            this.pageViews = views;
            adapter.setViews(pageViews);
            adapter.notifyDataSetChanged();
        }
    }

    public void switchPage(int index, boolean smooth) {
        viewPager.setCurrentItem(index, smooth);
    }

    /**
     * Creates the adapter only on first use, from the current pageViews, then attaches it; later
     * calls reuse the same adapter and the list it already holds.
     */
    public final void bindAdapter() {
        if (adapter == null) {
            adapter = new GuideViewPagerAdapter(pageViews);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Clears and refills pageViews in place instead of replacing it, so an adapter that already
     * holds this list sees the new contents; a null or empty viewsData leaves it empty. Attaching
     * the adapter again through bindAdapter makes the ViewPager rebuild its pages.
     */
    public void setAdapter(List<View> viewsData) {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }
        if (viewsData != null && viewsData.size() > 0) {
            pageViews.addAll(viewsData);
        }
        bindAdapter();
    }

    /**
     * Same as switchPage, except that ViewPager decides whether to animate.
     */
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Helpers that turn layout resource ids or existing views into the List<View> expected by
     * setAdapter and updatePages; a null argument yields an empty list.
     */
    public static class ChildFactory {

        public List<View> createViews(Context ctx, int... resIds) {
            List<View> views = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(ctx);
            if (resIds != null) {
                for (int i = 0; i < resIds.length; i++) {
                    int resId = resIds[i];
                    // Inflated without a parent, so each page has none yet and instantiateItem can
                    // add it to the pager; a view already inside another parent could not be
                    // added.
                    View v = inflater.inflate(resId, null, false);
                    views.add(v);
                }
            }
            return views;
        }

        public List<View> wrapViews(View... views) {
            List<View> viewList = new ArrayList<>();
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    viewList.add(views[i]);
                }
            }
            return viewList;
        }
    }

    public class GuideViewPagerAdapter extends PagerAdapter {

        public List<View> views;

        public GuideViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Only replaces the list reference; notifyDataSetChanged must follow, as updatePages does.
         */
        public void setViews(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0,
                                        @NonNull Object arg1) {
            // instantiateItem returns the view itself as the page key, so comparing identities is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            // The View object stays in views, so instantiateItem can add it back when the user
            // returns to this position.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container,
                                      int position) {
            // Adds the existing view instead of inflating a new one, so each list entry must be a
            // distinct View with no parent.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as gone on each data change, so notifyDataSetChanged destroys and
            // re-instantiates all current pages and a replaced list takes effect instead of stale
            // views.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
