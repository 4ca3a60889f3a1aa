/*
 * Shows a horizontal strip of tabs inside a scroll view. Each Tab gets a FrameLayout cell in an
 * inner LinearLayout, holding either its custom view or a generated TextView coloured by the
 * selected state. selectedPosition holds the selection. selectTab updates it, flips each cell's
 * selected flag, notifies listeners, moves a linked ViewPager and scrolls the tab into view, and
 * onDraw paints the indicator under that cell. When a ViewPager is linked, page changes select
 * tabs, and an adapter swap or data change rebuilds every tab from the page titles.
 */
package com.allalix.yxdnaui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with an indicator under the selected one. Tabs scroll sideways
 * ({@link #MODE_SCROLLABLE}) or share the width ({@link #MODE_FIXED}); {@link #setupWithViewPager}
 * makes one tab per page and keeps tab and page in step.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * In scrollable mode cells wrap their content and the strip may be wider than the view. In
     * fixed mode, the default, cells get equal weight and share the width.
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /** Selection changes of a {@link TabLayout}. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: a text or a custom view, with an optional tag. */
    public static class Tab {
        /**
         * parent is set by newTab and addTab. select() does nothing without it, and
         * setCustomView(int) needs it.
         */
        private TabLayout parent;
        private CharSequence text;
        private Object tag;
        private View customView;
        /**
         * Holds the index in tabs, or -1 until the tab is added. Selection compares positions, not
         * Tab objects.
         */
        private int position = -1;
        /**
         * view and textView stay null until addTab binds the tab, and textView stays null while a
         * custom view is shown.
         */
        private FrameLayout view;
        private TextView textView;

        @NonNull
        public Tab setText(@Nullable CharSequence text) {
            this.text = text;
            // Before the tab is added there is no TextView yet; the stored text is shown once
            // bindTabView builds one.
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        @Nullable
        public CharSequence getText() {
            return text;
        }

        @NonNull
        public Tab setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        @Nullable
        public Object getTag() {
            return tag;
        }

        @NonNull
        public Tab setCustomView(@Nullable View view) {
            customView = view;
            // Rebinding happens only once the tab has a cell; before that, addTab picks up the
            // custom view.
            if (this.view != null) {
                parent.bindTabView(this);
            }
            return this;
        }

        @NonNull
        public Tab setCustomView(@LayoutRes int layoutResId) {
            // Inflates without attaching and uses parent's context, so the tab must come from
            // newTab or addTab first.
            return setCustomView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, this.view, false));
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }

        public boolean isSelected() {
            // True only while the layout's selected position equals this tab's position.
            return parent != null && parent.getSelectedTabPosition() == position;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int mode = MODE_FIXED;
    /**
     * -1 means no tab is selected.
     */
    private int selectedPosition = -1;
    private ColorStateList textColors;
    private ViewPager viewPager;
    /**
     * Kept so a later setupWithViewPager can remove it from the old pager.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the strip stretch to the full width, which the weighted cells of fixed
        // mode need in order to share it.
        setFillViewport(true);
        // Needed for onDraw to run, because this view group paints the indicator itself.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 2dp to pixels, for example 6 px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int selected = ContextCompat.getColor(context, R.color.c12);
        indicatorPaint.setColor(selected);
        // A ColorStateList uses the first state set that matches, and the empty set matches
        // anything, so the selected entry must come first.
        textColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selected, ContextCompat.getColor(context, R.color.b24)});
    }

    // ---- tabs ----

    @NonNull
    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    public void addTab(@NonNull Tab tab) {
        // Only the first tab added is selected automatically.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(@NonNull Tab tab, boolean setSelected) {
        tab.parent = this;
        // Positions run 0..n-1 because tabs are only appended and are cleared all together.
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view = new FrameLayout(getContext());
        // Clicks go through selectTab, so clicking the current tab reports a reselect.
        tab.view.setOnClickListener(v -> selectTab(tab));
        bindTabView(tab);
        // Layout params follow the mode at add time, and setTabMode replaces them later.
        strip.addView(tab.view, tabLayoutParams());
        if (setSelected) {
            selectTab(tab);
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // In fixed mode, for example, three cells with width 0 and weight 1 on a 360 px strip get
        // 120 px each.
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void bindTabView(Tab tab) {
        tab.view.removeAllViews();
        if (tab.customView != null) {
            // A view can have only one parent, so the custom view is detached from any earlier one
            // before being added.
            if (tab.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.customView.getParent()).removeView(tab.customView);
            }
            tab.textView = null;
            tab.view.addView(tab.customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            TextView text = new TextView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            text.setPadding(padding, 0, padding, 0);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(textColors);
            text.setText(tab.text);
            tab.textView = text;
            tab.view.addView(text, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // setSelected on the cell reaches its children, which is what switches the TextView to the
        // selected colour.
        tab.view.setSelected(tab.position == selectedPosition);
    }

    @Nullable
    public Tab getTabAt(int index) {
        // Any out-of-range index, including -1, gives null, which callers use to mean "no tab".
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        // Listeners and the ViewPager link are kept; tabs and selection reset without unselect
        // callbacks.
        selectedPosition = -1;
        invalidate();
    }

    /** Selects {@code tab}, tells the listeners and moves the linked ViewPager. */
    public void selectTab(@Nullable Tab tab) {
        int position = tab == null ? -1 : tab.position;
        // For a real tab at the same position, only reselect callbacks run. Selecting null while
        // nothing is selected does nothing.
        if (position == selectedPosition) {
            if (tab != null) {
                // Listeners are iterated over a copy, so a callback can add or remove listeners
                // without a ConcurrentModificationException.
                for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        // The old tab is read before selectedPosition changes, so onTabUnselected receives the
        // previously selected tab.
        Tab old = getTabAt(selectedPosition);
        selectedPosition = position;
        for (Tab t : tabs) {
            t.view.setSelected(t.position == position);
        }
        if (old != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabSelected(tab);
            }
            // The guard keeps a selection that came from a page change from setting the same page
            // again.
            if (viewPager != null && viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
            // Scrolling is posted so that it uses the cell's laid-out left edge and width.
            scrollToTab(tab);
        }
        // Redraws the indicator under the new cell.
        invalidate();
    }

    /** Scrolls the strip so that the tab at {@code position} shows; marks it selected when asked. */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            // An out-of-range position does nothing.
            return;
        }
        // Only the cells' selected look changes; selectedPosition, the listeners and the indicator
        // stay as they are.
        if (updateSelectedText) {
            for (Tab t : tabs) {
                t.view.setSelected(t.position == position);
            }
        }
        scrollToTab(tab);
    }

    private void scrollToTab(Tab tab) {
        post(() -> {
            if (tab.view != null) {
                // Centres the cell: with left 400, cell width 100 and view width 360, it scrolls
                // to 400 - 130 = 270. smoothScrollTo keeps the value within the scroll range.
                smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
            }
        });
    }

    // ---- appearance ----

    public void setTabMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        // Scrollable mode turns fillViewport off so that cells keep their wrapped widths.
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabLayoutParams());
        }
    }

    public int getTabMode() {
        return mode;
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        // The selected entry comes first for the same first-match reason; custom views are not
        // recoloured.
        textColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) {
            if (tab.textView != null) {
                tab.textView.setTextColor(textColors);
            }
        }
    }

    public void setTabTypeface(Typeface typeface) {
        for (Tab tab : tabs) {
            if (tab.textView != null) {
                tab.textView.setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Tab tab = getTabAt(selectedPosition);
        // The width check skips drawing before the cell's first layout.
        if (tab != null && tab.view != null && tab.view.getWidth() > 0) {
            canvas.drawRect(tab.view.getLeft(), getHeight() - indicatorHeight, tab.view.getRight(), getHeight(), indicatorPaint);
        }
    }

    // ---- listeners ----

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        // A listener that is already present is not added a second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    /** Replaces all selection listeners with {@code listener}. */
    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        // This also drops listeners added through addOnTabSelectedListener.
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    // ---- view pager ----

    /** One tab per page, titled by the adapter's page titles; tab and page follow each other. */
    public void setupWithViewPager(@Nullable ViewPager pager) {
        // Unhooks the old pager and the observed adapter first, so they can no longer change these
        // tabs.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (viewPager != null) {
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPager = pager;
        removeAllTabs();
        if (pager == null) {
            return;
        }
        // Tabs are added before the page listener and the initial selection, so
        // getTabAt(pager.getCurrentItem()) finds a tab. With no adapter there are no tabs, and
        // null selects nothing.
        followAdapter(pager.getAdapter());
        // an adapter set on the pager later brings its tabs too
        pager.addOnAdapterChangeListener(adapterChangeListener);
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(getTabAt(position));
            }
        };
        pager.addOnPageChangeListener(pageListener);
        selectTab(getTabAt(pager.getCurrentItem()));
    }

    private PagerAdapter observedAdapter;

    /**
     * On a data change every tab is rebuilt, so tags and custom views set on the old tabs are
     * gone; the selection follows the pager's current page.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllTabs();
            addPageTabs(observedAdapter);
            if (viewPager != null) {
                selectTab(getTabAt(viewPager.getCurrentItem()));
            }
        }
    };

    /**
     * The ViewPager calls this when its adapter is swapped: the old adapter is no longer observed,
     * and the tabs are rebuilt from the new one.
     */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = (pager, oldAdapter, newAdapter) -> {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        removeAllTabs();
        followAdapter(newAdapter);
        selectTab(getTabAt(pager.getCurrentItem()));
    };

    private void followAdapter(@Nullable PagerAdapter adapter) {
        if (adapter != null) {
            addPageTabs(adapter);
            // the tabs follow the adapter's pages when its data change
            adapter.registerDataSetObserver(adapterObserver);
            // Remembered so that the next setup or adapter swap can unregister the observer.
            observedAdapter = adapter;
        }
    }

    private void addPageTabs(PagerAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Tabs are added unselected while building; callers select one afterwards. A null page
            // title gives a tab with no text.
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
    }
}
