/*
 * Lists the ContactInfo entries from BaseRecyclerAdapter as single-choice rows, each inflated from
 * one item layout. selectedPosition holds the chosen adapter position, or -1 when nothing is
 * chosen. Tapping a row calls toggleSelection, which sets or clears that position and rebinds
 * every row, so onBindViewHolder checks only the matching CheckBox. The optional listener then
 * receives the chosen contact, or null when the tap cleared the choice. getItemCount is not
 * overridden here, so positions map one to one onto the contacts.
 */
package com.allalix.hfs.credit.give.view.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.utils.ImageLoader;
import com.allalix.yxrequest.mails.entity.ContactInfo;

public class SelectStudentAdapter extends BaseRecyclerAdapter<ContactInfo,RecyclerView.ViewHolder> {
    /**
     * -1 means nothing is selected; any other value is a row position with no header offset.
     */
    int selectedPosition=-1;
    /**
     * May stay null; the click handler checks it before reporting a selection.
     */
    SelectStudentAdapter.OnStudentSelectListener listener;


    public SelectStudentAdapter.OnStudentSelectListener getListener() {
        return listener;
    }

    public void setListener(SelectStudentAdapter.OnStudentSelectListener listener) {
        this.listener = listener;
    }

    public SelectStudentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_select_student_item,viewGroup,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        super.onBindViewHolder(vh, i);
        ViewHolder viewHolder= (SelectStudentAdapter.ViewHolder) vh;
        ContactInfo contactInfo=getItem(i);

        // Rows are rebound after each toggle, so the previously checked row is unchecked here in
        // the same pass.
        viewHolder.mChoiceCb.setChecked(i==selectedPosition);
        viewHolder.mNicknameTv.setText(contactInfo.getNickName());
        viewHolder.mRealNameTv.setText(contactInfo.getStudentName());
        viewHolder.mMemberIconIv.setVisibility(contactInfo.isMember()?View.VISIBLE:View.GONE);
        ImageLoader.loadImage(context,contactInfo.getAvatar(),R.drawable.bitmap_student,viewHolder.mAvatarIv);
        // Example: tapping row 2 sets selectedPosition to 2 and reports that contact; tapping row
        // 2 again resets it to -1 and reports null. The captured i is the position at bind time,
        // which the full rebind in toggleSelection keeps current.
        viewHolder.itemView.setOnClickListener(v -> {
            toggleSelection(i);
            if(listener!=null){
                // report null when the click cleared the selection
                listener.onStudentSelected(selectedPosition==-1?null:contactInfo);
            }
        });
        // With three contacts, row 2 shows the bottom line and rows 0 and 1 show the inner line,
        // so exactly one of the two dividers is visible on each row.
        viewHolder.mBottomLine.setVisibility(i==getItemCount()-1?View.VISIBLE:View.GONE);
        viewHolder.mInnerLine.setVisibility(i!=getItemCount()-1?View.VISIBLE:View.GONE);

    }

    /**
     * Is public, so callers outside the click handler can also set or clear the selection. Passing
     * the position that is already selected clears it, and any other value replaces it.
     */
    public void toggleSelection(int position) {

        if (selectedPosition == position) {
            selectedPosition = -1;      //将选中取消，并更新显示
        } else {
            selectedPosition = position;    //选中当前的条目，并更新显示
        }
        notifyDataSetChanged();     //  极其低效
    }
    /**
     * Binds a name, a description and a more-details text view through ButterKnife as soon as it
     * is constructed.
     */
    public class HeaderView extends RecyclerView.ViewHolder{

        @BindView(R.id.nameTv)
        TextView mNameTv;
        @BindView(R.id.desTv)
        TextView mDesTv;
        @BindView(R.id.moreDesBtn)
        TextView mMoreDesBtn;

        public HeaderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }
    }
    /**
     * All seven fields are filled by ButterKnife.bind in the constructor, so they are ready before
     * onBindViewHolder runs.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.avatarIv)
        ImageView mAvatarIv;
        @BindView(R.id.nicknameTv)
        TextView mNicknameTv;
        @BindView(R.id.realNameTv)
        TextView mRealNameTv;
        @BindView(R.id.choiceCb)
        CheckBox mChoiceCb;
        @BindView(R.id.memberIconIv)
        ImageView mMemberIconIv;
        @BindView(R.id.bottomLine)
        View mBottomLine;
        @BindView(R.id.innerLine)
        View mInnerLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

   /**
    * Receives the selected contact, or null when the current selection is cleared, from the row
    * click handler after selectedPosition has already been updated.
    */
   public interface OnStudentSelectListener{
        public void onStudentSelected(ContactInfo contactInfo);

    }
}
