/*
 * Supplies the rank-analysis pages. With several papers an overall page comes first, followed by
 * one page per paper. With a single paper there is only that paper's page. getCount, getItem and
 * getPageTitle all use the same offset rule, and setData replaces the list and makes every page
 * rebuild.
 */
package com.allalix.exam.rankAnalysis;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.List;

/**
 * 排名分析viewpager
 */
public class RankAnalysisPagerAdapter extends FragmentPagerAdapter {

    private String examId;
    private List<PaperBrief> paperBriefs;
    private ExamMode examMode = ExamMode.OHTER;

    private boolean isSample = false;

    public RankAnalysisPagerAdapter(FragmentManager fm, String examId, boolean isSample) {
        super(fm);
        this.examId = examId;
        this.isSample = isSample;
    }

    /**
     * Only pages created after this call receive the new mode, since each fragment gets the mode
     * when it is built.
     */
    public void setExamMode(ExamMode examMode) {
        this.examMode = examMode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Returns 0 for a null or empty list and 1 for a single paper. Otherwise it returns one more
     * than the number of papers, so three papers give four pages.
     */
    @Override
    public int getCount() {
        if(CommonUtils.isEmpty(paperBriefs)){
            return 0;
        }else{
            if(paperBriefs.size() == 1){
                return 1;
            }
            return paperBriefs.size() + 1;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the only paper when there is just one, and the overall fragment otherwise.
        // Later positions are shifted back by one, so with three papers position 2 shows
        // paperBriefs.get(1).
        if (position == 0) {
            if (getCount() == 1) {
                PaperBrief paperBrief = paperBriefs.get(position);
                return RankAnalysisPaperFragment.newInstance(examId, paperBrief, isSample, examMode);
            } else{
                return RankAnalysisAllFragment.newInstance(examId, isSample, examMode);
            }

        } else {
            PaperBrief paperBrief = paperBriefs.get(position - 1);
            return RankAnalysisPaperFragment.newInstance(examId, paperBrief, isSample, examMode);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same mapping as getItem, with the overall page titled "全部".
        if (position == 0) {
            if (getCount() == 1) {
                return paperBriefs.get(position).getSubject();
            }
            return "全部";
        } else {
            return paperBriefs.get(position - 1).getSubject();
        }
    }

    public void setData(List<PaperBrief> list){
        paperBriefs = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据刷新时让所有页面重新创建
        return POSITION_NONE;
    }
}
