/*
 * Shows collective points rankings as two pager tabs of CollectiveListFragment pages, for the
 * school range (2) and the country range (3). The first view creation inflates the layout, binds
 * views, requests week rankings at school range and builds the pager; later view creations reuse
 * that cached view. Selecting a tab records currentTab, moves the pager, makes that page reload
 * with the current period, refreshes the shared rank text and logs an analytics event chosen by
 * the period. switchTimeDimension stores a new period and reloads both this fragment's data and
 * the visible page. The list pages read currentTab and write into this fragment's header views.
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
import com.allalix.yxrequest.tasks.entity.Rankings;

import java.util.ArrayList;
import java.util.List;

public class CollectiveFragment extends BaseFragment implements RankingsContract.CollectiveRankingsView {
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_collective_name)
    TextView mCollectiveNameTv;
    @BindView(R.id.tv_collective_points)
    TextView mCollectivePointsTv;

    private View rootView;
    private RankingsPresenter presenter;
    private RankingsPagerAdapter pagerAdapter;
    private Rankings rankings;
    /**
     * Period code sent with every reload; it starts at week (1) and changes only through
     * switchTimeDimension.
     */
    private int timeDimension = TimeDimension.WEEK.getDimension();
    /**
     * Selected tab index, 0 or 1; child list pages read it to choose class or school wording.
     */
    public int currentTab = 0;
    /**
     * Built once and kept across view recreation, so each new adapter is given the same page
     * instances.
     */
    ArrayList<BaseFragment> tabFragments;
    List<String> tabTitles;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run more than once for one fragment instance; the cached rootView makes
        // later calls skip inflation, binding, the initial load and pager setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collective, container, false);
            ButterKnife.bind(this, rootView);
            // The presenter reports results to this view through setRankings, which only stores
            // them.
            presenter = new RankingsPresenter(this);
            presenter.loadCollectiveRankings(TimeDimension.WEEK.getDimension(),
                    RangeDimension.SCHOOL.getDimension());
            setupViewPager();
        }

        return rootView;
    }

    /**
     * Requires rankings to be set already, because it reads the name and points from the stored
     * result without a null check.
     */
    private void updateHeader() {
        mCollectiveNameTv.setText(rankings.getGradeName() + rankings.getClassName() + "全班上周获得积分");
        mCollectivePointsTv.setText(String.valueOf(rankings.getPointsNumber()));
        TextView tv = (TextView) getActivity().findViewById(R.id.tv_choice);
    }

    /**
     * Page order must match the tab order from setupTabs: index 0 is school range (2) and index 1
     * is country range (3), which is what currentTab + 2 in switchTimeDimension relies on.
     */
    private void setupViewPager() {
        if (tabFragments == null) {
            tabFragments = new ArrayList<>();
            tabFragments.add(CollectiveListFragment.newInstance(RangeDimension.SCHOOL.getDimension()));
            tabFragments.add(CollectiveListFragment.newInstance(RangeDimension.COUNTRY.getDimension()));
            tabTitles = new ArrayList<>();
            tabTitles.add("班级排行");
            tabTitles.add("学校排行");
        }
        // A new adapter is made on each call but holds the cached page fragments.
        pagerAdapter = new RankingsPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // Tabs are added before the listener is attached.
        setupTabs();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: tapping the second tab gives position 1, so currentTab becomes 1 and
                // the country-range page reloads with the stored period.
                int tabPosition = tab.getPosition();
                currentTab = tab.getPosition();
                mViewPager.setCurrentItem(tabPosition);
                CollectiveListFragment fragment = (CollectiveListFragment)
                        pagerAdapter.getItem(tabPosition);

                fragment.reloadRankings(timeDimension);
                // The rank text is refreshed now from the rankings that page already holds, and
                // again when its reload result reaches showRankings.
                fragment.updateRankText();

                // The analytics event id depends on the period: one id for week and another for
                // every other code.
                if (timeDimension == TimeDimension.WEEK.getDimension())
                    MobclickAgent.onEvent(getActivity(),"jf_phb_zhph_Bjtphzfl");
                else
                    MobclickAgent.onEvent(getActivity(),"jf_phb_zph_Bjtphzfl");



            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Starts on the school-range page.
        mViewPager.setCurrentItem(0);
    }

    private void setupTabs() {
        TabLayout.Tab class_rankings_tab = mTabLayout.newTab().setCustomView(createTabView("班级在学校排行", R.drawable.rankings_tab_icon_selector));
        TabLayout.Tab school_rankings_tab = mTabLayout.newTab().setCustomView(createTabView("学校在全国排行", R.drawable.rankings_tab_icon_selector));

        mTabLayout.addTab(class_rankings_tab);
        mTabLayout.addTab(school_rankings_tab);
        // These two listeners keep pager and tabs in sync both ways, so swiping the pager also
        // selects the matching tab and runs the listener above.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private View createTabView(String tabLabel, int resId) {
        // Inflated with a null parent; the tab attaches the view when it is set as the custom
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_rankings, null);
        TextView tabtext = (TextView) view.findViewById(R.id.tabtext);
        ImageView tabicon = (ImageView) view.findViewById(R.id.tabicon);
        tabtext.setText(tabLabel);
        tabicon.setImageResource(resId);
        return view;
    }

    /**
     * Stores the result without touching the UI; updateHeader and updateMyRankingText read it
     * later.
     */
    @Override
    public void setRankings(Rankings rankings) {
        this.rankings = rankings;
    }

    /**
     * Looks up its views in the host activity, so the fragment must be attached. The points and
     * gain views are hidden, and the rank text is left unchanged until rankings has arrived.
     */
    public void updateMyRankingText() {
        TextView rankTv = (TextView) getActivity().findViewById(R.id.tv_my_last_week_rank);
        TextView pointsTv = (TextView) getActivity().findViewById(R.id.tv_my_last_week_points);
        TextView gainTv = (TextView) getActivity().findViewById(R.id.tv_my_last_week_get);
        gainTv.setVisibility(View.INVISIBLE);
        pointsTv.setVisibility(View.INVISIBLE);
        if (rankings != null) {
            rankTv.setText(rankings.getGradeName() + "." + rankings.getClassName() + "排名: " + String.valueOf(rankings.getRankingPlace()));
        }
    }

    /**
     * Must run after onCreateView, because presenter and pagerAdapter are null before it.
     */
    public void switchTimeDimension(int timeDimension) {
        this.timeDimension = timeDimension;
        // tab index 0/1 corresponds to range dimension 2/3
        presenter.loadCollectiveRankings(timeDimension, currentTab + 2);
        // No page may be current yet, in which case only the presenter reload above happens.
        CollectiveListFragment collectiveListFragment = (CollectiveListFragment) pagerAdapter.getCurrentFragment();
        if (collectiveListFragment != null) {
            // The page keeps its own range argument and takes only the new period.
            collectiveListFragment.reloadRankings(timeDimension);

        }
    }

}
