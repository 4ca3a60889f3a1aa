/*
 * Lists recently updated exam papers, with each row showing the paper's start year and name over a
 * background chosen by subject. setData replaces the list and refreshes the view. getItemCount
 * also shows or hides an optional empty view, so that view follows the data each time the
 * RecyclerView asks for a count. Tapping a row opens ExamPaperQuestionListActivity with that
 * paper's id and subject as extras.
 */
package com.allalix.hfs.knowledge.exampaper.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperQuestionListActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperOverView;

import java.util.List;

public class ExamPaperLastUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ExamPaperOverView> overviews;

    private Context context;

    /**
     * Optional; when it is never set, getItemCount only counts.
     */
    private View emptyView;

    public ExamPaperLastUpdateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The empty view is shown whenever there is nothing to list
        if (emptyView != null) {
            if (overviews == null || overviews.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (overviews != null && overviews.size() != 0) {
            return overviews.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Guards against binding while the list is null or empty, though with a count of 0 no bind
        // is requested.
        if (overviews != null && overviews.size() != 0) {
            LastUpdateItemHolder holder = (LastUpdateItemHolder) viewHolder;
            holder.bind(overviews.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_exam_paper_last_update_item, parent, false);
        return new LastUpdateItemHolder(view);
    }

    /**
     * The list is kept by reference, not copied. Later changes to it show up only after another
     * notify.
     */
    public void setData(List<ExamPaperOverView> overviews) {
        this.overviews = overviews;
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next count query, for example after the next setData.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public class LastUpdateItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set by bind and read by openPaper, so a row opens whichever paper it was last bound to.
         */
        private ExamPaperOverView overview;

        private RelativeLayout contentLayout;
        private TextView yearView;
        private TextView paperNameView;

        public LastUpdateItemHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.content_rl);
            yearView = itemView.findViewById(R.id.year_tv);
            paperNameView = itemView.findViewById(R.id.exam_paper_tv);

            // The click is attached once per holder; because openPaper reads the current overview,
            // it stays correct when the holder is recycled for another row.
            contentLayout.setOnClickListener((v) -> {
                openPaper();
            });
        }

        /**
         * Matches the subject name exactly against nine subject names, each mapped to a background
         * drawable. A null or unlisted subject matches nothing and leaves the current background
         * unchanged.
         */
        private void applySubjectBackground(String subject) {
            if (TextUtils.equals(subject, "语文")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_yw);
            } else if (TextUtils.equals(subject, "数学")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_sx);
            } else if (TextUtils.equals(subject, "英语")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_yy);
            } else if (TextUtils.equals(subject, "物理")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_dl);
            } else if (TextUtils.equals(subject, "化学")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_hx);
            } else if (TextUtils.equals(subject, "生物")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_sw);
            } else if (TextUtils.equals(subject, "政治")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_zz);
            } else if (TextUtils.equals(subject, "地理")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_dl);
            } else if (TextUtils.equals(subject, "历史")) {
                contentLayout.setBackgroundResource(R.drawable.repository_bg_ls);
            }
        }

        public void bind(ExamPaperOverView overview) {
            this.overview = overview;
            // The year is numeric, so it is converted to text before being set.
            yearView.setText(String.valueOf(overview.getFromYear()));
            paperNameView.setText(overview.getName());
            applySubjectBackground(overview.getSubject());
        }

        /**
         * The id and subject extras are the ones ExamPaperQuestionListActivity reads in onCreate;
         * the subject later forms the prefix of its download key.
         */
        public final void openPaper() {
            UmengEvent.onEvent(context, "kb_zsk_Bzxsj");
            Intent intent = new Intent(context, ExamPaperQuestionListActivity.class);
            intent.putExtra(ExamPaperQuestionListActivity.EXTRA_PAPER_ID, overview.getId());
            intent.putExtra(ExamPaperQuestionListActivity.EXTRA_PAPER_SUBJECT, overview.getSubject());
            context.startActivity(intent);
        }
    }
}
