/*
 * Binds one teacher comment into a list row. The constructor looks up the avatar,
 * name-and-subject, content, thank and flower views once. bind then fills them from a
 * TeacherComment each time the holder is reused. bind also builds a CommentPresenter over the
 * given CommentContract.View: avatar taps go to the teacher centre, and thank or flower taps go to
 * the presenter with the row's adapter position. The more button starts
 * TeacherCommentListActivity.
 */
package com.allalix.exam.score.growing.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.exam.score.growing.teacherComment.CommentContract;
import com.allalix.exam.score.growing.teacherComment.CommentPresenter;
import com.allalix.exam.score.growing.teacherComment.TeacherCommentListActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.exam.entity.TeacherComment;

public class TeacherCommentHolder extends RecyclerView.ViewHolder {

    public ImageView teacherAvatar;
    public TextView teacherNameSubject;
    public TextView commentContent;
    public TextView thankView;
    public TextView flowerView;

    public TeacherCommentHolder(View itemView) {
        super(itemView);
        teacherAvatar = itemView.findViewById(R.id.iv_teacher_avatar);
        teacherNameSubject = itemView.findViewById(R.id.tv_teacher_name_subject);
        commentContent = itemView.findViewById(R.id.tv_comment_content);
        thankView = itemView.findViewById(R.id.tv_thanks);
        flowerView = itemView.findViewById(R.id.tv_flower);
    }

    /**
     * Listeners are replaced on every call, so a recycled holder never fires with the item it
     * showed before. A nonzero thank or flower value disables that button and switches it to its
     * already-done label. Zero leaves it enabled with its action label.
     */
    public void bind(final TeacherComment item, final CommentContract.View view) {
        itemView.findViewById(R.id.more).setOnClickListener(v -> openCommentList(itemView.getContext()));
        CommentContract.Presenter presenter = new CommentPresenter(view);
        teacherAvatar.setOnClickListener(v -> presenter.openTeacherCenter(item));
        GlideUtil.loadImage(view.getViewContext(), item.getTeacherAvatar(), R.drawable.bitmap_student, teacherAvatar);
        // Name and subject are joined with one space; a null value becomes the text "null", as
        // with any Java string concatenation.
        teacherNameSubject.setText(item.getTeacherName() + " " + item.getSubject());
        commentContent.setText(item.getContent());
        if (item.getThank() == 0) {
            thankView.setEnabled(true);
            thankView.setText("感谢");
        } else {
            thankView.setEnabled(false);
            thankView.setText("已感谢");
        }
        if (item.getFlower() == 0) {
            flowerView.setEnabled(true);
            flowerView.setText("送花");
        } else {
            flowerView.setEnabled(false);
            flowerView.setText("已赠送");
        }
        thankView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time. It therefore
            // follows the row after items above it are added or removed. It can be
            // RecyclerView.NO_POSITION while the row is being removed.
            int position = getAdapterPosition();
            presenter.sendThank(item, position);
        });
        flowerView.setOnClickListener(v -> {
            int position = getAdapterPosition();
            presenter.sendFlower(item, position);
        });

    }

    /**
     * Opens the full comment list with no extras, so nothing about this row or item is passed on.
     */
    public void openCommentList(Context context) {
        Intent intent = new Intent(context, TeacherCommentListActivity.class);
        context.startActivity(intent);
    }

}
