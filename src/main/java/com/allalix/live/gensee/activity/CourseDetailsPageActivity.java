/*
 * Shows the subjects of one course type as swipeable tabs, plus a coupon bar for viewers who are
 * not members. start launches the page for a result with the Types in the intent, and onCreate
 * reads it back. onCreate then titles the page with the type name and builds one
 * LectureCourseFragmentV2 per subject through SubjectPagerAdapter. Every onResume asks the
 * presenter for the coupon count again and redraws the bar. The activity also listens on EventBus
 * for BookProfileReq posts and closes itself once the cached book grade no longer equals the
 * type's grade name.
 */
package com.allalix.live.gensee.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.sy.LectureCourseFragmentV2;
import com.allalix.hfs.sy.contract.LectureDetailContract;
import com.allalix.hfs.sy.presenter.LectureDetailPresenter;
import com.allalix.live.gensee.R;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.Subjects;
import com.allalix.yxrequest.career.famous.entity.Types;
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class CourseDetailsPageActivity extends BaseActivity implements LectureDetailContract.View {
    /**
     * Intent extra key under which start stores the Serializable Types and onCreate reads it back.
     */
    public static final String TYPE_KEY = "KEY_type";
    /**
     * Used as the request code in start and also as the result code set by checkGrade, so the
     * caller sees the same value on both sides.
     */
    public static final int REQUEST_CODE = 1002;
    public YxTitleBar1b titleBar38;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Types types;
    /**
     * Created when the activity is constructed; initData recreates it only if it has been set to
     * null.
     */
    public LectureDetailPresenter presenter = new LectureDetailPresenter(this);
    public View couponLayout;//课程观看券
    public ExchangedEntity exchangedEntity;

    /**
     * Members and users whose career VIP role is 3 or higher get the bar hidden and no request is
     * made. For everyone else the ticket right is fetched asynchronously, and the callback stores
     * it in exchangedEntity and draws the count with the asset font on both the count and unit
     * labels.
     */
    @SuppressLint("SetTextI18n")
    private void refreshCoupon() {
        if (StudentInfoSPCache.isMember() || UserInfoSPCache.getCareerVipRole() >= 3) {
            couponLayout.setVisibility(View.GONE);
        } else {
            presenter.getTickedRight(YEAR, entity -> {
                exchangedEntity = entity;
                Typeface typeface = Typeface.createFromAsset(getAssets(), "YeZiGongChangAoYeHei-2.ttf");
                TextView countTv = findViewById(R.id.countTv);
                countTv.setTypeface(typeface);
                countTv.setText(exchangedEntity.getCount() + "");
                TextView unitTv = findViewById(R.id.unitTv);
                unitTv.setTypeface(typeface);
                // Clearing the listener in this branch matters because the refresh repeats on
                // every onResume, and an earlier zero-count pass may have attached the web link.
                if (exchangedEntity.getCount() > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponLayout.setOnClickListener(null);
                    TextView nameTv = findViewById(R.id.nameTv);
                    nameTv.setText("课程观看券");
                } else {
                    // With no tickets the bar is hidden only for review accounts; everyone else
                    // sees a prompt that opens the growth page in WebViewActivity.
                    couponLayout.setVisibility(!UserInfoSPCache.isReviewAccount() ? View.VISIBLE : View.GONE);
                    // The click listener is only attached in this branch; the positive-count
                    // branch clears it.
                    couponLayout.setOnClickListener(view -> {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", Constants.mobileWebUrl("pages/growth/index"));
                        startActivity(intent);
                    });

                    //去做任务领券
                    TextView nameTv = findViewById(R.id.nameTv);
                    SpannableString spannableString = new SpannableString("去做任务领券");
                    // Colors characters 0 to 3, the first four of the six-character prompt, with
                    // red_coupon; the last two keep the view's default color.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_coupon)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    nameTv.setText(spannableString);
                }
                // The callback's function type expects a return value, so null is returned.
                return null;
            });
        }
    }


    /**
     * Runs from onResume, so the coupon bar is refreshed whenever the page becomes visible again,
     * for example after the growth web page closes.
     */
    private void initData() {
        if (presenter == null) {
            presenter = new LectureDetailPresenter(this);
        }
        //刷新任务券信息
        refreshCoupon();
    }

    @Override
    public void showCoursePackDetail(@NotNull CoursePackDetail detail) {

    }

    /**
     * Passed as the first argument to getTickedRight.
     */
    public static final String YEAR = "2021";

    /**
     * Starts the page for a result from the given activity; types must be non-null because
     * onCreate reads its type name without a check.
     */
    public static void start(FragmentActivity activity, Types types) {
        Intent intent = new Intent(activity, CourseDetailsPageActivity.class);
        intent.putExtra(TYPE_KEY, types);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public BookProfileReq bookProfileReq;

    /**
     * Returns the book profile read from StudentInfoSPCache in onCreate and read again on each
     * BookProfileReq event.
     */
    public BookProfileReq getBookProfileReq() {
        return bookProfileReq;
    }

    public SubjectPagerAdapter pagerAdapter;

    /**
     * Must run after tabLayout, viewPager and types are set, as in onCreate. The adapter is
     * attached to the pager before setupFragments fills it and calls notifyDataSetChanged.
     */
    public final void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setupFragments(types);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkGrade(BookProfileReq req) {
        if (types != null) {
            bookProfileReq = StudentInfoSPCache.getBookProfileReq();
            String bookGrade = StudentInfoSPCache.getBookGrade();
            if (!Objects.equals(types.getGradeName(), bookGrade)) {
                //年级发生变化的时候，关闭页面返回
                setResult(REQUEST_CODE);
                finish();
            }
        }
    }

    /**
     * Keeps subjects and fragments as parallel lists: page i shows the fragment built for subject
     * i, and that subject's name is the tab title.
     */
    public class SubjectPagerAdapter extends FragmentPagerAdapter {

        public List<Subjects> getSubjects() {
            return subjects;
        }

        public List<Subjects> subjects = new ArrayList<>();
        public List<LectureCourseFragmentV2> fragments = new ArrayList<>();

        public SubjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setupFragments(Types types) {
            // Null types or a null subject list give an empty list, which leaves the pager with
            // zero pages.
            subjects = types != null && types.getSubjects() != null ? types.getSubjects() : new ArrayList<>();
            for (int i = 0; i < subjects.size(); i++) {
                Subjects subjects = this.subjects.get(i);
                LectureCourseFragmentV2 fragment = LectureCourseFragmentV2.Companion.newInstance(types, subjects);
                fragments.add(fragment);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes ViewPager drop and re-add all pages on
            // each notifyDataSetChanged instead of keeping the current ones.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the subject list return an empty title rather than throwing.
            Subjects subjects = position < this.subjects.size() ? this.subjects.get(position) : null;
            return subjects != null ? subjects.getSubjectName() : "";
        }
    }

    /**
     * EventBus registration here pairs with the unregistration in onDestroy. The tab indicator
     * color depends on whether the app runs as the student client.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail_page);
        EventBus.getDefault().register(this);
        titleBar38 = (YxTitleBar1b) findViewById(R.id.yxTitle);
        tabLayout = (TabLayout) findViewById(R.id.subjectTabs);
        @ColorInt int selectedTabIndicatorColor;
        if (HfsApp.getInstance().isStudentClient()) {
            selectedTabIndicatorColor = ContextCompat.getColor(this, R.color.r25);
        } else {
            selectedTabIndicatorColor = ContextCompat.getColor(this, R.color.y04);
        }
        tabLayout.setSelectedTabIndicatorColor(selectedTabIndicatorColor);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        couponLayout = findViewById(R.id.couponLayout);
        Serializable serializable = getIntent().getSerializableExtra(TYPE_KEY);
        types = (Types) serializable;
        titleBar38.getTitleView().setText(types.getTypeName());
        bookProfileReq = StudentInfoSPCache.getBookProfileReq();
        setupTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
