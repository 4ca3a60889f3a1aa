/*
 * Binds exam papers into list rows that show a name, a view count and a download count, plus a
 * footer row with loading text, through the LoadMoreRecyclerViewBaseAdapter base. Tapping a row
 * logs an analytics event chosen by the adapter's mode. It then opens
 * RaiseBookQuestionListActivity with the paper's name, subject and id. Each row holder keeps the
 * paper from its latest bind, so a tap acts on the paper the row currently shows.
 */
package com.allalix.hfs.knowledge.raisebook.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionListActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.loadmore.LoadMoreRecyclerViewBaseAdapter;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

public class RaiseBookOverViewAdapter extends LoadMoreRecyclerViewBaseAdapter<RaiseBookOverView.ExamPaper, RecyclerView.ViewHolder> {

    /**
     * Mode value that selects the knowledge event in openQuestionList; any other value, including
     * STATE_LOADING_MORE, selects the other event.
     */
    public static final int MODE_KNOWLEDGE = 1001;
    /**
     * Used both as a mode value and as the load state that RaiseBookActivity compares with
     * getLoadState().
     */
    public static final int STATE_LOADING_MORE = 1002;
    /**
     * Read at tap time by each row holder, so changing it also affects rows already created.
     */
    private int mode;

    public RaiseBookOverViewAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the base class's context rather than the inflater passed in. attachToRoot
        // false leaves adding the view to the RecyclerView.
        return new RaiseBookItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_raise_book_item,
                parent, false));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.layout_loading_more, parent,
                false));
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterHolder footerHolder = (FooterHolder) holder;
        // The footer text is set again on every bind; the private field is reachable because
        // FooterHolder is an inner class of this adapter.
        footerHolder.loadingTextView.setText("加载中...");
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, RaiseBookOverView.ExamPaper item, int pos) {
        RaiseBookItemViewHolder itemViewHolder = (RaiseBookItemViewHolder) holder;
        // Position 0 hides its divider so the list starts without a line, and every other row
        // shows it. Both branches are needed because recycled holders keep their last visibility.
        if (holder.getAdapterPosition() == 0) {

            itemViewHolder.divider.setVisibility(View.GONE);
        } else {
            itemViewHolder.divider.setVisibility(View.VISIBLE);
        }
        itemViewHolder.bind(item);
    }


    /**
     * A non-static inner class, so it can read the adapter's mode and context.
     */
    public  class  RaiseBookItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private ImageView icon;
        private TextView viewTimeTextView;
        private TextView downloadTimeTextView;
        private View divider;
        /**
         * Replaced on each bind of a recycled holder, so the listener set once in the constructor
         * opens the current row's paper.
         */
        private RaiseBookOverView.ExamPaper examPaper;



        public RaiseBookItemViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.raise_book_name_tv);
            viewTimeTextView = itemView.findViewById(R.id.view_time_tv);
            downloadTimeTextView = itemView.findViewById(R.id.download_time_tv);
            divider = itemView.findViewById(R.id.line);
            // Set once per holder; it keeps working across recycling because it reads examPaper at
            // click time.
            itemView.setOnClickListener(v -> {
                openQuestionList();
            });

        }

        /**
         * Compares the subject with nine subject names through TextUtils.equals, which also
         * accepts null, and picks the matching drawable. A subject that matches none leaves the
         * image as it was.
         */
        private void setSubjectIcon(String subject) {

            if (TextUtils.equals(subject, "语文")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_chinese);
            } else if (TextUtils.equals(subject, "数学")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_math);
            } else if (TextUtils.equals(subject, "英语")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_english);
            } else if (TextUtils.equals(subject, "物理")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_physics);
            } else if (TextUtils.equals(subject, "化学")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_chemistry);
            } else if (TextUtils.equals(subject, "生物")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_biology);
            } else if (TextUtils.equals(subject, "政治")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_politics);
            } else if (TextUtils.equals(subject, "地理")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_geography);
            } else if (TextUtils.equals(subject, "历史")) {
                icon.setImageResource(R.drawable.knowledge_common_icon_history);
            }

        }

        public void bind(RaiseBookOverView.ExamPaper examPaper) {
            this.examPaper = examPaper;
            nameTextView.setText(examPaper.getName());
            // The counts are turned into strings because TextView.setText with a plain int would
            // treat it as a resource id.
            viewTimeTextView.setText(String.valueOf(examPaper.getViewTime()));
            downloadTimeTextView.setText(String.valueOf(examPaper.getDownloadTime()));

        }

        private void openQuestionList(){
            // The event is chosen from the mode at tap time, not when the row was bound.
            if (mode == MODE_KNOWLEDGE){
                UmengEvent.onEvent(context, "kb_zsk_Bwjzt");
            } else {
                UmengEvent.onEvent(context, "kb_wjzt_Bckxq");
            }
            // Starts from the adapter's context. These three extra keys are the contract with
            // RaiseBookQuestionListActivity.
            Intent in = new Intent(context, RaiseBookQuestionListActivity.class);
            in.putExtra("key_raise_book_name", examPaper.getName());
            in.putExtra("key_raise_book_subject", examPaper.getSubject());
            in.putExtra("key_paper_id", examPaper.getId());
            context.startActivity(in);
        }

    }



    public class FooterHolder extends RecyclerView.ViewHolder {

        private TextView loadingTextView;

        public FooterHolder(View itemView) {
            super(itemView);
            loadingTextView = itemView.findViewById(R.id.loading_more_tv);
        }
    }
}
