/*
 * Binds a list of QuestionTypeScore, a plain pair of type name and score defined here, to rows
 * showing the type and the score. The score is formatted by CommonUtils.formatFloat and followed
 * by a unit character. setData replaces the list whole and redraws every row, and a null list
 * shows no rows.
 */
package com.allalix.hfs.knowledge.examquestion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.knowledge.R;
import com.allalix.utils.CommonUtils;

import java.util.List;

/**
 * A paper's question types, each with the score it carries.
 */
public class QuestionTypeScoreAdapter extends RecyclerView.Adapter<QuestionTypeScoreAdapter.TypeScoreHolder> {
    private final Context context;
    /**
     * Held by reference; null counts as empty.
     */
    private List<QuestionTypeScore> data;

    public QuestionTypeScoreAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<QuestionTypeScore> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public TypeScoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeScoreHolder(LayoutInflater.from(context).inflate(R.layout.layout_question_type_score_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(TypeScoreHolder holder, int position) {
        QuestionTypeScore typeScore = data.get(position);
        holder.typeView.setText(typeScore.getType());
        // The float goes through CommonUtils.formatFloat rather than String.valueOf, and then the
        // unit character is appended.
        holder.scoreView.setText(CommonUtils.formatFloat(typeScore.getScore()) + "分");
    }

    static class TypeScoreHolder extends RecyclerView.ViewHolder {
        final TextView typeView;
        final TextView scoreView;

        TypeScoreHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.type_tv);
            scoreView = itemView.findViewById(R.id.score_tv);
        }
    }

    /**
     * Static and public, so callers can build the rows without an adapter instance. Values are
     * filled through setters and start as null and 0.
     */
    public static class QuestionTypeScore {
        private String type;
        private float score;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
