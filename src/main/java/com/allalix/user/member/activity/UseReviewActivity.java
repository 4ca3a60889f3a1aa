/*
 * Shows a tabbed screen of member reviews with a title bar and a bottom membership button, one
 * UseReviewFragment page per feature. onCreate binds the views, wires the title bar and the bottom
 * button, then builds the pages and tabs through setupViewPager and addTabs. The Practice and
 * LiveCourse pages and their tabs exist only when HfsApp.showCourse() is true, so the fragment
 * list and the tab list must be built under the same checks to stay index-aligned. The
 * functionPoint field is shared state: tab selection updates it, and the title bar's right button
 * passes it to MemberWriteActivity.
 */
package com.allalix.user.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.hfs.membercenter.FunctionCommentPoint;
import com.allalix.user.member.fragment.UseReviewFragment;
import com.allalix.user.recharge.activity.RechargeActivity;

import java.util.ArrayList;

public class UseReviewActivity extends BaseActivity {

    public YxTitleContainer mTitle;

    public TextView mBottomTextView;

    public TabLayout mTabLayout;

    public ViewPager mViewPager;

    public FragPagerAdapter adapter;

    /**
     * Pages in tab order; built only once and reused if setupViewPager runs again.
     */
    public ArrayList<BaseFragment> fragments;
    /**
     * Feature of the currently selected tab. It starts at the first tab's value so it matches the
     * page shown before any tab selection fires.
     */
    public int functionPoint = FunctionCommentPoint.ExamReport.getValue();

    /**
     * Starts this screen with the given feature value stored as an intent extra under the key
     * "functionPoint".
     */
    public static void actionStart(Context context, int functionPoint) {
        Intent i = new Intent(context, UseReviewActivity.class);
        i.putExtra("functionPoint", functionPoint);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_review);
        // Must run after setContentView and before any use of the four view fields, which stay
        // null until bound here.
        bindViews(this, getWindow().getDecorView());
        // The right button opens the write screen for whichever feature tab is current at the
        // moment of the click.
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                MemberWriteActivity.actionStart(UseReviewActivity.this, functionPoint);
            }
        });
        mTitle.setTitle("使用评价");
        // The label depends on HfsCommonPref.isStudentPrivate(): renewal text when true,
        // open-membership text otherwise.
        if (HfsCommonPref.isStudentPrivate()) {
            mBottomTextView.setText("续费会员");
        } else {
            mBottomTextView.setText("立即开通会员");
        }
        // The click is logged first; if common features are not enabled, a tip dialog is shown and
        // nothing else happens, otherwise the buy path is recorded and RechargeActivity opens.
        mBottomTextView.setOnClickListener(v -> {
            UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bcwhy");
            if (!HfsCommonPref.isCommonEnabled()) {
                showTipDialog(UseReviewActivity.this, "需要先绑定学生才能使用会员功能");
                return;
            }
            BuyPathHelp.trackWithCurrent(UseReviewActivity.this, "wd_hyzx_kthy_click");
            startActivity(new Intent(UseReviewActivity.this, RechargeActivity.class));
        });
        setupViewPager();
    }

    /**
     * Message dialog whose OK button has no listener, so tapping it only dismisses the dialog.
     */
    public static void showTipDialog(Context context, String msg) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * Fragments are added in the same order and under the same showCourse() checks as the tabs in
     * addTabs, because a tab's position is used directly as the pager index.
     */
    public void setupViewPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(UseReviewFragment.newInstance(FunctionCommentPoint.ExamReport.getValue()));
            fragments.add(UseReviewFragment.newInstance(FunctionCommentPoint.CuoTiBen.getValue()));
            if (HfsApp.showCourse()) {
                fragments.add(UseReviewFragment.newInstance(FunctionCommentPoint.Practice.getValue()));
            }
            fragments.add(UseReviewFragment.newInstance(FunctionCommentPoint.KB.getValue()));
            if (HfsApp.showCourse()) {
                fragments.add(UseReviewFragment.newInstance(FunctionCommentPoint.LiveCourse.getValue()));
            }
            fragments.add(UseReviewFragment.newInstance(FunctionCommentPoint.ExamScores.getValue()));
        }
        // The adapter holds the same list instance as the fragments field, so both see the same
        // pages.
        adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        addTabs();
        // Scrollable mode lets up to six tabs fit on narrow screens.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Maps the selected tab back to the full six-page numbering, so each feature gets its own
        // event key and functionPoint whether or not the course pages exist.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);
                // Without the course pages, KB and ExamScores sit at positions 2 and 3.
                int page = position;
                // With courses, every position maps to itself. Without them, position 2 becomes
                // page 3 (KB) and position 3 becomes page 5 (ExamScores), while positions 0 and 1
                // stay unchanged.
                if (!HfsApp.showCourse() && position >= 2) {
                    page = position == 2 ? 3 : 5;
                }
                switch (page) {
                    case 0:
                        UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bcjbg");
                        functionPoint = FunctionCommentPoint.ExamReport.getValue();
                        break;
                    case 1:
                        UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bctb");
                        functionPoint = FunctionCommentPoint.CuoTiBen.getValue();
                        break;
                    case 2:
                        UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bznlx");
                        functionPoint = FunctionCommentPoint.Practice.getValue();
                        break;
                    case 3:
                        UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bzsk");
                        functionPoint = FunctionCommentPoint.KB.getValue();
                        break;
                    case 4:
                        UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bzbk");
                        functionPoint = FunctionCommentPoint.LiveCourse.getValue();
                        break;
                    case 5:
                        UmengEvent.onEvent(UseReviewActivity.this, "value_hyzx_sypj_Bksfs");
                        functionPoint = FunctionCommentPoint.ExamScores.getValue();
                        break;
                    default:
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
        // Shows the first page; functionPoint already holds that page's value from its
        // initializer.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Adds one custom tab per page, in the order and under the conditions used for the fragments.
     * The two listeners added at the end keep pager swipes and tab taps in sync in both
     * directions.
     */
    public final void addTabs() {
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("成绩报告", R.drawable
                .vip_icon_cjbg_selector)));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("考试错题", R.drawable
                .vip_icon_ctb_selector)));
        if (HfsApp.showCourse()) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("智能练习", R
                    .drawable.vip_icon_znlx_selector)));
        }
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("知识库", R.drawable
                .vip_icon_zsk_selector)));
        if (HfsApp.showCourse()) {
            // A resource id of 0 leaves this tab's icon image empty.
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("直播课", 0)));
        }
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(createTabView("考试分数", R.drawable
                .vip_icon_ksfs_selector)));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    /**
     * Inflates the tab layout without a parent, then sets the given text and icon resource on it.
     */
    public final View createTabView(String tabName, int imageId) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_use_review, null);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.tabtext);
        tabTextView.setText(tabName);

        ImageView tabImageView = (ImageView) tabView.findViewById(R.id.tabicon);
        tabImageView.setImageResource(imageId);
        return tabView;
    }

    // Looks up the layout's views and assigns them to the activity's fields.
    @UiThread
    public void bindViews(UseReviewActivity activity, View view) {
        // Each lookup throws an exception that names the field if the id is missing from the
        // layout, so a layout change surfaces here rather than later as a null field.
        activity.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        activity.mBottomTextView = Utils.findRequiredViewAsType(view, R.id.bottom_text_view, "field 'mBottomTextView'", TextView.class);
        activity.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
        activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    /**
     * Serves pages from the shared fragment list by index. The page count equals the list size,
     * and titles are empty because the tabs use custom views.
     */
    public class FragPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<BaseFragment> fragments;

        public FragPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
