/*
 * Shows a flat list of knowledge items grouped under sticky chapter headers, with each row's
 * header keyed by its chapter name. Binding decides per row whether it is an expandable parent or
 * a leaf. Tapping a parent inserts or removes its knowledge-point children directly below it in
 * dataList. Tapping a leaf starts the question list with the item's id, name and subject and the
 * optional userConfig. Inserted children inherit the parent's chapter and subject, so they sit
 * under the same header.
 */
package com.allalix.hfs.knowledge.examquestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.activity.KnowledgePointQuestionListActivity;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's knowledge under sticky chapter headers. An item whose children are knowledge points (key
 * "knowledge") expands to show them below it; a knowledge point, or an item without children, opens its questions.
 */
public class SubjectKnowledgeExpandableAdapter
        extends BaseRecyclerAdapter<KnowledgeChildren, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /** Type of a knowledge point shown under an expanded item. */
    private static final int TYPE_POINT = 1002;

    private ExamQuestionUserConfig userConfig;

    public SubjectKnowledgeExpandableAdapter(Context context) {
        super(context);
    }

    /** Handed on to the question list, which takes its period and subject from it. */
    public void setUserConfig(ExamQuestionUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    @Override
    public long getHeaderId(int position) {
        String chapterName = dataList.get(position).getChapterName();
        // The mask turns the int hash into a non-negative long, so no chapter can collide with -1,
        // which marks rows without a chapter; for example a hash of -1 becomes 4294967295.
        return chapterName == null ? -1 : chapterName.hashCode() & 0xffffffffL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_subject_knowledge_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KnowledgeChildren item = dataList.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.nameText.setText(item.getName());
        // Points never expand, even when they have children of their own, so only one level is
        // ever inserted under a parent.
        boolean point = item.getType() == TYPE_POINT;
        boolean expandable = !point && !pointsOf(item).isEmpty();
        viewHolder.itemView.setPadding(point ? dp(32) : dp(16), 0, dp(16), 0);
        viewHolder.arrowIcon.setVisibility(expandable ? View.VISIBLE : View.GONE);
        viewHolder.arrowIcon.setImageResource(item.isExpanded() ? R.drawable.arrow_up : R.drawable.arrow_down);
        // The item and the expandable flag are captured at bind time; toggle ends with
        // notifyItemChanged, which rebinds this row and refreshes both.
        viewHolder.itemView.setOnClickListener(v -> {
            // The position is read at click time because inserts and removals above this row shift
            // it after binding; NO_POSITION means the holder no longer maps to a row.
            int at = viewHolder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            if (expandable) {
                toggle(item, at);
            } else {
                openQuestions(item);
            }
        });
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 16dp at density 1.33 is
        // 21.28, plus 0.5 is 21.78, truncated to 21.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The knowledge points below an item (its children keyed "knowledge"). */
    private List<KnowledgeChildren> pointsOf(KnowledgeChildren item) {
        // A fresh list is built on each call. Bind and toggle filter the same children the same
        // way, so the number of rows added on expand matches the number removed on collapse. Null
        // children give an empty list.
        List<KnowledgeChildren> points = new ArrayList<>();
        if (item.getChildren() != null) {
            for (KnowledgeChildren child : item.getChildren()) {
                if (TextUtils.equals(child.getKey(), "knowledge")) {
                    points.add(child);
                }
            }
        }
        return points;
    }

    private void toggle(KnowledgeChildren item, int position) {
        List<KnowledgeChildren> points = pointsOf(item);
        if (item.isExpanded()) {
            item.setExpanded(false);
            // Collapsing assumes the points are still the next points.size() rows after the
            // parent, where expand put them; a parent at 4 with 3 points clears rows 5 to 7.
            dataList.subList(position + 1, position + 1 + points.size()).clear();
            notifyItemRangeRemoved(position + 1, points.size());
        } else {
            item.setExpanded(true);
            for (KnowledgeChildren point : points) {
                // Marking children as points makes them leaves that open questions. The copied
                // chapter name keeps their getHeaderId equal to the parent's, so no new header
                // starts.
                point.setType(TYPE_POINT);
                point.setChapterName(item.getChapterName());
                point.setSubject(item.getSubject());
            }
            dataList.addAll(position + 1, points);
            notifyItemRangeInserted(position + 1, points.size());
        }
        notifyItemChanged(position);
    }

    private void openQuestions(KnowledgeChildren item) {
        Intent intent = new Intent(context, KnowledgePointQuestionListActivity.class);
        // For a point, this subject is the parent's subject, copied in toggle.
        intent.putExtra(KnowledgePointQuestionListActivity.KEY_KNOWLEDGE_ID, item.getId());
        intent.putExtra(KnowledgePointQuestionListActivity.KEY_KNOWLEDGE_NAME, item.getName());
        intent.putExtra(KnowledgePointQuestionListActivity.KEY_SUBJECT, item.getSubject());
        if (userConfig != null) {
            intent.putExtra(KnowledgePointQuestionListActivity.KEY_CONFIG, userConfig);
        }
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_subject_knowledge_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder) holder).headerText.setText(dataList.get(position).getChapterName());
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView arrowIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            arrowIcon = itemView.findViewById(R.id.arrow_iv);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_tv);
        }
    }
}
