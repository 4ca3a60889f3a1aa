/*
 * Drives the growth-archive list as a fixed sequence of sections rather than a list of data items.
 * Position decides the view type, and each type has its own holder, bound from one field of the
 * adapter. Four sections always exist; the fifth, a teacher comment, appears only once a comment
 * has been set. The fragment creates the adapter with the last exam result. It later pushes
 * trends, weak knowledge points and the teacher comment through setters, each of which refreshes
 * only its own position.
 */
package com.allalix.exam.score.growing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.exam.score.growing.teacherComment.CommentContract;
import com.allalix.exam.score.growing.viewholder.ExamTrendHolder;
import com.allalix.exam.score.growing.viewholder.KnowledgesHolder;
import com.allalix.exam.score.growing.viewholder.SubjectComparedHolder;
import com.allalix.exam.score.growing.viewholder.TeacherCommentHolder;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

/**
 * Each view-type value is one more than the position it occupies; for example, TYPE_KNOWLEDGES (4)
 * sits at position 3.
 */
public class GrowingAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_TREND = 2;
    public static final int TYPE_SUBJECT_COMPARED = 3;
    public static final int TYPE_KNOWLEDGES = 4;
    public static final int TYPE_TEACHER_COMMENT = 5;
    public LayoutInflater inflater;
    public CommentContract.View commentView;

    /**
     * These three fields start null and are filled only by the setters. Until then the trend and
     * knowledge holders are bound with null.
     */
    public List<WeakestKnowledge> weakestKnowledges;
    public List<Trend> trends;
    public TeacherComment teacherComment;
    public LastExamBeat examBeat;

    public GrowingAdapter(LastExamBeat examBeat, CommentContract.View commentView) {
        super(commentView.getContext2());
        inflater = LayoutInflater.from(commentView.getContext2());
        this.examBeat = examBeat;
        this.commentView = commentView;
    }

    @Override
    public int getItemCount() {
        // The count depends only on whether a comment has been set: 4 without one, 5 with one; the
        // data lists never change it.
        return teacherComment == null ? 4 : 5;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position){
            case 0:
                return TYPE_HEAD;
            case 1:
                return TYPE_TREND;
            case 2:
                return TYPE_SUBJECT_COMPARED;
            case 3:
                return TYPE_KNOWLEDGES;
            case 4:
                return TYPE_TEACHER_COMMENT;
        }
        // getItemCount returns at most 5, so only positions 0 to 4 reach this switch.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                // The head section has no data to bind; its holder only looks up an image view.
                HeadViewHolder holder1 = (HeadViewHolder) holder;
                break;
            case TYPE_TREND:
                ((ExamTrendHolder) holder).bindTrends(trends);
                break;
            case TYPE_SUBJECT_COMPARED:
                ((SubjectComparedHolder) holder).bind(examBeat);
                break;
            case TYPE_KNOWLEDGES:
                ((KnowledgesHolder) holder).bindKnowledges(context, weakestKnowledges);
                break;
            case TYPE_TEACHER_COMMENT:
                ((TeacherCommentHolder) holder).bind(teacherComment, commentView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new HeadViewHolder(inflater.inflate(R.layout.layout_growing_head, parent, false));
            case TYPE_TREND:
                return new ExamTrendHolder(context, inflater.inflate(R.layout.layout_growing_trend, parent, false));
            case TYPE_SUBJECT_COMPARED:
                // The exam id is read when this holder is created, so examBeat must be non-null
                // before the list lays out.
                return new SubjectComparedHolder(context, inflater.inflate(R.layout.layout_growing_subject_compared, parent, false), examBeat.getExamId());
            case TYPE_KNOWLEDGES:
                return new KnowledgesHolder(context, inflater.inflate(R.layout.layout_growing_weak_knowledge, parent, false));
            case TYPE_TEACHER_COMMENT:
                return new TeacherCommentHolder(inflater.inflate(R.layout.layout_growing_teacher_comment, parent, false));
        }
        // null is returned for any view type outside the five constants.
        return null;
    }

    public void setWeakestKnowledges(List<WeakestKnowledge> knowledges) {
        // A null or empty list is dropped, which leaves any earlier knowledge data in place.
        if (CommonUtils.isEmpty(knowledges)) {
            return;
        }
        weakestKnowledges = knowledges;
        // Position 3 is the knowledge section, matching getItemViewType.
        notifyItemChanged(3);
    }

    public void setTeacherComment(TeacherComment comment) {
        if (comment == null) {
            return;
        }
        // The count is read before the field is set, because setting it can change the count from
        // 4 to 5.
        int oldCount = getItemCount();
        teacherComment = comment;
        // Going from 4 to 5 items adds a row, so a full refresh is issued. When a comment already
        // existed, only position 4 is redrawn.
        if (oldCount == 4) {
            notifyDataSetChanged();
        } else if (oldCount == 5) {
            notifyItemChanged(4);
        }
    }

    public void setTrends(List<Trend> trends) {
        if (CommonUtils.isEmpty(trends)) {
            return;
        }
        this.trends = trends;
        // Position 1 is the trend section, matching getItemViewType.
        notifyItemChanged(1);
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public ImageView headView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.head_view);
        }
    }
}
