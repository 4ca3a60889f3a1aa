/*
 * Builds on the load-more base adapter, which decides where paper rows and the footer go and calls
 * back here to create and bind them. Each paper row shows its name and year. A tap starts
 * ExamPaperQuestionListActivity with the paper's id and the subject set through setSubject. The
 * subject is read when the row is tapped, not when it is bound, so a later setSubject also reaches
 * rows already on screen.
 */
package com.allalix.hfs.knowledge.exampaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperQuestionListActivity;
import com.allalix.ui.loadmore.LoadMoreRecyclerViewBaseAdapter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperOverView;

/**
 * A subject's papers page by page with a loading footer; a tap opens the paper's questions.
 */
public class ExamPaperListAdapter extends LoadMoreRecyclerViewBaseAdapter<ExamPaperOverView, RecyclerView.ViewHolder> {
    /**
     * Null until setSubject is called; a tap before then sends a null subject extra.
     */
    private String subject;

    public ExamPaperListAdapter(Context context) {
        super(context);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PaperHolder(inflater.inflate(R.layout.layout_exam_paper_list_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // An anonymous ViewHolder is enough here, since the footer is a plain layout with nothing
        // to bind.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_loading_more, parent, false)) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, ExamPaperOverView paper, int position) {
        PaperHolder paperHolder = (PaperHolder) holder;
        paperHolder.nameView.setText(paper.getName());
        // Turned into text first, because setText given a number would look it up as a resource
        // id.
        paperHolder.yearView.setText(String.valueOf(paper.getFromYear()));
        // A new listener is set on every bind, replacing the one a recycled row carried for its
        // earlier paper.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ExamPaperQuestionListActivity.class);
            intent.putExtra(ExamPaperQuestionListActivity.EXTRA_PAPER_ID, paper.getId());
            intent.putExtra(ExamPaperQuestionListActivity.EXTRA_PAPER_SUBJECT, subject);
            context.startActivity(intent);
        });
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    static class PaperHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView yearView;

        PaperHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.exam_paper_tv);
            yearView = itemView.findViewById(R.id.year_tv);
        }
    }
}
