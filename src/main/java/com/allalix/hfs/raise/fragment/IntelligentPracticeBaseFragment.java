/*
 * Shows one pager page per subject overview, with a subject indicator kept in step with the pager;
 * subclasses supply the pager adapter, the presenter and extra view setup. onCreate reads the
 * default subject from the arguments, onCreateView builds the view once (pager, header, then
 * setupViews) and posts the first data load, and onActivityCreated creates and attaches the
 * presenter. The presenter answers through showDefaultOverview, showSubjectOverview and
 * onWeakPointsLoaded. selectedSubject is shared between the page listener and showSubjectOverview,
 * so the user's choice survives each refresh.
 */
package com.allalix.hfs.raise.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.ScalePaperTransformer;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.ClientCompat;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.adapter.IntelligentPracticeBasePagerAdapter;
import com.allalix.hfs.raise.contract.IntelligentPracticeContract;
import com.allalix.hfs.raise.view.PractiseViewPagerIndicator;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :智能练习
 */

public abstract class IntelligentPracticeBaseFragment<P extends IntelligentPracticeContract.Presenter,
        A extends IntelligentPracticeBasePagerAdapter> extends BaseFragment implements IntelligentPracticeContract.View {

    /**
     * Placeholder subject id given to the single page built by showDefaultOverview.
     */
    public static final int ALL_SUBJECT_ID = -10;
    protected static final String SUBJECT_KEY = "subject";
    protected PractiseViewPagerIndicator subjectIndicator;
    protected ViewPager viewPager;
    protected ImageView xuebiIcon;
    /**
     * -1 means the user has not picked a page yet; showSubjectOverview then falls back to
     * defaultSubject.
     */
    protected int selectedSubject = -1;//用户选择的科目
    protected P presenter;
    protected A pagerAdapter;
    protected int defaultSubject;
    /**
     * Cached so a later onCreateView returns the same hierarchy and skips rebuilding the pager and
     * re-posting initData.
     */
    private View rootView;

    private void bindHeaderViews(View rootView) {
        xuebiIcon = rootView.findViewById(R.id.xuebi_icon_iv);
        xuebiIcon.setVisibility(View.GONE);
        TextView lockedNotice = rootView.findViewById(R.id.locked_notice_tv);
        lockedNotice.setText(ClientCompat.String.getLockedNoticeText());
    }

    private void initViewPager(View v) {
        viewPager = v.findViewById(R.id.view_pager);
        subjectIndicator = v.findViewById(R.id.indicator);

        pagerAdapter = createPagerAdapter();
        viewPager.setPageTransformer(true, new ScalePaperTransformer());
        // Two pages on each side stay alive, and the negative margin lets neighbouring pages
        // overlap under the scale transformer.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(-20);

        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                UmengEvent.onEvent(getActivity(), "kb_znlx_Bxkqhlb");
                subjectIndicator.setSubjectChosen(position);
                // Records the subject id, not the position, so a refreshed list in a different
                // order can still reselect it.
                selectedSubject = pagerAdapter.getSubjectOverView(position).getSubject();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Changing the pager's page fires onPageSelected, which then highlights the indicator item
        // and updates selectedSubject.
        subjectIndicator.setOnItemClickListener(index -> viewPager.setCurrentItem(index));

        ((ViewGroup) viewPager.getParent()).setOnTouchListener((v1, event) -> viewPager.dispatchTouchEvent(event));
    }

    @Override
    public void showDefaultOverview() {
        List<IntelligentSubjectOverView.SubjectOverView> list = new ArrayList<>();
        IntelligentSubjectOverView.SubjectOverView overView = new IntelligentSubjectOverView.SubjectOverView();
        overView.setSubject(ALL_SUBJECT_ID);
        list.add(overView);

        pagerAdapter.setData(list);
        viewPager.setCurrentItem(0);

        subjectIndicator.setSubject(list);
        subjectIndicator.setSubjectChosen(0);
    }

    @Override
    public void showSubjectOverview(IntelligentSubjectOverView overview) {
        List<IntelligentSubjectOverView.SubjectOverView> list = ListUtils.emptyIfNull(overview.getSubjects());
        // 用户未选择过科目时使用默认科目
        int chosenSubjectId = selectedSubject == -1 ? defaultSubject : selectedSubject;
        int selectedIndex = 0;
        // The last match wins, and with no match the index stays 0; for example, subjects [2, 5,
        // 7] with chosen id 5 give index 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSubject() == chosenSubjectId) {
                selectedIndex = i;
            }
        }

        pagerAdapter.setData(list);
        viewPager.setCurrentItem(selectedIndex);

        subjectIndicator.setSubject(list);
        // Reads the position back from the pager so the indicator highlights the page the pager
        // actually shows.
        subjectIndicator.setSubjectChosen(viewPager.getCurrentItem());
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortText(getActivity(), message);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to Subject.All's value when the key is missing; with no arguments at all,
            // defaultSubject stays 0.
            defaultSubject = getArguments().getInt(SUBJECT_KEY, Subject.All.getValue());
        }
    }

    protected abstract void setupViews(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_intelligent_practice, container, false);
            initViewPager(rootView);
            bindHeaderViews(rootView);

            setupViews(rootView);
            // The presenter is only created in onActivityCreated, after this method, so the first
            // load is posted to a later main-thread pass rather than called here.
            viewPager.post(() -> presenter.initData(getContext()));
        }

        return rootView;
    }

    protected abstract A createPagerAdapter();

    protected abstract P createPresenter();

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for fresh data; it is posted like initData so it runs after the
        // presenter exists.
        viewPager.post(() -> presenter.refreshData(getContext()));
    }

    @Override
    public void onWeakPointsLoaded(List<WeakKnowledgePointInfo> weakPoints) {
        // The subject list itself is unchanged, so the pages are only redrawn.
        pagerAdapter.notifyDataSetChanged();
    }
}
