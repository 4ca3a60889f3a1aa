/*
 * Shows exam-paper subjects as a RecyclerView list, one row per subject with its name, paper count
 * and a matching icon, and opens ExamPaperListActivity for the subject when a row is tapped.
 * setData takes the list, drops the "科学" entry and refreshes the whole list. onCreateView makes
 * each row holder, and onBindViewHolder hands the row's subject to it. The holder keeps the last
 * bound subject, and its click handler reads that subject to build the launch Intent.
 */
package com.allalix.hfs.knowledge.exampaper.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperListActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperSubjectOverView;

import java.util.List;

public class ExamPaperSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    public ExamPaperSubjectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Held by reference, so the removal in setData also changes the caller's list. It may be null,
     * in which case the list shows no rows.
     */
    private List<ExamPaperSubjectOverView.ExamPaperSubject> subjects;

    @Override
    public int getItemCount() {
        return (subjects == null || subjects.size() == 0) ? 0 : subjects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (subjects == null || subjects.size() == 0) {
            return;
        }
        ExamPaperSubjectOverView.ExamPaperSubject subjectItem = subjects.get(i);
        // The cast holds because onCreateViewHolder creates only ExamPaperSubjectItemHolder,
        // whatever the view type.
        ExamPaperSubjectItemHolder subjectItemHolder = (ExamPaperSubjectItemHolder) holder;
        subjectItemHolder.bind(subjectItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ExamPaperSubjectItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_exam_paper_subject_item, parent, false));
    }

    public void setData(List<ExamPaperSubjectOverView.ExamPaperSubject> subjects) {
        this.subjects = subjects;
        if (this.subjects != null && this.subjects.size() > 0) {
            // The science subject is not shown in the list
            for (int i = 0; i < this.subjects.size(); i++) {
                // Only the first match is removed because of the break. For example, [语文, 科学, 数学]
                // becomes [语文, 数学].
                if (TextUtils.equals(this.subjects.get(i).getSubject(), "科学")) {
                    this.subjects.remove(i);
                    break;
                }
            }
        }
        // Runs even when subjects is null or empty, so passing null clears the rows on screen.
        notifyDataSetChanged();
    }

    public class ExamPaperSubjectItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView sizeView;
        private TextView subjectNameView;
        /**
         * Set by bind and read at click time, so a recycled holder opens the subject it currently
         * shows.
         */
        private ExamPaperSubjectOverView.ExamPaperSubject subject;

        public ExamPaperSubjectItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            sizeView = (TextView) itemView.findViewById(R.id.size_tv);
            subjectNameView = (TextView) itemView.findViewById(R.id.subject_name_tv);
            // Registered once per holder. The subject is read only when the click happens, not
            // captured here.
            itemLayout.setOnClickListener((view) -> {
                openExamPaperList();
            });
        }

        /**
         * Picks a drawable by exact subject name. Any other name, or null, leaves the ImageView
         * unchanged.
         */
        private void setIconBySubject(String subject) {
            if (TextUtils.equals(subject, "语文")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_yw);
            } else if (TextUtils.equals(subject, "数学")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_sx);
            } else if (TextUtils.equals(subject, "英语")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_yy);
            } else if (TextUtils.equals(subject, "物理")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_wl);
            } else if (TextUtils.equals(subject, "化学")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_hs);
            } else if (TextUtils.equals(subject, "生物")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_sw);
            } else if (TextUtils.equals(subject, "政治")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_zz);
            } else if (TextUtils.equals(subject, "地理")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_dl);
            } else if (TextUtils.equals(subject, "历史")) {
                iconView.setImageResource(R.drawable.exam_paper_subject_icon_ls);
            }
        }

        public void bind(ExamPaperSubjectOverView.ExamPaperSubject subject) {
            this.subject = subject;
            // Builds the count label from getNum. For example, num 12 shows "共12套".
            sizeView.setText("共" + String.valueOf(subject.getNum()) + "套");
            subjectNameView.setText(subject.getSubject());
            setIconBySubject(subject.getSubject());
        }

        private void openExamPaperList() {
            // The analytics event is logged before the activity is started.
            UmengEvent.onEvent(context, "kb_sjk_Bxkrk");
            Intent jumpIntent = new Intent(context, ExamPaperListActivity.class);
            // The subject name travels to the next screen under the extra key "key_subject_name".
            jumpIntent.putExtra("key_subject_name", subject.getSubject());
            context.startActivity(jumpIntent);
        }
    }
}
