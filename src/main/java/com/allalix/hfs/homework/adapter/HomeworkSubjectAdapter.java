/*
 * Shows one row per HomeworkSubject in the base adapter's dataList, with the subject's name. A tap
 * starts HomeworkBookDetailActivity with the name under KEY_SUBJECT. The base class supplies
 * context and dataList, and this class only creates and fills the rows.
 */
package com.allalix.hfs.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.homework.activity.HomeworkBookDetailActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkSubject;

/**
 * The subjects that have answers; a tap opens the subject's book with its sections.
 */
public class HomeworkSubjectAdapter extends com.allalix.hfs.base.BaseRecyclerAdapter<HomeworkSubject, HomeworkSubjectAdapter.SubjectViewHolder> {

    public HomeworkSubjectAdapter(Context context) {
        super(context);
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_work_subject_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        // The base class's binding runs first, before this row's name and listener are set.
        super.onBindViewHolder(holder, position);
        // Captured as final so this row's click lambda opens the subject bound now, even after the
        // holder is recycled and bound again.
        final HomeworkSubject subject = dataList.get(position);
        holder.nameText.setText(subject.getName());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, HomeworkBookDetailActivity.class);
            // Only the subject's name is passed to the detail screen, not the whole
            // HomeworkSubject.
            intent.putExtra(HomeworkBookDetailActivity.KEY_SUBJECT, subject.getName());
            context.startActivity(intent);
        });
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        SubjectViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.subject_name_tv);
        }
    }
}
