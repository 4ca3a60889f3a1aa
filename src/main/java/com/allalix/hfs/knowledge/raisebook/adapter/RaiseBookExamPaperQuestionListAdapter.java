/*
 * Shows a paper's questions as RecyclerView rows with name, star difficulty, first image and a
 * video tag, and opens RaiseBookQuestionDetailActivity on tap. setQuestions replaces the list the
 * rows read from. raiseBookName, set through setRaiseBookName, is only forwarded to the detail
 * screen. Each ExamPaperQuestionViewHolder remembers the position it was last bound to, so a tap
 * sends the whole list plus that index.
 */
package com.allalix.hfs.knowledge.raisebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionDetailActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

public class RaiseBookExamPaperQuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> questions;

    public String raiseBookName;

    public RaiseBookExamPaperQuestionListAdapter(Context context) {
        this.context = context;
    }

    public void setQuestions(List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> questions) {
        // Runs only when both lists are non-empty and the new one is shorter: 10 old rows and 6
        // new give notifyItemRangeRemoved(6, 4). The full refresh below runs in every case.
        if(questions != null && questions.size() > 0 && this.questions != null && this.questions.size() > 0 && this.questions.size() > questions.size()) {
            // 删除上次刷新数据量与此次数据量的多余item
            notifyItemRangeRemoved(questions.size(), this.questions.size() - questions.size());
        }
        // Stored as given; openDetail later passes this same list to the detail screen.
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (questions == null || questions.size() == 0) {
            return 0;
        }
        return questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (questions == null || questions.size() == 0) {
            return;
        }
        ExamPaperQuestionViewHolder viewHolder = (ExamPaperQuestionViewHolder) holder;
        viewHolder.bind(questions.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_raise_book_question_list_item,
                parent, false);
        return new ExamPaperQuestionViewHolder(contentView);
    }

    public void setRaiseBookName(String raiseBookName) {
        this.raiseBookName = raiseBookName;
    }

    public class ExamPaperQuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ImageView videoTagView;

        public RatingBar ratingBar;

        public ImageView contentImage;

        public int position;

        public ExamPaperQuestionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.question_name_tv);
            videoTagView = itemView.findViewById(R.id.video_tag_iv);
            ratingBar = itemView.findViewById(R.id.difficulty_rating_bar);
            contentImage = itemView.findViewById(R.id.content_iv);
            itemView.setOnClickListener(v -> {
                openDetail();
            });
        }

        public void bind(RaiseBookExamPaperQuestionList.ExamPaperQuestion question, int position) {
            if (question == null) {
                return;
            }

            this.position = position;

            // Difficulty is scaled by five for the star bar, so 0.6 shows as 3.0 stars.
            ratingBar.setRating(question.getDifficulty() * 5.0F);
            titleView.setText(question.getName());
            List<String> imgs = question.getDataUrl();
            // Only the first URL in the list is loaded into the row.
            if (imgs != null && imgs.size() > 0) {
                String uri = imgs.get(0);
                GlideUtil.loadImage(context, uri, ContextCompat.getColor(context, R.color.c13_a93),
                        R.drawable.placeholder_score, contentImage);
            } else {
                // Clearing also cancels a load still running for the row's previous question.
                Glide.with(context).clear(contentImage);
            }

            // Videos are summed across every knowledge point; a null or empty video list adds
            // nothing.
            int videoCount = 0;
            List<RaiseBookExamPaperQuestionList.Knowledge> knowledges = question.getKnowledges();
            if(knowledges != null && knowledges.size() > 0) {
                for(int i = 0; i < knowledges.size(); i++) {
                    RaiseBookExamPaperQuestionList.Knowledge knowledge = knowledges.get(i);
                    List<RaiseBookExamPaperQuestionList.Video> videos = knowledge.getVideos();
                    if(videos != null && videos.size() > 0) {
                        videoCount += videos.size();
                    }
                }
            }
            // The tag shows only when at least one video exists and courses are enabled. INVISIBLE
            // rather than GONE keeps its layout space reserved.
            if(videoCount == 0 || !HfsCommonPref.isCourseEnabled()) {
                videoTagView.setVisibility(View.INVISIBLE);
            } else {
                videoTagView.setVisibility(View.VISIBLE);
            }

        }

        public final void openDetail() {
            Intent intent = new Intent(context, RaiseBookQuestionDetailActivity.class);
            // The list is cast to Serializable for the extra, so at runtime it must be a
            // serializable List implementation or the cast throws ClassCastException. The position
            // sent is the one stored by the last bind.
            intent.putExtra("key_question_detail_list",
                    (Serializable) questions);
            intent.putExtra("key_question_detail_position", position);
            intent.putExtra("key_raise_book_name", raiseBookName);
            context.startActivity(intent);
        }
    }
}
