/*
 * Keeps one page per subject in a ViewPager linked both ways with a TabLayout. Each subject's
 * loaded timeline is cached, so a rebuilt page binds at once instead of asking again. setData
 * replaces the subjects, the caches and the tabs together. The pager adapter makes pages lazily:
 * it registers each page by subject id, then either binds the cached timeline or starts a request.
 * refresh and updateTimeLine act on registered pages only. The view must sit in a
 * KnowledgeTimelineActivity, whose disposables hold the requests and which opens the textbook
 * setting.
 */
package com.allalix.hfs.raise.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.practice.activity.KnowledgeDetailActivity;
import com.allalix.hfs.raise.timeline.activity.KnowledgeTimelineActivity;
import com.allalix.hfs.raise.timeline.activity.PracticePkActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLineEventBean;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The knowledge timeline of the host KnowledgeTimelineActivity: a tab a subject over a page a
 * subject. A page shows the subject's textbook (its button opens the textbook setting) and the
 * knowledge points of the timeline; a point opens its detail, its PK button the PK screen.
 * Selecting a tab posts the subject id as a String, a loaded timeline posts a
 * KnowledgeTimeLineEventBean with the timelines by subject.
 */
public class TimeLineView extends FrameLayout {

    private final TimeLineTask task = new TimeLineTask();
    /**
     * Loaded timelines by subject id. Values are KnowledgeTimeLine stored as Object and cast back
     * when a page is rebuilt; the same map goes into each posted event.
     */
    private final Map<Integer, Object> timeLines = new HashMap<>();
    /**
     * Pages keyed by subject id, not position. An entry stays after destroyItem, so refresh and
     * updateTimeLine may bind a page that is off screen.
     */
    private final SparseArray<View> pages = new SparseArray<>();
    /**
     * Subjects in tab order: tab i and page i both belong to subjects[i].
     */
    private final List<SubjectBean> subjects = new ArrayList<>();
    private TabLayout tabs;
    private ViewPager pager;
    /**
     * Reads subjects for its count and pages, so it is told of changes only after subjects is
     * filled.
     */
    private final SubjectPagerAdapter adapter = new SubjectPagerAdapter();

    public TimeLineView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor ends here too, so tabs and pager exist before any public method
     * runs.
     */
    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this view lets the lookups below find the tabs and the pager.
        LayoutInflater.from(context).inflate(R.layout.layout_raise_timeline, this, true);
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Together with the next listener this keeps swipes and tab taps in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The subject id is posted as a String, so subject 2 posts "2". setData adds its
                // first tab selected after subjects is filled, and that selection reaches here
                // too.
                EventBus.getDefault().post(String.valueOf(subjects.get(tab.getPosition()).getSubject()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * An empty or missing list keeps the tabs shown.
     */
    public void setData(List<SubjectBean> data) {
        // Returning early leaves the previous subjects, caches and pages in place.
        if (data == null || data.isEmpty()) {
            return;
        }
        subjects.clear();
        subjects.addAll(data);
        // The cache and page registry are dropped before the adapter is told. Pages made again
        // therefore request fresh timelines instead of showing old ones.
        timeLines.clear();
        pages.clear();
        adapter.notifyDataSetChanged();
        tabs.removeAllTabs();
        for (int i = 0; i < data.size(); i++) {
            // Only the first tab is added selected: three subjects give three tabs with the first
            // one current.
            tabs.addTab(tabs.newTab().setText(data.get(i).getSubjectName()), i == 0);
        }
        // Brings the pager back to the first subject if it stood on a later position.
        pager.setCurrentItem(0);
    }

    /**
     * A textbook chosen in the setting: the subject's page shows the new timeline.
     */
    public void updateTimeLine(int subject, KnowledgeTimeLine timeLine) {
        // Cached even when its page was never made, so that page later shows this timeline without
        // a request.
        timeLines.put(subject, timeLine);
        View page = pages.get(subject);
        // A page not made yet takes the timeline from the cache when the adapter builds it.
        if (page != null) {
            bindPage(page, subject, timeLine);
        }
    }

    /**
     * Loads every subject's timeline again (the grade changed).
     */
    public void refresh() {
        // The cache is cleared first, so a page rebuilt before its answer arrives starts a request
        // of its own.
        timeLines.clear();
        for (int i = 0; i < pages.size(); i++) {
            // Only registered pages reload; each answer fills the cache again and posts an event.
            loadTimeLine(pages.valueAt(i), pages.keyAt(i));
        }
    }

    private void loadTimeLine(View page, int subject) {
        // The request joins the host activity's disposables; the cast throws if the context is not
        // a KnowledgeTimelineActivity.
        KnowledgeTimelineActivity activity = (KnowledgeTimelineActivity) getContext();
        activity.addDisposable(task.getTimeline(subject)
                .compose(YxSchedulers.<YxHttpResult<KnowledgeTimeLine>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgeTimeLine>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgeTimeLine> result) {
                        // A refused answer shows its message and leaves the page and the cache as
                        // they were.
                        if (!result.isSuccess()) {
                            result.showMessage(getContext());
                            return;
                        }
                        // Stored before binding and posting, so the event's map already holds this
                        // subject, even when the data is null.
                        timeLines.put(subject, result.getData());
                        bindPage(page, subject, result.getData());
                        KnowledgeTimeLineEventBean bean = new KnowledgeTimeLineEventBean();
                        bean.setSubject(subject);
                        // The event carries the map of every loaded subject, not only this one.
                        bean.setMTimeLineDatas(timeLines);
                        EventBus.getDefault().post(bean);
                    }
                }));
    }

    private void bindPage(View page, int subject, KnowledgeTimeLine timeLine) {
        TextView book = page.findViewById(R.id.book_name_tv);
        // With no timeline, or an empty or null book name, the no-book text shows. Otherwise press
        // version and book name are joined by a dash, so version A and book B read A-B.
        if (timeLine != null && timeLine.getBookName() != null && !timeLine.getBookName().isEmpty()) {
            book.setText(timeLine.getPressVersionName() + "-" + timeLine.getBookName());
        } else {
            book.setText(R.string.timeline_no_book);
        }
        // The listener captures this subject and timeline, so the setting opens with what the page
        // shows; each bind replaces it.
        page.findViewById(R.id.set_book_tv).setOnClickListener(v ->
                ((KnowledgeTimelineActivity) getContext()).openTimeLineSet(subject, timeLine));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Each bind makes a new adapter, so the list is rebuilt from the timeline's points; with
        // no timeline it gets null data.
        PointAdapter pointAdapter = new PointAdapter(getContext(), subject);
        pointAdapter.setData(timeLine == null ? null : timeLine.getTimeline());
        list.setAdapter(pointAdapter);
        // The empty text follows the adapter's row count after the data is set.
        page.findViewById(R.id.empty_tv).setVisibility(pointAdapter.getItemCount() == 0 ? VISIBLE : GONE);
    }

    private class SubjectPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed, so notifyDataSetChanged removes and remakes them all
            // against the cleared caches.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The subject id, not the position, keys the caches and the page registry.
            int subject = subjects.get(position).getSubject();
            View page = LayoutInflater.from(getContext()).inflate(R.layout.layout_raise_timeline_page, container, false);
            RecyclerView list = page.findViewById(R.id.recycler_view);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            // Replaces any earlier page of the same subject in the registry.
            pages.put(subject, page);
            container.addView(page);
            // A timeline loaded once is shown again when its page is made again.
            if (timeLines.containsKey(subject)) {
                // The cached value may be null when a successful answer had no data; bindPage then
                // treats the page as having no book.
                bindPage(page, subject, (KnowledgeTimeLine) timeLines.get(subject));
            } else {
                // Not cached yet: the page stays unbound until the answer arrives.
                loadTimeLine(page, subject);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page leaves the container but stays in pages, so later binds may still reach it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Lists one subject's knowledge points; the subject goes into both screens a row can open.
     */
    private static class PointAdapter extends BaseRecyclerAdapter<KnowledgeTimeLine.TimelineBean, PointHolder> {
        private final int subject;

        PointAdapter(Context context, int subject) {
            super(context);
            this.subject = subject;
        }

        @NonNull
        @Override
        public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PointHolder(LayoutInflater.from(context).inflate(R.layout.item_raise_timeline_point, parent, false));
        }

        @Override
        public void onBindViewHolder(PointHolder holder, int position) {
            KnowledgeTimeLine.TimelineBean point = getItem(position);
            holder.name.setText(point.getKnowledgeName());
            // Mastery is halved for the five stars: a level of 6 shows 3 stars.
            holder.rating.setRating(point.getMasteryLevel() * 0.5f);
            // The practiced badge shows only for points marked as practiced.
            holder.practiced.setVisibility(point.isHasPracticed() ? View.VISIBLE : View.GONE);
            // A tap on the row opens the knowledge detail route through ARouter with the subject,
            // knowledge id and name.
            holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/raise/knowledgeDetailActivity")
                    .withInt(KnowledgeDetailActivity.EXTRA_SUBJECT, subject)
                    .withLong(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_ID, point.getKnowledgeId())
                    .withString(KnowledgeDetailActivity.EXTRA_KNOWLEDGE_NAME, point.getKnowledgeName())
                    .navigation(context));
            // The PK button starts PracticePkActivity directly with an Intent carrying the same
            // three values.
            holder.pk.setOnClickListener(v -> {
                Intent intent = new Intent(context, PracticePkActivity.class);
                intent.putExtra(PracticePkActivity.EXTRA_SUBJECT, subject);
                intent.putExtra(PracticePkActivity.EXTRA_KNOWLEDGE_ID, point.getKnowledgeId());
                intent.putExtra(PracticePkActivity.EXTRA_KNOWLEDGE_NAME, point.getKnowledgeName());
                context.startActivity(intent);
            });
        }
    }

    /**
     * Holds the row's four views so that binding does not look them up again.
     */
    private static class PointHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final RatingBar rating;
        final View practiced;
        final View pk;

        PointHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_knowledge_name);
            rating = itemView.findViewById(R.id.rating_bar);
            practiced = itemView.findViewById(R.id.iv_practiced_badge);
            pk = itemView.findViewById(R.id.tv_pk);
        }
    }
}
