/*
 * ViewPager adapter that shows one card per SubjectOverView and leaves the display of each
 * subject's knowledge points to subclasses. setData replaces the list and notifies the pager.
 * instantiateItem inflates a card, wraps it in a holder from the abstract createHolder, adds it to
 * the container, binds the subject, and returns the holder itself as the page key.
 * isViewFromObject and destroyItem match pages through the holder's itemView. A subject equal to
 * PLACEHOLDER_SUBJECT produces a disabled empty card instead of subject data.
 */
package com.allalix.hfs.raise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;

import com.allalix.hfs.raise.ClientCompat;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.WeakKnowledgeListActivity;
import com.allalix.hfs.room.student.impl.WeakKnowledgePointImpl;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView.SubjectOverView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo.KnowledgePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class IntelligentPracticeBasePagerAdapter extends PagerAdapter {
    /**
     * Sentinel subject id; bindSubject tests for it with the same literal value.
     */
    public static final int PLACEHOLDER_SUBJECT = -10;
    /**
     * List owned by the adapter; setData copies into it, so later changes to the caller's list do
     * not reach the pager.
     */
    public final List<SubjectOverView> subjectOverViews = new ArrayList<>();

    /**
     * Holds one card's views and the weak knowledge info of its subject; subclasses implement
     * bindKnowledgePoints to render the point list.
     */
    public static abstract class PageItemHolder {
        public Context context;
        public View itemView;
        public Button startPracticeButton;
        public ImageView subjectIcon;
        public TextView subjectName;
        public View weakKnowledgeLayout;
        /**
         * Null on empty cards or when no info is stored for the subject; the click listener checks
         * it before opening the list screen.
         */
        public WeakKnowledgePointInfo weakKnowledgeInfo;
        public TextView weakKnowledgeCountTv;
        public TextView weakKnowledgeScoreTv;
        public TextView practiceLeftSizeTv;

        public abstract void bindKnowledgePoints(SubjectOverView subjectOverView, List<KnowledgePoint> list);

        /**
         * Finds its views by id in the inflated card. iv_vip_icon and intelligent_practice_layout
         * are used directly, so the layout must contain them.
         */
        public PageItemHolder(View view) {
            this.itemView = view;
            this.context = view.getContext();
            this.startPracticeButton = (Button) view.findViewById(R.id.start_practice_btn);
            this.subjectIcon = (ImageView) view.findViewById(R.id.subject_icon_iv);
            this.subjectName = (TextView) view.findViewById(R.id.subject_name_tv);
            this.weakKnowledgeLayout = view.findViewById(R.id.weak_knowledge_point_rl);
            this.weakKnowledgeCountTv = (TextView) view.findViewById(R.id.weak_knowledge_point_size_tv);
            this.weakKnowledgeScoreTv = (TextView) view.findViewById(R.id.weak_knowledge_point_score_tv);
            this.practiceLeftSizeTv = (TextView) view.findViewById(R.id.practice_left_size_tv);
            // The VIP badge follows the same shield flag as the "member" text in showSubject().
            if (ShieldUtil.isParentPayHiddenForClient()) {
                view.findViewById(R.id.iv_vip_icon).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.iv_vip_icon).setVisibility(View.VISIBLE);
            }
            // Opens WeakKnowledgeListActivity in mode 3 with this card's info. The field is read
            // at click time, so the click follows whatever was bound last.
            this.weakKnowledgeLayout.setOnClickListener(v -> {
                if (this.weakKnowledgeInfo != null) {
                    UmengEvent.onEvent(this.itemView.getContext(), "kb_znlx_Bbrzsd");
                    Intent intent = WeakKnowledgeListActivity.getIntent(this.itemView.getContext(), 3, this.weakKnowledgeInfo);
                    this.itemView.getContext().startActivity(intent);
                }
            });
            view.findViewById(R.id.intelligent_practice_layout).setBackgroundResource(ClientCompat.Drawable.getCardBackgroundRes());
        }

        public final void bindSubject(SubjectOverView subjectOverView) {
            // -10 is the PLACEHOLDER_SUBJECT value.
            if (subjectOverView.getSubject() == -10) {
                showEmptyState();
            } else {
                showSubject(subjectOverView);
            }
        }

        @SuppressLint({"SetTextI18n"})
        public final void showEmptyState() {
            // Clearing the info makes taps on the weak knowledge area do nothing on an empty card.
            this.weakKnowledgeInfo = null;
            this.subjectIcon.setImageResource(R.drawable.practice_icon_blank);
            this.subjectName.setText("  ");
            // The count text is formatted with 0 and gets a trailing semicolon that showSubject
            // does not add.
            this.weakKnowledgeCountTv.setText(this.context.getString(R.string.raise_weak_knowledge_count, new Object[]{Integer.valueOf(0)}) + ";");
            this.weakKnowledgeScoreTv.setText(this.context.getString(R.string.raise_weak_knowledge_score, new Object[]{"中/高", CommonUtils.formatNumber(0.0f)}));
            // INVISIBLE hides the text but keeps its layout space so the card does not shift.
            this.practiceLeftSizeTv.setVisibility(View.INVISIBLE);
            // showSubject never touches the button, so a holder shown empty stays disabled;
            // instantiateItem creates a fresh holder for each page.
            this.startPracticeButton.setEnabled(false);
            this.startPracticeButton.setText("暂无练习");
        }

        @SuppressLint({"SetTextI18n"})
        public final void showSubject(SubjectOverView subjectOverView) {
            // Looks up stored info by subject name rather than by id, and a null result counts as
            // no points.
            this.weakKnowledgeInfo = WeakKnowledgePointImpl.instance.queryInfo(Subject.getSubjectName(subjectOverView.getSubject()));
            this.subjectIcon.setImageResource(IntelligentPracticeBasePagerAdapter.getSubjectIcon(subjectOverView.getSubject()));
            this.subjectName.setText(Subject.getSubjectName(subjectOverView.getSubject()));
            // Falls back to an empty list when there is no info or its list is null, so the count
            // and total below become 0.
            List<KnowledgePoint> knowledgePoints = this.weakKnowledgeInfo == null ? Collections.EMPTY_LIST : ListUtils.emptyIfNull(this.weakKnowledgeInfo.getKnowledges());
            int size = knowledgePoints.size();
            this.weakKnowledgeCountTv.setText(this.context.getString(R.string.raise_weak_knowledge_count, new Object[]{Integer.valueOf(size)}));
            // Sum of the scores of all weak knowledge points
            Float totalScore = (Float) ListUtils.reduce(knowledgePoints, Float.valueOf(0.0f), (KnowledgePoint point, Float sum) -> sum + point.getScore());
            // Rounds the total up before formatting; for example, scores 1.2 and 2.5 sum to 3.7,
            // which is formatted from 4.0.
            this.weakKnowledgeScoreTv.setText(this.context.getString(R.string.raise_weak_knowledge_score, new Object[]{"中/高", CommonUtils.formatNumber((float) Math.ceil((double) totalScore.floatValue()))}));
            if (ShieldUtil.isParentPayHiddenForClient()) {
                this.practiceLeftSizeTv.setVisibility(View.INVISIBLE);
            } else {
                // With the flag off, the remaining-usage text is shown with a fixed string.
                this.practiceLeftSizeTv.setVisibility(View.VISIBLE);
                this.practiceLeftSizeTv.setText("会员无限制使用");
            }
            // The subclass receives the same list that was counted above, never null.
            bindKnowledgePoints(subjectOverView, knowledgePoints);
        }
    }

    @DrawableRes
    public static int getSubjectIcon(int subject) {
        // Maps subject ids 1 to 9 to their icons; any other id, including -10, gets the generic
        // icon.
        switch (subject) {
            case 1:
                return R.drawable.exer_icon_yw;
            case 2:
                return R.drawable.exer_icon_sx;
            case 3:
                return R.drawable.exer_icon_yy;
            case 4:
                return R.drawable.exer_icon_wl;
            case 5:
                return R.drawable.exer_icon_hx;
            case 6:
                return R.drawable.exer_icon_sw;
            case 7:
                return R.drawable.exer_icon_zz;
            case 8:
                return R.drawable.exer_icon_ls;
            case 9:
                return R.drawable.exer_icon_dl;
            default:
                return R.drawable.exer_icon_qt;
        }
    }

    public SubjectOverView getSubjectOverView(int position) {
        // Throws for a position outside the current list.
        return this.subjectOverViews.get(position);
    }

    @Override
    public int getCount() {
        return this.subjectOverViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (object instanceof PageItemHolder) {
            // The holder returned by instantiateItem is the page key, so a page matches when its
            // card view is this view.
            return ((PageItemHolder) object).itemView == view;
        }
        throw new UnsupportedOperationException();
    }

    // POSITION_NONE, so every page is rebuilt on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public PageItemHolder instantiateItem(ViewGroup container, int position) {
        // Inflates with attachToRoot false and then calls addView, so the card is added to the
        // container exactly once.
        PageItemHolder holder = createHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.layout_intelligent_pactise_subject, container, false));
        container.addView(holder.itemView);
        holder.bindSubject(this.subjectOverViews.get(position));
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PageItemHolder) {
            // Removes only the card view from the container; nothing else refers to the holder
            // afterwards.
            container.removeView(((PageItemHolder) object).itemView);
            return;
        }
        throw new UnsupportedOperationException();
    }

    public void setData(List<SubjectOverView> list) {
        this.subjectOverViews.clear();
        // A null list fails here after the old items are already cleared.
        this.subjectOverViews.addAll(list);
        // Together with POSITION_NONE, this rebuilds every page from the new list.
        notifyDataSetChanged();
    }

    /**
     * Subclasses supply the concrete holder for a freshly inflated card.
     */
    public abstract PageItemHolder createHolder(View view);
}
