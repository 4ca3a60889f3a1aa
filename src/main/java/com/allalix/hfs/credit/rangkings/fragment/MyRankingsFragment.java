/*
 * Shows the student's own ranking: a header with avatar, name and id, school and weekly points,
 * above three tabs of MyRankingsListFragment pages for class (1), school (2) and country (3)
 * range. The first view creation inflates the layout once, requests week rankings at class range
 * and the week points sum, and builds the pager. setRankings fills the header from stored
 * preferences and the result's school name, and showWeekPoints fills the points total. Tab
 * selection and switchTimeDimension hand the current period to a page through
 * changeRangeDimension, and isHidden mirrors the last onHiddenChanged value.
 */
package com.allalix.hfs.credit.rangkings.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.rangkings.adapter.RankingsPagerAdapter;
import com.allalix.hfs.credit.rangkings.eumes.RangeDimension;
import com.allalix.hfs.credit.rangkings.eumes.TimeDimension;
import com.allalix.hfs.credit.rangkings.presenter.RankingsContract;
import com.allalix.hfs.credit.rangkings.presenter.RankingsPresenter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.log.EventLogger;
import com.allalix.utils.ImageLoader;
import com.allalix.yxrequest.tasks.entity.Rankings;
import com.allalix.yxrequest.tasks.entity.WeekPoints;

import java.util.ArrayList;
import java.util.List;

public class MyRankingsFragment extends BaseFragment implements RankingsContract.MyRankingsView {
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.iv_avatar)
    ImageView mAvatarIv;
    @BindView(R.id.tv_my_name)
    TextView mNameTv;
    @BindView(R.id.tv_my_school)
    TextView mSchoolTv;
    @BindView(R.id.tv_my_get_points)
    TextView mGetPointsTv;

    private View rootView;
    private RankingsPresenter presenter;
    /**
     * Null until setRankings, which also needs it set before updateUserInfo runs.
     */
    Rankings rankings;
    public boolean isHidden;

    /**
     * Period code passed to pages on tab selection; it starts at week (1) and changes only through
     * switchTimeDimension.
     */
    private int timeDimension = TimeDimension.WEEK.getDimension();
    private RankingsPagerAdapter pagerAdapter;
    ArrayList<BaseFragment> tabFragments;
    List<String> tabTitles;

    //点击记录激活Tab
    private int currentTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cached rootView makes later onCreateView calls skip inflation, both loads and pager
        // setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rankings, container, false);
            ButterKnife.bind(this, rootView);
            presenter = new RankingsPresenter(this);
            presenter.loadMyRankings(TimeDimension.WEEK.getDimension(), RangeDimension.CLASS.getDimension());
            // Runs separately from the rankings load: the school name comes from that result and
            // the points total from this one.
            presenter.loadWeekPoints();
            setupViewPager();
        }

        return rootView;
    }

    /**
     * Needs the view bound and rankings set. The name line reads name(id), for example Name(123),
     * from stored preferences.
     */
    private void updateUserInfo() {
        ImageLoader.loadImage(getActivity(), HfsCommonPref.getStudentAvatar(), R.drawable.bitmap_student, mAvatarIv);
        mNameTv.setText(HfsCommonPref.getStudentName() + "(" + HfsCommonPref.getStudentId() + ")");
        mSchoolTv.setText(rankings.getSchoolName());
    }

    /**
     * Page order must match setupTabs: 0 class, 1 school, 2 country. onCreateView calls this once,
     * when the view is first built.
     */
    public void setupViewPager() {
        //Tab内容
        if (tabFragments == null) {
            tabFragments = new ArrayList<>();
            tabFragments.add(MyRankingsListFragment.newInstance(RangeDimension.CLASS.getDimension()));
            tabFragments.add(MyRankingsListFragment.newInstance(RangeDimension.SCHOOL.getDimension()));
            tabFragments.add(MyRankingsListFragment.newInstance(RangeDimension.COUNTRY.getDimension()));
            tabTitles = new ArrayList<>();
            tabTitles.add("班级榜");
            tabTitles.add("学校榜");
            tabTitles.add("全国榜");
        }
        pagerAdapter = new RankingsPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        setupTabs();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                // Each tab position logs its own event, and other positions log nothing.
                switch (tabPosition) {
                    case 0:
                        EventLogger.logEvent("phb_home_bjb_click");
                        break;
                    case 1:
                        EventLogger.logEvent("phb_home_xxb_click");
                        break;
                    case 2:
                        EventLogger.logEvent("phb_home_qgb_click");
                        break;
                    default:
                        break;
                }
                currentTab = tab.getPosition();
                mViewPager.setCurrentItem(tabPosition);
                // Example: selecting tab 2 sets currentTab to 2, shows the country page and hands
                // it the stored period.
                MyRankingsListFragment fragment = (MyRankingsListFragment)
                        pagerAdapter.getItem(tabPosition);
                fragment.changeRangeDimension(timeDimension);
                fragment.updateMyRankingViews();
                // The analytics event id depends on the period: one for week and one for every
                // other code.
                if (timeDimension == TimeDimension.WEEK.getDimension())
                    MobclickAgent.onEvent(getActivity(), "jf_phb_zhph_Bgrphzfl");
                else
                    MobclickAgent.onEvent(getActivity(), "jf_phb_zph_Bgrphzfl");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.setCurrentItem(0);


    }

    private void setupTabs() {
        TabLayout.Tab class_rankings_tab = mTabLayout.newTab().setCustomView(createTabView("班级榜", R.drawable.rankings_tab_icon_selector));
        TabLayout.Tab school_rankings_tab = mTabLayout.newTab().setCustomView(createTabView("学校榜", R.drawable.rankings_tab_icon_selector));
        TabLayout.Tab country_rankings_tab = mTabLayout.newTab().setCustomView(createTabView("全国榜", R.drawable.rankings_tab_icon_selector));
        mTabLayout.addTab(class_rankings_tab);
        mTabLayout.addTab(school_rankings_tab);
        mTabLayout.addTab(country_rankings_tab);
        // With three pages, a limit of 2 keeps every other page within reach of the current one,
        // so all three stay created once built.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // These listeners keep pager and tabs in sync both ways, so a swipe also runs the
        // selection listener.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private View createTabView(String tabLabel, int resId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_rankings, null);
        TextView tabtext = (TextView) view.findViewById(R.id.tabtext);
        ImageView tabicon = (ImageView) view.findViewById(R.id.tabicon);
        tabtext.setText(tabLabel);
        tabicon.setImageResource(resId);
        return view;
    }

    /**
     * Updates the header at once, so the view must already be bound.
     */
    @Override
    public void setRankings(Rankings rankings) {
        this.rankings = rankings;
        updateUserInfo();
    }

    /**
     * weekPoints must not be null, since its sum is read directly.
     */
    @Override
    public void showWeekPoints(WeekPoints weekPoints) {
        mGetPointsTv.setText(String.valueOf(weekPoints.getPointsSum()));
    }

    /**
     * Requires a current page; it only re-renders that page's rank views and does not reload.
     */
    public void refreshListFragment() {
        MyRankingsListFragment fragment = (MyRankingsListFragment)
                pagerAdapter.getCurrentFragment();
        fragment.updateMyRankingViews();

    }

    //时间维度选项器
    public void switchTimeDimension(int timeDimension) {
        // Only the visible page reloads now; other pages get the new period when their tab is
        // selected.
        this.timeDimension = timeDimension;
        MyRankingsListFragment fragment = (MyRankingsListFragment)
                pagerAdapter.getCurrentFragment();
        fragment.changeRangeDimension(this.timeDimension);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Public flag that holds the latest hidden state passed to onHiddenChanged.
        isHidden = hidden;
    }
}
