/*
 * A RecyclerView adapter whose rows come from the papers of an ExamOverView passed to setData; a
 * null overview or a null paper list gives no rows. Each row shows the paper's subject and its
 * score over the full mark, both formatted through CommonUtils.formatScore.
 */
package com.allalix.exam.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.PaperOverView;

import java.util.List;

/**
 * The score report's subject grid: one cell a paper, its subject and its score out of the full mark.
 */
public class ItemScoreSubjectAdapter extends RecyclerView.Adapter<ItemScoreSubjectAdapter.SubjectHolder> {
    private final Context context;
    private final String examId;
    private List<PaperOverView> papers;

    public ItemScoreSubjectAdapter(Context context, String examId) {
        this.context = context;
        this.examId = examId;
    }

    public void setData(ExamOverView examOverView) {
        // Passing null clears the grid, since getItemCount then returns 0.
        papers = examOverView == null ? null : examOverView.getPapers();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return papers == null ? 0 : papers.size();
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(context).inflate(R.layout.item_score_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        // papers is non-null here, because getItemCount returns 0 while it is null, so no row is
        // bound.
        PaperOverView paper = papers.get(position);
        holder.subjectTv.setText(paper.getSubject());
        // The score and full mark are formatted separately and joined with a slash, with no unit.
        holder.scoreTv.setText(CommonUtils.formatScore(paper.getScore()) + "/" + CommonUtils.formatScore(paper.getManfen()));
    }

    /**
     * Holds the two text views found once per inflated row, so binding does not search the view
     * tree again.
     */
    static class SubjectHolder extends RecyclerView.ViewHolder {
        final TextView subjectTv;
        final TextView scoreTv;

        SubjectHolder(View itemView) {
            super(itemView);
            subjectTv = itemView.findViewById(R.id.tv_subject);
            scoreTv = itemView.findViewById(R.id.tv_score);
        }
    }
}
