package com.allalix.exam.cityexam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.R;
import com.allalix.hfs.AttentionAccountFrom;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.ui.MarqueeTextView;
import com.allalix.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two tabs over a ViewPager, a browse list of city exams and the user's own joined exams,
 * plus a marquee bar that opens an attention page. The self-exam fragment is created here and kept
 * in a field so that, when a launched screen returns result code 1000, the activity can ask that
 * fragment's presenter to reload. The page adapter holds both fragments in a fixed order and
 * reports every item as changed.
 */
@Route(path = "/exam/cityexam/CityExamActivity")
public class CityExamActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MarqueeTextView marqueeView;
    public View marqueeContainer;
    public CityExamFragment1 cityExamFragment = null;

    public ExamPageAdapter pageAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CityExamFragment1 starts the practice screen through its host activity, so the result
        // arrives here; 1000 triggers a reload of the self-exam list. The null checks cover a
        // result arriving before the fragment has created its presenter.
        if (resultCode == 1000){
            if (cityExamFragment != null && cityExamFragment.presenter != null) {
                cityExamFragment.presenter.loadSelfExams();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_exam);
        startPageTimer("sy_tccl_click");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        marqueeContainer = findViewById(R.id.ll_marquee);
        marqueeView = (MarqueeTextView) findViewById(R.id.tv_member_marquee);
        cityExamFragment = CityExamFragment1.newInstance();
        pageAdapter = new ExamPageAdapter(getSupportFragmentManager(), cityExamFragment);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(1);
        viewPager.setAdapter(pageAdapter);
        marqueeContainer.setVisibility(View.VISIBLE);
        marqueeContainer.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "other_wd_tccl_Tjstx");
            WXUtil.openAttentionPage(CityExamActivity.this, AttentionAccountFrom.OTHER);
        });
        // Marks the marquee view selected, which an Android TextView marquee needs before it
        // scrolls.
        marqueeView.setSelected(true);
    }

    public static class ExamPageAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragments = new ArrayList<>();

        /**
         * Position 0 is a new CityExamFragment0 and position 1 is the fragment passed in, matching
         * the titles in getPageTitle.
         */
        public ExamPageAdapter(FragmentManager fm, BaseFragment selfCityExamFragment) {
            super(fm);
            fragments.clear();
            fragments.add(CityExamFragment0.newInstance());
            fragments.add(selfCityExamFragment);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2, so fragments must hold exactly two entries or getItem fails.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "测练广场";
            } else {
                return "我的测练";
            }
        }
    }
}
