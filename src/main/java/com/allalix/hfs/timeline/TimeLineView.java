/*
 * Hosts a tab row over a pager that cannot be swiped, with one page per subject; each page shows
 * that subject's knowledge timeline. setData builds tabs and pages from a subject list. Each time
 * the pager creates a page, subjectStates decides whether to start a request, skip one already in
 * flight, or reuse the timeline cached in timelines. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds the pages the pager holds, which is how reload
 * (drop state and refetch) and showTimeline (store a supplied timeline) take effect. Both sparse
 * arrays are keyed by subject id, not page position.
 */
package com.allalix.hfs.timeline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.R;
import com.allalix.hfs.enums.Subject;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxHelper;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.NoScrollViewPager;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.RequestConfig2;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;

import java.util.List;

public class TimeLineView extends FrameLayout {
    // Per-subject loading states kept in subjectStates
    private static final int STATE_FAILED = 1;
    public static final int STATE_REQUESTED = 2;
    private static final int STATE_LOADED = 3;
    /**
     * Same value as STATE_REQUESTED, so the switch in instantiateItem treats the two as one state.
     */
    private static final int STATE_LOADING = STATE_REQUESTED;
    /**
     * A missing key means the subject has never been requested; instantiateItem reads entries with
     * a default of -1.
     */
    private SparseIntArray subjectStates = new SparseIntArray();
    private SparseArray<KnowledgeTimeLine> timelines = new SparseArray<>();

    private NoScrollViewPager pager;
    private SubjectPagerAdapter adapter;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private View rootView;
    KnowledgeRequester requester;

    public TimeLineView(Context context) {
        super(context);
        initView();
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        requester = new KnowledgeRequester();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline, this, true);
        pager = (NoScrollViewPager) ButterKnife.findById(rootView, R.id.pager);
        adapter = new SubjectPagerAdapter();
        pager.setAdapter(adapter);
        // Pages change only through tab selection, not swipes.
        pager.setNoScroll(true);
    }

    public void setData(List<SubjectBean> data) {
        // An empty list returns early and leaves the current tabs, pages and cached state as they
        // were.
        if (MoneyFormatter.isEmpty(data)) {
            return;
        }
        // Cached states belong to the previous subject list, so they are dropped before the pager
        // receives the new subjects.
        clearState();
        adapter.setSubjects(data);
        TabLayout tab = (TabLayout) ButterKnife.findById(rootView, R.id.tabs);
        tab.removeAllTabs();
        // Old tabs, tab listeners and the previous page listener are removed so repeated setData
        // calls do not stack listeners.
        tab.clearOnTabSelectedListeners();
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        // Two-way link: selecting a tab moves the pager, and a page change updates the selected
        // tab.
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tab);
        pager.addOnPageChangeListener(pageChangeListener);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String subject = adapter.getPageTitle(tab.getPosition()).toString();
                MobclickAgent.onEvent(getContext(), "kb_xxjd_Bxkqh", subject);
                setEventId(adapter.getSubjectId(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MoneyFormatter.dp2px(getContext(), 25f)));
            int padding = MoneyFormatter.dp2px(getContext(), 11f);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextColor(createTabTextColor(getContext().getResources().getColor(R.color.c01),
                    getContext().getResources().getColor(R.color.r07)));
            // TabLayout writes a tab's text into the custom view's TextView with id
            // android.R.id.text1, so the setText call below reaches this view.
            textView.setId(android.R.id.text1);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);

            textView.setBackgroundResource(AppConfig.getInstance().isParent() ? R.drawable.bg_time_line_tab_subject_parent
                    : R.drawable.bg_time_line_tab_subject);
            TabLayout.Tab t = tab.newTab().setCustomView(textView).setText(data.get(i).getSubjectName());
            // Only the first tab is added as selected.
            tab.addTab(t, i == 0);
        }

        if (tab.getChildCount() >= 1) {
            // The TabLayout's first child is the strip holding the tab views; padding it insets
            // the whole row by 6.5dp on each side.
            View tabStrip = tab.getChildAt(0);
            int paddingStart = MoneyFormatter.dp2px(getContext(), 6.5f);
            tabStrip.setPadding(paddingStart, 0, paddingStart, 0);
        }

        pager.setCurrentItem(0);
    }

    /**
     * Maps the subject id to an analytics event id; for a subject not listed, the empty initial id
     * is still logged.
     */
    private void setEventId(int subjectId) {
        String eventId = "";
        switch (Subject.getEnum(subjectId)) {
            case Mathematics:
                eventId = "zsd_sxjd_self_in";
                break;
            case Chinese:
                eventId = "zsd_ywjd_self_in";
                break;
            case English:
                eventId = "zsd_yyjd_self_in";
                break;
            case Chemistry:
                eventId = "zsd_hxjd_self_in";
                break;
            case Physics:
                eventId = "zsd_wljd_self_in";
                break;
            case Biology:
                eventId = "zsd_swjd_self_in";
                break;
            case History:
                eventId = "zsd_lsjd_self_in";
                break;
            case Politics:
                eventId = "zsd_zzjd_self_in";
                break;
            case Geography:
                eventId = "zsd_dljd_self_in";
                break;
            default:
                break;
        }
        EventLogger.logEvent(eventId);
    }

    private void clearState() {
        subjectStates.clear();
        timelines.clear();
    }

    private ColorStateList createTabTextColor(int normal, int selected) {
        // ColorStateList uses the first state set that matches. colors[0] pairs with
        // state_selected, and the empty set at index 1 matches everything else. So the first
        // argument is the selected color: with the call in setData, c01 is used for the selected
        // tab and r07 for the others.
        int colors[] = new int[]{normal, selected};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public void reload() {
        clearState();
        // With state cleared, each page rebuilt by this call finds no entry and requests its
        // timeline again.
        adapter.notifyDataSetChanged();
    }

    private void loadTimeline(final SubjectPageHolder pageHolder, final int subjectId) {
        // Set before the request, so a page created for the same subject while it runs does not
        // start a second one.
        subjectStates.put(subjectId, STATE_LOADING);
        pageHolder.setLoading(true);
        requester.a(subjectId)
                .a(RxHelper.applySchedulers())
                .a(RequestConfig2.create(true))
                .b(() -> pageHolder.setLoading(false))
                .a(new HttpResultCallback<YxHttpResult<KnowledgeTimeLine>>() {
                    @Override
                    public void onResult(YxHttpResult<KnowledgeTimeLine> result) {
                        // On success the timeline is cached for later rebuilds and shown on the
                        // holder that started the request. On failure only the state changes, and
                        // the request is retried the next time the page is created.
                        if (result.isSuccess()) {
                            subjectStates.put(subjectId, STATE_LOADED);
                            KnowledgeTimeLine timeLine = result.getData();
                            timelines.put(subjectId, timeLine);
                            pageHolder.setTimeline(result.getData());
                        } else {
                            subjectStates.put(subjectId, STATE_FAILED);
                        }
                    }
                });

    }

    public void showTimeline(int subjectId, KnowledgeTimeLine timeLine) {
        // Stores a timeline obtained elsewhere as if it had loaded; the rebuild then shows it
        // without a request.
        subjectStates.put(subjectId, STATE_LOADED);
        timelines.put(subjectId, timeLine);
        adapter.notifyDataSetChanged();
    }

    private class SubjectPagerAdapter extends PagerAdapter {
        private List<SubjectBean> subjects;

        public void setSubjects(List<SubjectBean> subjects) {
            this.subjects = subjects;
            notifyDataSetChanged();
        }

        public int getSubjectId(int position) {
            return subjects.get(position).getSubject();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return subjects.get(position).getSubjectName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and recreate its pages on every notifyDataSetChanged, so
            // pages always reflect subjectStates.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Until setSubjects runs, subjects is null and the pager has no pages.
            return subjects == null ? 0 : subjects.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SubjectBean subject = subjects.get(position);
            SubjectPageHolder holder = new SubjectPageHolder(getContext(), container, false, subject);
            int subjectId = subject.getSubject();
            // Example for subject 3: on first display get returns -1 and a request starts; in
            // state 1 the request is retried; in state 2 the page is shown without a new request;
            // in state 3 the cached timeline is reused.
            if (subjectStates.get(subjectId, -1) == -1) {
                loadTimeline(holder, subject.getSubject());
            } else {
                switch (subjectStates.get(subjectId)) {
                    case STATE_FAILED:
                        loadTimeline(holder, subject.getSubject());
                        break;
                    case STATE_LOADING:
                        break;
                    case STATE_LOADED:
                        holder.setTimeline(timelines.get(subjectId));
                        break;
                }
            }
            View view = holder.getView();
            container.addView(view);
            // The page view serves as the key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
