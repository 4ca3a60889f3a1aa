/*
 * Feeds school-notice rows to a RecyclerView and picks a plain-message row or a score-comment row
 * for each item. getItemViewType reads the item's type code, and onCreateViewHolder inflates the
 * matching layout, whose holder binds its views through ButterKnife. onBindViewHolder then fills
 * in the sender, time, read marker and content, and sets a tap handler that opens the matching
 * detail activity for a result. The list data, the context and item lookup come from
 * BaseRecyclerAdapter. The context must be an Activity, because the tap handlers cast it to start
 * the next screen.
 */
package com.allalix.exam.schoolNotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.schoolNotice.scoreEvaluation.ScoreEvaluationActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.MultiFullTextView;
import com.allalix.ui.YxTextView;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.messages.entity.SchoolMessage;

public class SchoolMessageAdapter extends BaseRecyclerAdapter {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    public LayoutInflater inflater;

    public final static int typeMessage = 1;
    public final static int typeScoreComment = 2;

    public SchoolMessageAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getItemViewType(int position) {
        // Without a data list the base class decides the type. With one, an item with type code 2
        // becomes a score-comment row, and any other code, such as 1 or 0, becomes a plain-message
        // row.
        if (getDataList() != null) {
            SchoolMessage.MsgListBean bean = (SchoolMessage.MsgListBean) getItem(position);
            if(bean.getType() != 2){
                return typeMessage;
            }else {
                return typeScoreComment;
            }
        }
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        int type = getItemViewType(position);
        SchoolMessage.MsgListBean bean = (SchoolMessage.MsgListBean) getItem(viewHolder.getAdapterPosition());
        switch (type) {
            case typeMessage:
                final MessageViewHolder holder = (MessageViewHolder) viewHolder;
                holder.mTimeTv.setText(com.allalix.utils.DateUtils.formatDay(bean.getTime()));
                holder.mTvMessageTeacherName.setText(bean.getSenderName());
                // The red marker shows for unchecked items: isHasCheck false gives VISIBLE, and
                // true gives GONE.
                holder.mRedIv.setVisibility(bean.isHasCheck() ? View.GONE : View.VISIBLE);
                String content = "";
                if(bean.getMsgData() != null){
                    content =bean.getMsgData().getContent();
                }
                // A message with an attachment gets a bracketed marker before its text. With no
                // msgData the text stays empty, so the row shows only the marker or nothing.
                if(bean.isHasAttachment()){
                    content = "[附件]"+ content;
                    holder.mAttachmentTv.setText(content);
                }else{
                    holder.mAttachmentTv.setText(content);
                }
                // The listener is replaced on every bind, so a recycled holder opens the bean from
                // its latest bind. The position extra is read from the holder at tap time, not
                // taken from the bind-time position.
                holder.mFlScontent.setOnClickListener(view -> {
                    UmengEvent.onEvent(mContext, "other_xxtz_Bpttz");
                    Intent intent = new Intent(mContext, NoticeSchoolMessageDetailActivity.class);
                    intent.putExtra("msgId", bean.getMsgId());
                    intent.putExtra("position", holder.getAdapterPosition());
                    ((Activity) mContext).startActivityForResult(intent, 1);
                });
                GlideUtil.loadImage(mContext, bean.getSenderAvatar(), R.drawable.bitmap_student, holder.mIvTeacherAvatar);
                // Only the last row shows the bottom gap: with five items, position 4 gives
                // VISIBLE and positions 0 to 3 give GONE.
                holder.mViewBottomGap.setVisibility(position == getDataList().size()-1 ?View.VISIBLE:View.GONE);
                break;
            case typeScoreComment:
                final ScoreCommentViewHolder scoreHolder = (ScoreCommentViewHolder) viewHolder;
                scoreHolder.mTimeTv.setText(DateUtils.formatDay(bean.getTime()));
                scoreHolder.mTvMessageTeacherName.setText(bean.getSenderName());
                scoreHolder.mRedIv.setVisibility(bean.isHasCheck() ? View.GONE : View.VISIBLE);

                SchoolMessage.MsgListBean.MsgData msgData = bean.getMsgData();
                // The exam-time text is set only when msgData exists. It joins the exam type's
                // name directly to the formatted exam day, with no separator.
                if (msgData != null) {
                    scoreHolder.mExamTimeTv.setText(msgData.getExamType().getName() + DateUtils.formatDay(msgData.getExamTime()));
                }
                GlideUtil.loadImage(mContext, bean.getSenderAvatar(), R.drawable.bitmap_student, scoreHolder.mIvTeacherAvatar);
                // Opens the score evaluation screen with request code 1 and passes the exam id,
                // the message id and the holder's adapter position at tap time.
                scoreHolder.mFlScontent.setOnClickListener(view -> {
                    UmengEvent.onEvent(mContext, "other_xxtz_Bcjpjtz");
                    Intent intent = new Intent(mContext, ScoreEvaluationActivity.class);
                    intent.putExtra("examId", bean.getMsgData().getExamId());
                    intent.putExtra("msgId", bean.getMsgId());
                    intent.putExtra("position", scoreHolder.getAdapterPosition());
                    ((Activity) mContext).startActivityForResult(intent, 1);
                });
                scoreHolder.mViewBottomGap.setVisibility(position == getDataList().size()-1 ?View.VISIBLE:View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Only code 2 gets the score layout. Every other type, including any default from the base
        // class, gets the plain message layout.
        if(type == typeScoreComment){
            View view = inflater.inflate(R.layout.view_schoollist_score_item, viewGroup,false);
            return new ScoreCommentViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.view_schoollist_normal_item, viewGroup, false);
            return new MessageViewHolder(view);
        }
    }

    /**
     * Holder for plain-message rows. Its constructor binds the annotated fields through
     * ButterKnife, so the inflated row must contain every annotated id.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.timeTv)
        TextView mTimeTv;
        @BindView(R2.id.iv_teacher_avatar)
        ImageView mIvTeacherAvatar;
        @BindView(R2.id.tv_message_teacher_name)
        TextView mTvMessageTeacherName;
        @BindView(R2.id.redIv)
        ImageView mRedIv;
        @BindView(R2.id.attachmentTv)
        MultiFullTextView mAttachmentTv;
        @BindView(R2.id.fl_scontent)
        FrameLayout mFlScontent;
        @BindView(R2.id.view_bottom_gap)
        View mViewBottomGap;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Same fields as MessageViewHolder, except that examTimeTv replaces attachmentTv. Its binding
     * likewise fails if any annotated id is missing from the score layout.
     */
    public static class ScoreCommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.timeTv)
        TextView mTimeTv;
        @BindView(R2.id.iv_teacher_avatar)
        ImageView mIvTeacherAvatar;
        @BindView(R2.id.tv_message_teacher_name)
        TextView mTvMessageTeacherName;
        @BindView(R2.id.redIv)
        ImageView mRedIv;
        @BindView(R2.id.fl_scontent)
        FrameLayout mFlScontent;
        @BindView(R2.id.examTimeTv)
        YxTextView mExamTimeTv;
        @BindView(R2.id.view_bottom_gap)
        View mViewBottomGap;

        public ScoreCommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
