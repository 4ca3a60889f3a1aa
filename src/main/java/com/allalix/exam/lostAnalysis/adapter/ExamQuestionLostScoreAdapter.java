/*
 * A plain RecyclerView adapter over a list of question scores that setData replaces as a whole; a
 * null list shows no rows. Each row shows a 1-based question label built from a string resource,
 * and that label depends only on the row's position.
 */
package com.allalix.exam.lostAnalysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;

import java.util.List;

/**
 * The paper's questions in order, one row each.
 */
public class ExamQuestionLostScoreAdapter extends RecyclerView.Adapter<ExamQuestionLostScoreAdapter.ScoreViewHolder> {
    private final Context context;
    private List<ExamPaperQuestionScore> scores;

    public ExamQuestionLostScoreAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ExamPaperQuestionScore> scores) {
        this.scores = scores;
        // The caller's list reference is kept as given, so later edits to that list appear only
        // after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scores == null ? 0 : scores.size();
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exam_question_lost_score, parent, false));
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        // Position 0 is passed as 1, so the third row formats the string with 3.
        holder.nameTv.setText(context.getString(R.string.question_lost_score_item, position + 1));
    }

    static class ScoreViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        ScoreViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.title_tv);
        }
    }
}
