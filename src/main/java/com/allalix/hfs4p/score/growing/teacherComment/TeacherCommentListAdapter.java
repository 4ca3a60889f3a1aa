/*
 * Binds teacher comments to cards showing the avatar, name with subject, the comment text and two
 * action buttons. Each row's clicks go to a CommentPresenter the adapter creates for the given
 * view. Button states come from the comment's thank and flower flags, which that presenter sets to
 * 1 after a successful request before asking for the row to be rebound.
 */
package com.allalix.hfs4p.score.growing.teacherComment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs4p.R;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.exam.entity.TeacherComment;

public class TeacherCommentListAdapter extends BaseRecyclerAdapter<TeacherComment,
        TeacherCommentListAdapter.CommentHolder> {

    CommentContract.Presenter presenter;

    public TeacherCommentListAdapter(CommentContract.View view) {
        super(view.getViewContext());
        this.presenter = new CommentPresenter(view);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        TeacherComment teacherComment = getItem(position);

        // Listeners are replaced on each bind, so a recycled holder acts on the comment currently
        // bound to it.
        holder.avatarView.setOnClickListener(v -> presenter.openTeacherCenter(teacherComment));
        GlideUtil.loadImage(context, teacherComment.getTeacherAvatar(),
                R.drawable.bitmap_student, holder.avatarView);
        // Teacher name and subject are joined by a single space.
        holder.nameView.setText(teacherComment.getTeacherName() + " " + teacherComment.getSubject());
        holder.contentView.setText(teacherComment.getContent());
        // Zero keeps the button enabled; any other value disables it and shows the done label.
        // This is how a rebind after success shows the change.
        if (teacherComment.getThank() == 0) {
            holder.thanksButton.setEnabled(true);
            holder.thanksButton.setText("感谢");
        } else {
            holder.thanksButton.setEnabled(false);
            holder.thanksButton.setText("已感谢");
        }
        if (teacherComment.getFlower() == 0) {
            holder.flowerButton.setEnabled(true);
            holder.flowerButton.setText("送花");
        } else {
            holder.flowerButton.setEnabled(false);
            holder.flowerButton.setText("已赠送");
        }
        // The position is read at click time, not captured at bind, so it matches the row's
        // current place when updateThanked or updateFlowered refreshes it.
        holder.thanksButton.setOnClickListener(v ->
                presenter.thankComment(teacherComment, holder.getAdapterPosition()));
        holder.flowerButton.setOnClickListener(v ->
                presenter.sendFlower(teacherComment, holder.getAdapterPosition()));
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_teacher_comment, parent, false));
    }

    /**
     * Looks up the card's five views once per holder so each bind only sets their content.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView thanksButton;
        TextView flowerButton;

        public CommentHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_teacher_avatar);
            nameView = itemView.findViewById(R.id.tv_teacher_name_subject);
            contentView = itemView.findViewById(R.id.tv_comment_content);
            thanksButton = itemView.findViewById(R.id.tv_thanks);
            flowerButton = itemView.findViewById(R.id.tv_flower);
        }
    }
}
