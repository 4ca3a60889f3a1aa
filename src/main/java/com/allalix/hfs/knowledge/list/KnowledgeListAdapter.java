/*
 * Backs a RecyclerView of weak knowledge points with a header row above them. Position 0 is always
 * the header, and it shows the item count. Position n shows the point at index n-1. Each point row
 * shows its name, its chance as a whole percent rounded up, and a score scaled by that chance.
 */
package com.allalix.hfs.knowledge.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

public class KnowledgeListAdapter extends BaseRecyclerAdapter<WeakKnowledgePointInfo.KnowledgePoint,
        RecyclerView.ViewHolder> {

    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;
    public int subjectCode;
    public LayoutInflater inflater;

    public KnowledgeListAdapter(Context context, int subjectCode) {
        super(context);
        this.subjectCode = subjectCode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // one extra row for the header when there is data
        int count = dataList == null ? 0 : dataList.size();
        // When dataList is null or empty, no header is added and the base count is returned
        // unchanged.
        return count == 0 ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whenever it is asked for; this only matches rows if
        // getItemCount added one.
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            HeadHolder head = (HeadHolder) holder;
            // The header shows rows minus itself, e.g. 5 rows gives a count of 4.
            head.bindCount(getItemCount() - 1);
            return;
        }
        // Shifts past the header: adapter position 3 reads the point at index 2.
        WeakKnowledgePointInfo.KnowledgePoint point = getItem(position - 1);
        KnowledgeHolder knowledge = (KnowledgeHolder) holder;
        knowledge.bind(point);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(inflater.inflate(R.layout.item_knowledge_list_head, parent, false));
        }
        return new KnowledgeHolder(inflater.inflate(R.layout.item_knowledge_list, parent, false));
    }

    public class KnowledgeHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView percentText;
        public TextView scoreText;

        public KnowledgeHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.weak_knowledge_name_tv);
            percentText = itemView.findViewById(R.id.weak_knowledge_percent_tv);
            scoreText = itemView.findViewById(R.id.weak_knowledge_score_tv);
        }

        public void bind(WeakKnowledgePointInfo.KnowledgePoint point) {
            nameText.setText(point.getName());
            // Rounds up to a whole percent, e.g. a chance of 0.123 becomes 12.3 and then 13, shown
            // as "13%".
            float percent = (float) Math.ceil(point.getChance() * 100f);
            percentText.setText(CommonUtils.formatFloat(percent) + "%");
            float score;
            // Guards the division below; a zero chance would otherwise give an infinite or NaN
            // score.
            if (point.getChance() != 0.0f) {
                // Divides the score by the chance, e.g. score 3 and chance 0.25 give 12, shown as
                // "12分".
                score = point.getScore() / point.getChance();
                scoreText.setText(String.valueOf(Math.round(score)) + "分");
            } else {
                scoreText.setText("0分");
            }
        }

    }

    public class HeadHolder extends RecyclerView.ViewHolder {

        public TextView countText;
        public Context context;

        public HeadHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tv_knowledge_count);
            context = itemView.getContext();
        }

        public void bindCount(int count) {
            // Fills the count into the weak_knowledge_format string resource.
            countText.setText(context.getResources().getString(R.string.weak_knowledge_format, count));
        }
    }
}
