/*
 * Shows every column as a tab backed by a ColumnFragment page. onCreate inflates the layout, binds
 * the tab bar and pager, then asks ColumnTabsPresenter to load the tabs. The presenter answers
 * through showTabs with parallel lists of titles and ids. showTabs stores both lists, and
 * setupTabs builds the pages, the pager adapter and the link between tabs and pager.
 */
package com.allalix.hfs.column;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.column.presenter.ColumnContract;
import com.allalix.hfs.column.presenter.ColumnTabsPresenter;
import butterknife.internal.Utils;
import com.allalix.yxdnaui.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：全部专栏
 */
public class AllColumnActivity extends BaseActivity implements ColumnContract.ColumnTabsView {

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public ColumnTabsPresenter presenter;
    public ColumnPageAdapter pageAdapter;

    /**
     * Built only on the first setupTabs call. Later showTabs calls keep these fragments while the
     * adapter picks up the new titles.
     */
    public List<ColumnFragment> columnFragments;

    /**
     * Parallel to columnIds, so index i of each list describes the same column.
     */
    public List<String> columnNames = new ArrayList<>();
    public List<String> columnIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_column);
        bindViews(this, getWindow().getDecorView());
        initPresenter();
    }


    private void setupTabs() {
        if (columnFragments == null) {
            columnFragments = new ArrayList<>();
            for (int i = 0; i < columnNames.size(); i++) {
                // columnIds must hold at least as many entries as columnNames, since ids are read
                // by the same index.
                columnFragments.add(ColumnFragment.newInstance(columnNames.get(i), columnIds.get(i)));
            }
        }

        pageAdapter = new ColumnPageAdapter(getSupportFragmentManager(), columnFragments, columnNames);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
        // Keeps up to four pages on each side of the current one alive, so switching among nearby
        // columns does not rebuild their views.
        viewPager.setOffscreenPageLimit(4);
    }

    public final void initPresenter() {
        presenter = new ColumnTabsPresenter(this);
        presenter.loadTabs();
    }

    @UiThread
    public void bindViews(AllColumnActivity activity, View view) {
        // Looks up required views by id. The string names the field in the error raised when a
        // view is missing.
        activity.tabLayout = Utils.findRequiredViewAsType(view, R.id.column_tabs, "field 'mColumnTabs'", TabLayout.class);
        activity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    public void showTabs(List<String> titles, List<String> ids) {
        this.columnNames = titles;
        this.columnIds = ids;
        setupTabs();
    }

    public class ColumnPageAdapter extends FragmentPagerAdapter {

        public List<ColumnFragment> fragments;
        public List<String> titles;

        public ColumnPageAdapter(FragmentManager fm, List<ColumnFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The page count follows titles, so fragments must have at least as many entries as
            // titles.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
