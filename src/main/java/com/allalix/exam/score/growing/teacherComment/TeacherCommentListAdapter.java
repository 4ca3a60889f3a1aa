/*
 * Binds each TeacherComment to a row showing the avatar, the teacher name with subject, the
 * comment text, and thanks and flower buttons whose label and enabled state follow the comment's
 * flags. Clicks on the avatar and the two buttons go to a CommentPresenter the adapter builds from
 * the given view, and that presenter later calls the view back to refresh the row.
 */
package com.allalix.exam.score.growing.teacherComment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.exam.entity.TeacherComment;

public class TeacherCommentListAdapter extends BaseRecyclerAdapter<TeacherComment, TeacherCommentListAdapter.CommentHolder> {
    public CommentContract.Presenter presenter;

    public TeacherCommentListAdapter(CommentContract.View view) {
        super(view.getContext());
        // This is a separate presenter instance from the activity's, but it shares the same view,
        // so its refresh calls still reach the activity.
        presenter = new CommentPresenter(view);
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, int position) {
        final TeacherComment teacherComment = getItem(position);
        // Listeners are set on every bind because holders are recycled and must not keep a
        // previous row's comment.
        holder.avatarView.setOnClickListener(view -> presenter.openTeacherCenter(teacherComment));
        GlideUtil.loadImage(context, teacherComment.getTeacherAvatar(), R.drawable.bitmap_student, holder.avatarView);
        holder.teacherNameView.setText(teacherComment.getTeacherName() + " " + teacherComment.getSubject());
        holder.contentView.setText(teacherComment.getContent());
        // A flag of 0 means the action is still available; any other value disables the button and
        // shows the done label.
        if (teacherComment.getThank() == 0) {
            holder.thankView.setEnabled(true);
            holder.thankView.setText("感谢");
        } else {
            holder.thankView.setEnabled(false);
            holder.thankView.setText("已感谢");
        }


        if (teacherComment.getFlower() == 0) {
            holder.flowerView.setEnabled(true);
            holder.flowerView.setText("送花");
        } else {
            holder.flowerView.setEnabled(false);
            holder.flowerView.setText("已赠送");
        }

        // getAdapterPosition is read at click time rather than using the bind-time position, so
        // the index still matches the row if items shift after binding.
        holder.thankView.setOnClickListener(view -> presenter.sendThank(teacherComment, holder.getAdapterPosition()));
        holder.flowerView.setOnClickListener(view -> presenter.sendFlower(teacherComment, holder.getAdapterPosition()));
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_comment, parent, false));
    }

    public class CommentHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView teacherNameView;
        public TextView contentView;
        public TextView thankView;
        public TextView flowerView;

        public CommentHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_teacher_avatar);
            teacherNameView = (TextView) itemView.findViewById(R.id.tv_teacher_name_subject);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            thankView = (TextView) itemView.findViewById(R.id.tv_thanks);
            flowerView = (TextView) itemView.findViewById(R.id.tv_flower);
        }
    }
}
