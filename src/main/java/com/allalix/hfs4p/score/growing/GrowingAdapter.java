/*
 * Drives the growth-record list as a fixed sequence of rows: a header, the exam trend, a
 * comparison with the class average, weak knowledge points, and a fifth comment row only once a
 * teacher comment is set. Position decides the view type, the view type picks the holder class and
 * layout, and onBindViewHolder hands each holder the data field for its row. The exam summary
 * comes in through the constructor. Trends, weak points and the comment arrive later through
 * setters, which store the data and refresh the affected row.
 */
package com.allalix.hfs4p.score.growing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.score.growing.teacherComment.CommentContract;
import com.allalix.hfs4p.score.growing.viewholder.ExamTrendHolder;
import com.allalix.hfs4p.score.growing.viewholder.KnowledgesHolder;
import com.allalix.hfs4p.score.growing.viewholder.SubjectComparedHolder;
import com.allalix.hfs4p.score.growing.viewholder.TeacherCommentHolder;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

public class GrowingAdapter extends BaseRecyclerAdapter {

    /**
     * The type values also follow the row order: position n maps to type n + 1.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_TREND = 2;
    private static final int TYPE_SUBJECT_COMPARED = 3;//与班级平均分比较
    private static final int TYPE_KNOWLEDGES = 4;//薄弱点
    private static final int TYPE_TEACHER_COMMENT = 5;

    private LayoutInflater inflater;
    private LastExamBeat lastExamBeat;
    private List<Trend> trends;
    private List<WeakestKnowledge> weakestKnowledges;
    /**
     * Null until setTeacherComment receives a non-null value; its presence alone decides whether
     * the fifth row exists.
     */
    private TeacherComment teacherComment;
    private CommentContract.View commentView;

    public GrowingAdapter(LastExamBeat lastExamBeat,CommentContract.View commentView) {
        // Both the base adapter and the inflater take their context from commentView.getContext().
        super(commentView.getContext());
        inflater = LayoutInflater.from(commentView.getContext());
        this.lastExamBeat = lastExamBeat;
        this.commentView = commentView;
    }

    public void setWeakestKnowledges(List<WeakestKnowledge> knowledges) {
        // Lists that CommonUtils.isEmpty reports as empty are ignored, so earlier data stays and
        // the row is not refreshed.
        if (CommonUtils.isEmpty(knowledges)) {
            return;
        }
        this.weakestKnowledges = knowledges;

        // The constant's value 3 is used as a position here, and position 3 is the weak-knowledge
        // row.
        notifyItemChanged(TYPE_SUBJECT_COMPARED);
    }

    public void setTrends(List<Trend> trends) {
        if (CommonUtils.isEmpty(trends)) {
            return;
        }
        this.trends = trends;

        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // Four fixed rows, plus one once a teacher comment is set; for example, with no comment
        // only positions 0 to 3 exist.
        return teacherComment == null ? 4 : 5;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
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
        // Positions beyond 4 fall back to the base adapter's view type; getItemCount never exposes
        // such positions.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                break;
            case TYPE_TREND:
                ExamTrendHolder trendHolder = (ExamTrendHolder) holder;
                // The trend and weak-knowledge rows can bind before their data arrives, so trends
                // and weakestKnowledges may still be null when handed to the holders; the setters
                // refresh those rows later.
                trendHolder.bind(trends);
                break;
            case TYPE_SUBJECT_COMPARED:
                SubjectComparedHolder comparedHolder = (SubjectComparedHolder) holder;
                comparedHolder.bind(lastExamBeat);
                break;
            case TYPE_KNOWLEDGES:
                KnowledgesHolder knowledgesHolder = (KnowledgesHolder) holder;
                knowledgesHolder.bind(context, weakestKnowledges);
                break;
            case TYPE_TEACHER_COMMENT:
                TeacherCommentHolder teacherCommentHolder = (TeacherCommentHolder) holder;
                teacherCommentHolder.bind(teacherComment,commentView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                HeadViewHolder headViewHolder = new HeadViewHolder(inflater.inflate(R.layout.layout_growing_head, parent, false));
                return headViewHolder;
            case TYPE_TREND:
                ExamTrendHolder trendHolder = new ExamTrendHolder(context, inflater.inflate(R.layout.layout_growing_trend, parent, false));
                return trendHolder;
            case TYPE_SUBJECT_COMPARED:
                // Reads the exam id from lastExamBeat, so the constructor's summary argument must
                // not be null.
                SubjectComparedHolder comparedHolder = new SubjectComparedHolder(context, inflater.inflate(R.layout.layout_growing_subject_compared, parent, false),lastExamBeat.getExamId());
                return comparedHolder;
            case TYPE_KNOWLEDGES:
                KnowledgesHolder knowledgesHolder = new KnowledgesHolder(context, inflater.inflate(R.layout.layout_growing_weak_knowledge, parent, false));
                return knowledgesHolder;
            case TYPE_TEACHER_COMMENT:
                TeacherCommentHolder commentHolder = new TeacherCommentHolder(inflater.inflate(R.layout.layout_growing_teacher_comment,parent,false));
                return commentHolder;
        }
        return null;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        public HeadViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_view);
        }
    }

    public void setTeacherComment(TeacherComment teacherComment) {
        // A null comment is ignored, so this setter never removes the comment row once it is
        // shown.
        if (teacherComment == null) return;
        // count before the comment item is added
        int oldCount = getItemCount();
        this.teacherComment = teacherComment;

        // Going from 4 to 5 rows refreshes the whole list, which makes the new fifth row appear;
        // when a comment is already present, only position 4 is redrawn.
        if (oldCount == 4) {
            notifyDataSetChanged();
        } else if (oldCount == 5) {
            notifyItemChanged(4);
        }
    }
}
