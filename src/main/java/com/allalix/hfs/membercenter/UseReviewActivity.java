/*
 * Shows user reviews of six member features as six swipeable pages, each a FunctionReviewFragment
 * for one FunctionCommentPoint value, under a custom tab strip that stays in step with the pager.
 * currentPoint tracks the feature of the selected tab: it starts from the "functionPoint" extra
 * that start() supplies, and the title bar's right button passes it to MemberWriteActivity. The
 * bottom button opens recharge only when a student is bound and otherwise shows an alert. The
 * fragment list, the tabs in addTabs, the switch in onTabSelected and the points array in
 * setupPager must all keep the same six-item order.
 */
package com.allalix.hfs.membercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.navigation.Router;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.RoutePath;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.StatisticsUtils;
import com.allalix.ui.widget.dialog.AlertDialogBuilder;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import java.util.ArrayList;
import java.util.List;

public class UseReviewActivity extends BaseActivity {

    /**
     * These four fields are filled by ButterKnife.bind in onCreate and must not be read before
     * that call.
     */
    @BindView(R.id.title)
    YxTitleContainer mTitle;
    @BindView(R.id.bottom_text_view)
    TextView mBottomTextView;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Built once in setupPager and reused if setupPager runs again.
     */
    private ArrayList<BaseFragment> fragments;
    private ReviewPagerAdapter pagerAdapter;
    /**
     * Its size, not the size of the fragment list, sets the adapter's page count; the visible tab
     * labels come from addTabs instead.
     */
    private List<String> tabTitles;
    /**
     * Falls back to the exam-report point when the intent carries no "functionPoint" extra.
     */
    private int currentPoint = FunctionCommentPoint.ExamReport.getValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_review);
        ButterKnife.bind(this);

        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                // Passes the feature of the tab selected at the moment the button is tapped.
                MemberWriteActivity.start(UseReviewActivity.this, currentPoint);
            }

            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });
        mTitle.setTitle("使用评价");

        if (MembershipHelper.isVip()) {
            mBottomTextView.setText("续费会员");
        } else {
            mBottomTextView.setText("立即开通会员");
        }
        // 未绑定学生时提示，否则跳转到充值页面
        mBottomTextView.setOnClickListener(v -> {
            MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bcwhy");
            // The analytics event fires on every tap, but the recharge event and navigation happen
            // only when a student is bound.
            if (!MembershipHelper.hasBoundStudent()) {
                showDialog(UseReviewActivity.this, "需要先绑定学生才能使用会员功能");
            } else {
                StatisticsUtils.logEvent(UseReviewActivity.this, "wd_hyzx_kthy_click");
                // Opens the recharge screen with its "extra_page" set to 0.
                Router.getInstance().build(UseReviewActivity.this, RoutePath.resolve("mine/RechargeActivity")).withInt("extra_page", 0).start();
            }
        });
        // Read before setupPager, which uses it to choose the starting tab.
        currentPoint = getIntent().getIntExtra("functionPoint", currentPoint);
        setupPager();
    }

    /**
     * Callers should pass a FunctionCommentPoint value; any other int opens the first tab.
     */
    public static void start(Context context, int point) {
        Intent starter = new Intent(context, UseReviewActivity.class);
        starter.putExtra("functionPoint", point);
        context.startActivity(starter);
    }

    /**
     * Static, so it can be used with any context; the single OK button has no listener of its own.
     */
    public static void showDialog(Context context, String text) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage((CharSequence) text);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * Creates the adapter, tabs and listeners, then moves the pager to the tab matching
     * currentPoint.
     */
    public void setupPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(FunctionReviewFragment.newInstance(FunctionCommentPoint.ExamReport.getValue()));
            fragments.add(FunctionReviewFragment.newInstance(FunctionCommentPoint.CuoTiBen.getValue()));
            fragments.add(FunctionReviewFragment.newInstance(FunctionCommentPoint.Practice.getValue()));
            fragments.add(FunctionReviewFragment.newInstance(FunctionCommentPoint.KB.getValue()));
            fragments.add(FunctionReviewFragment.newInstance(FunctionCommentPoint.LiveCourse.getValue()));
            fragments.add(FunctionReviewFragment.newInstance(FunctionCommentPoint.ExamScores.getValue()));

            tabTitles = new ArrayList<>();
            tabTitles.add("1");
            tabTitles.add("2");
            tabTitles.add("3");
            tabTitles.add("4");
            tabTitles.add("5");
            tabTitles.add("6");

        }
        pagerAdapter = new ReviewPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);

        mViewPager.setAdapter(pagerAdapter);
        addTabs();
        mTabLayout.setTabMode(0);
        // Maps the tab position to its analytics event and currentPoint; positions outside 0 to 5
        // leave currentPoint unchanged.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int pos = tab.getPosition();
                mViewPager.setCurrentItem(pos);
                switch (pos) {
                    case 0:
                        MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bcjbg");
                        currentPoint = FunctionCommentPoint.ExamReport.getValue();
                        break;
                    case 1:
                        MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bctb");
                        currentPoint = FunctionCommentPoint.CuoTiBen.getValue();
                        break;
                    case 2:
                        MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bznlx");
                        currentPoint = FunctionCommentPoint.Practice.getValue();
                        break;
                    case 3:
                        MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bzsk");
                        currentPoint = FunctionCommentPoint.KB.getValue();
                        break;
                    case 4:
                        MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bzbk");
                        currentPoint = FunctionCommentPoint.LiveCourse.getValue();
                        break;
                    case 5:
                        MobclickAgent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bksfs");
                        currentPoint = FunctionCommentPoint.ExamScores.getValue();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Same order as the fragments, so an index here is also a page index.
        int[] points = {FunctionCommentPoint.ExamReport.getValue(), FunctionCommentPoint.CuoTiBen.getValue(),
                FunctionCommentPoint.Practice.getValue(), FunctionCommentPoint.KB.getValue(),
                FunctionCommentPoint.LiveCourse.getValue(), FunctionCommentPoint.ExamScores.getValue()};
        // For example, if the extra is CuoTiBen's value, the loop stops at i = 1 and page 1 opens;
        // a value matching none leaves startPos at 0.
        int startPos = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i] == currentPoint) {
                startPos = i;
                break;
            }
        }
        // Turns an unknown value into the exam-report point, so the right title button never
        // passes a value that has no tab.
        currentPoint = points[startPos];
        mViewPager.setCurrentItem(startPos);

    }

    /**
     * Inflated without a parent; the TabLayout attaches it as the tab's custom view, using the
     * icon selector for the tab's states.
     */
    private View createTabView(String text, int tabRes) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_use_review, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tabtext);
        tv.setText(text);

        ImageView imageView = (ImageView) tabView.findViewById(R.id.tabicon);
        imageView.setImageResource(tabRes);

        return tabView;
    }

    /**
     * The tab order here must match the fragments; the two listeners keep swipes and tab taps in
     * step in both directions.
     */
    private void addTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("成绩报告", R.drawable.vip_icon_cjbg_selector)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("错题本", R.drawable.vip_icon_ctb_selector)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("智能练习", R.drawable.vip_icon_znlx_selector)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("知识库", R.drawable.vip_icon_zsk_selector)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("直播课", R.drawable.vip_icon_zbk_selector)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("考试分数", R.drawable.vip_icon_ksfs_selector)));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    /**
     * Returns the prebuilt fragments instead of creating new ones in getItem.
     */
    private class ReviewPagerAdapter extends FragmentPagerAdapter {
        ArrayList<BaseFragment> fragments;
        List<String> titles;

        public ReviewPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, List<String> tabTitles) {
            super(fm);
            this.fragments = fragments;
            this.titles = tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Page count comes from the titles, so titles and fragments must have the same length
            // or getItem will go out of range.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
