/*
 * Feeds a ViewPager one ExamLostAnalysisSubjectFragment per PaperBrief, titled with the paper's
 * subject. setData replaces the list and notifies the pager. instantiateItem records the container
 * id, so refreshFragment can rebuild the tag FragmentPagerAdapter uses and ask a visible page to
 * load its ad banner.
 */
package com.allalix.exam.lostAnalysis.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import android.view.ViewGroup;

import com.allalix.exam.lostAnalysis.fragment.ExamLostAnalysisSubjectFragment;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.List;

public class ExamLostAnalysisPagerAdapter extends FragmentPagerAdapter {

    private List<PaperBrief> papers;
    private String examId;
    private boolean isSample;
    private FragmentManager fragmentManager;
    private int containerId;

    public ExamLostAnalysisPagerAdapter(FragmentManager fm, String examId, boolean isSample) {
        super(fm);
        fragmentManager = fm;
        this.examId = examId;
        this.isSample = isSample;
    }

    @Override
    public int getCount() {
        // A null or empty paper list gives zero pages.
        return papers == null || papers.size() == 0 ? 0 : papers.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the paper at that position; the null branch applies
        // only when there are no papers.
        return papers == null || papers.size() == 0 ? null : ExamLostAnalysisSubjectFragment.newInstance(examId, papers.get(position).getPaperId(), papers.get(position).getSubject(), isSample);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return papers == null || papers.size() == 0 ? "" : papers.get(position).getSubject();
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the ViewPager that no existing page keeps its position, so it removes and
        // re-instantiates every page on each notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Remains 0 until the first page is instantiated; a refreshFragment call before then
        // searches a tag that uses 0.
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    public void refreshFragment(int position) {
        if (fragmentManager == null) {
            return;
        }
        // Tag under which FragmentPagerAdapter stores its fragments
        Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + containerId + ":" + position);
        // Hidden or non-subject fragments are skipped, so only the page on screen loads a banner.
        if (fragment instanceof ExamLostAnalysisSubjectFragment && fragment.isVisible()) {
            ExamLostAnalysisSubjectFragment ls = (ExamLostAnalysisSubjectFragment) fragment;
            ls.loadAdBanner();
        }
    }

    public void setData(List<PaperBrief> papers) {
        this.papers = papers;
        notifyDataSetChanged();
    }
}
