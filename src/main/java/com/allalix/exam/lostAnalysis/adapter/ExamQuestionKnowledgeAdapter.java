/*
 * Lists knowledge-point statistics for a paper: name, score, exam-wide rate and the student's
 * rate. In normal mode it shows at most five rows and then a footer. Tapping the footer switches
 * to preview mode, which shows every row. For example, 8 states give a count of 6: rows at
 * positions 0–4 and the footer at 5. After the tap the count is 8. With 3 states the count is 3
 * and there is no footer.
 */
package com.allalix.exam.lostAnalysis.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;

import java.util.List;

public class ExamQuestionKnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_NORMAL = 1001;
    private final static int TYPE_PREVIEW = 1002;

    private final static int VIEW_TYPE_ITEM = 2001;
    private final static int VIEW_TYPE_FOOTER = 2002;

    /**
     * Number of rows shown before the footer appears in normal mode.
     */
    private final static int MAX_PREVIEW_COUNT = 5;

    /**
     * Only the footer click changes this; setData leaves it unchanged, so new data stays fully
     * expanded after a tap.
     */
    private int mode = TYPE_NORMAL;
    private Context context;
    private List<ExamPaperKnowledgeState> states;

    public ExamQuestionKnowledgeAdapter(Context context) {
        this.context = context;
        mode = TYPE_NORMAL;
    }


    @Override
    public int getItemCount() {
        if (mode == TYPE_NORMAL) {
            if (states == null || states.size() == 0) {
                return 0;
            } else {
                // one extra slot for the "more" footer
                return states.size() <= MAX_PREVIEW_COUNT ? states.size() : MAX_PREVIEW_COUNT + 1;
            }
        } else {
            return states.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == TYPE_NORMAL) {
            // A count of five or fewer means all states fit, so there is no footer. Six states
            // already give a count of 6, which shows five rows and a footer.
            if (getItemCount() <= MAX_PREVIEW_COUNT) {
                return VIEW_TYPE_ITEM;
            } else {
                if (position == getItemCount() - 1) {
                    return VIEW_TYPE_FOOTER;
                }
            }
        }
        // Preview mode has no footer, so every position is a row.
        return VIEW_TYPE_ITEM;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data nothing is bound.
        if (states != null && states.size() != 0) {
            int viewType = getItemViewType(position);

            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                    // Row positions match list indexes directly; the footer position is handled in
                    // the other case, so it never reaches states.get.
                    ExamPaperKnowledgeState state = states.get(position);
                    normalViewHolder.titleTv.setText(state.getKnowledgeName());
                    normalViewHolder.examScoreTv.setText(CommonUtils.formatNumber(state.getScore()));
                    // Chance and score rate are fractions, scaled by 100 before formatting; 0.375
                    // becomes 37.5, then a percent sign is appended.
                    normalViewHolder.examRateTv.setText(CommonUtils.formatNumber(state.getChance() * 100) + "%");
                    normalViewHolder.myRateTv.setText(CommonUtils.formatNumber(state.getScoreRate() * 100) + "%");
                    break;
                case VIEW_TYPE_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // The listener is set on every bind; a click expands the list and redraws it
                    // fully.
                    footerViewHolder.itemView.setOnClickListener(v -> {
                        mode = TYPE_PREVIEW;
                        notifyDataSetChanged();
                    });
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                viewHolder = new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_exam_question_knowledge_stat_item, parent, false));
                break;
            case VIEW_TYPE_FOOTER:
                viewHolder = new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_exam_question_knowledge_stat_footer, parent, false));
                break;
        }
        return viewHolder;
    }

    public void setData(List<ExamPaperKnowledgeState> states) {
        this.states = states;
        notifyDataSetChanged();
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView examScoreTv;
        private TextView examRateTv;
        private TextView myRateTv;

        public NormalViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            myRateTv = itemView.findViewById(R.id.my_rate_tv);
            examRateTv = itemView.findViewById(R.id.exam_rate_tv);
            examScoreTv = itemView.findViewById(R.id.exam_score_tv);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView moreTv;

        public FooterViewHolder(View itemView) {
            super(itemView);
            moreTv = itemView.findViewById(R.id.more_tv);
        }
    }


}
