/*
 * Shows a user's weak knowledge points as one tab per subject over a ViewPager. onCreate inflates
 * the layout and builds the pager adapter in initView, then creates a presenter and calls
 * loadData. The presenter answers with either showKnowledgePoints or showNoData. The first needs
 * tabLayout, viewPager and pagerAdapter, so initView must run before loadData. Each page is a
 * KnowledgeListFragment built from one WeakKnowledgePointInfo, and the tab titles come from that
 * entry's subject.
 */
package com.allalix.hfs.knowledge.list;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

@Route(path = "/knowledge/KnowledgeListActivity")
public class KnowledgeListActivity extends BaseActivity implements KnowledgeListContract.View {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MyPagerAdapter pagerAdapter;
    private void initView() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showKnowledgePoints(List<WeakKnowledgePointInfo> knowledgePoints) {
        pagerAdapter.setData(knowledgePoints);
        // Runs after setData so that the tabs are built from the page titles that are now in the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passes this event id to UmengEvent.onEvent each time a different tab becomes
                // selected; reselecting the current tab does not report it.
                UmengEvent.onEvent(KnowledgeListActivity.this,"exam_brzsd_Bxkqh");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Child 0 of a TabLayout is the strip that holds the tab views, so padding it by 9dp on
        // each side insets the whole row of tabs.
        if (tabLayout.getChildCount() >= 1){
            tabLayout.getChildAt(0).setPadding(CommonUtils.dp2px(9),0,CommonUtils.dp2px(9),0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_list);
        initView();
        KnowledgeListContract.Presenter presenter = new KnowledgeListPresenter(this);
        presenter.loadData();
    }



    @Override
    public void showNoData() {
        // Used for every non-zero result code, not only for transport failures, so the
        // network-error state also covers an empty or refused answer.
        new NoDataView().attachTo(this).showNetworkError();

    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public List<WeakKnowledgePointInfo> points;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Until setData is called, points is null and the pager shows no pages.
            return points == null ? 0 : points.size();
        }

        @Override
        public Fragment getItem(int position) {
            return KnowledgeListFragment.newInstance(points.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every existing page count as removed on notifyDataSetChanged, so fresh
            // fragments are built from the new list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return points.get(position).getSubject();
        }

        public void setData(List<WeakKnowledgePointInfo> points) {
            this.points = points;
            notifyDataSetChanged();
        }
    }
}
