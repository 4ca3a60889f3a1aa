/*
 * Shows the subjects of an ExamQuestion, each with its question count. A tap starts
 * SubjectKnowledgeActivity with the subject under the literal key "key_subject". The empty view's
 * visibility is set as a side effect of getItemCount, so it follows the list whenever RecyclerView
 * recounts the rows, for example after setExamQuestion calls notifyDataSetChanged.
 */
package com.allalix.hfs.knowledge.examquestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.activity.SubjectKnowledgeActivity;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;

import java.util.List;

/**
 * The question bank's subjects, each with its question count; a tap opens the subject's knowledge. The empty view
 * shows while there is no subject.
 */
public class ExamQuestionAdapter extends RecyclerView.Adapter<ExamQuestionAdapter.SubjectHolder> {
    private final Context context;
    /**
     * Taken from the ExamQuestion as it is; null means no rows.
     */
    private List<ExamQuestion.ExamQuestionSubject> subjects;
    private View emptyView;

    public ExamQuestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Optional. Its visibility is managed only after it is set, starting from the next time the
     * rows are counted.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Replaces the whole list. examQuestion itself must not be null, though its subject list may
     * be.
     */
    public void setExamQuestion(ExamQuestion examQuestion) {
        subjects = examQuestion.getSubjects();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = subjects == null ? 0 : subjects.size();
        // For example, a null or empty subject list gives a count of 0 and shows the empty view,
        // while three subjects hide it.
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        return count;
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(context).inflate(R.layout.layout_exam_question_subject_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        ExamQuestion.ExamQuestionSubject subject = subjects.get(position);
        holder.nameView.setText(subject.getSubject());
        // The count with a unit character appended, e.g. 12 gives "12题".
        holder.sizeView.setText(subject.getQuestionNum() + "题");
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SubjectKnowledgeActivity.class);
            // A literal key, not a shared constant, so the receiving screen has to read the same
            // string.
            intent.putExtra("key_subject", subject.getSubject());
            context.startActivity(intent);
        });
    }

    static class SubjectHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView sizeView;

        SubjectHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.subject_name_tv);
            sizeView = itemView.findViewById(R.id.size_tv);
        }
    }
}
