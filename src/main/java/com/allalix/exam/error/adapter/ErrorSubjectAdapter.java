/*
 * Renders one row per subject that has wrong items, showing the subject name, the count of items
 * not yet reviewed and a subject icon, and decides per row whether it looks and acts locked or
 * unlocked. The decision comes from HfsCommonPref.isStudentPrivate() and from the lock detail
 * passed to setLockedDetail, whose subject map says which subjects are open. Clicking an unlocked
 * row goes through openSubjectList, which marks new items read in the local store and starts
 * ErrorItemListActivity. Clicking a locked row either shows the member dialog or spends an unlock
 * through mConsumeActivityApi; on success it opens the list and reports the server's new lock
 * detail to the unlock listener.
 */
package com.allalix.exam.error.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLockStatusManager;
import com.allalix.exam.error.activity.ErrorItemListActivity;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.room.student.impl.WrongSubjectImpl;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.SubjectIconUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.wrongItems.entity.ErrorLockedDetailEntity;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.HashMap;

public class ErrorSubjectAdapter extends BaseRecyclerAdapter<WrongSubject,RecyclerView.ViewHolder> {

    /**
     * Stays null until setLockedDetail is called. While it is null, every non-private row is drawn
     * locked with a notice dot and a click that does nothing. Keys of its subject map are matched
     * against WrongSubject.getSubject().
     */
    ErrorLockedDetailEntity lockedDetail;
    /**
     * Set through setUnlockListener and called only by notifyUnlockSuccess; if it is null, the
     * unlock result from the server is dropped.
     */
    private ErrorLockStatusManager.OnUnLockSubjectSuccessfullyListener unlockListener;

    /**
     * Filled by ARouter.inject in the constructor and used only by the locked-row click to spend
     * an unlock for one subject.
     */
    @Autowired ConsumeActivityApi mConsumeActivityApi;
    public ErrorSubjectAdapter(Context context) {
        super(context);
        // Without this injection, mConsumeActivityApi would stay null and the unlock click would
        // fail when it calls consumeSimple.
        ARouter.getInstance().inject(this);
    }

    /**
     * Any subject's lock state may change with new lock data, so every row is rebound rather than
     * a single item.
     */
    public void setLockedDetail(ErrorLockedDetailEntity lockedDetail) {
        this.lockedDetail = lockedDetail;
        notifyDataSetChanged();
    }


    /**
     * Binding first sets defaults (name in colour c25, "N道错题" from getNoReview(), plain icon),
     * then one branch overrides them. Rows are recycled, so each branch sets the lock icon, the
     * notice dot and a click listener again, or a recycled row would keep the previous subject's
     * state.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        WrongSubject wrongSubject = mDataList.get(position);
        ComplexModeViewHolder holder = (ComplexModeViewHolder) viewHolder;
        holder.subjectName.setText(wrongSubject.getSubject());
        holder.subjectName.setTextColor(ContextCompat.getColor(mContext,R.color.c25));
        holder.errorCount.setText(wrongSubject.getNoReview()+"道错题");
        holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconRes(wrongSubject.getSubject(),false));
        // Private-student mode opens every subject, whatever lockedDetail holds.
        if(HfsCommonPref.isStudentPrivate()){
            holder.lockStatusIcon.setVisibility(View.GONE);
            //设置字体颜色
            holder.subjectName.setTextColor( ContextCompat.getColor(mContext,R.color.c12));
            // The dot stays visible only while the subject still has new wrong items that have not
            // been read.
            holder.noticeCircle.setVisibility(wrongSubject.isNewWrongRead()?View.GONE:View.VISIBLE);
            holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconRes(wrongSubject.getSubject(),true));
            holder.subjectArea.setOnClickListener(v -> openSubjectList(viewHolder, wrongSubject));
        }else {
            if(lockedDetail != null){
                HashMap<String, Boolean> map = lockedDetail.getSubject();
                // A missing or empty map marks every subject locked, and the click does nothing,
                // so no unlock is offered.
                if(map == null || map.size()==0){
                    holder.lockStatusIcon.setVisibility(View.VISIBLE);
                    holder.noticeCircle.setVisibility(View.INVISIBLE);
                    //设置icon图片
                    holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconRes(wrongSubject.getSubject(),false));
                    holder.subjectArea.setOnClickListener(v->{

                    });
                }else {
                    //如果map中对应的subjectName的值为true,则进入列表页
                    if(Boolean.TRUE.equals(map.get(wrongSubject.getSubject()))){
                        holder.lockStatusIcon.setVisibility(View.GONE);
                        //设置字体颜色
                        holder.subjectName.setTextColor( ContextCompat.getColor(mContext,R.color.c12));
                        holder.noticeCircle.setVisibility(wrongSubject.isNewWrongRead()?View.GONE:View.VISIBLE);
                        holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconRes(wrongSubject.getSubject(),true));
                        holder.subjectArea.setOnClickListener(v -> openSubjectList(viewHolder, wrongSubject));
                    }else {
                        holder.lockStatusIcon.setVisibility(View.VISIBLE);
                        holder.noticeCircle.setVisibility(View.INVISIBLE);
                        //设置icon图片
                        holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconRes(wrongSubject.getSubject(),false));
                        holder.subjectArea.setOnClickListener(v-> {
                            // When getMemberOnly() equals "2", a single subject cannot be unlocked
                            // here. The click only shows the member dialog, and does nothing at
                            // all while ShieldUtil.isShielded() is true.
                            if (!HfsCommonPref.isStudentPrivate() && "2".equals(lockedDetail.getMemberOnly())) {
                                if (!ShieldUtil.isShielded()) {
                                    ErrorLockStatusManager.showMemberDialog(mContext);
                                }
                            } else {
                                // The unlock request is added to the hosting BaseActivity's
                                // disposables, so the click does nothing when the context is not a
                                // BaseActivity.
                                if (mContext instanceof BaseActivity) {
                                    UmengEvent.onEvent(mContext, "exam_ctb_Rjsts2_Bjs");
                                    BuyMemberPathHelp.savePath(mContext,"ctb_xkxq_xkrk_click");
                                    ((BaseActivity) mContext).addDisposable(mConsumeActivityApi.consumeSimple((BaseActivity) mContext,
                                            VirtualGoodCode.FUNCTION_CUOTIBEN_UNLOCK,null,wrongSubject.getSubject())
                                            .subscribeWith(new YxSubscriber<YxHttpResult>() {
                                                @Override
                                                public void onValue(YxHttpResult result) {
                                                    // A failed result is ignored here. On success the
                                                    // list opens first, and then the listener gets the
                                                    // updated lock detail cast from the result data.
                                                    if(result.isSuccess()){
                                                        openSubjectList(viewHolder, wrongSubject);
                                                        notifyUnlockSuccess((ErrorLockedDetailEntity) result.getData());
                                                    }
                                                }
                                            }));
                                }
                            }
                        });
                    }
                }
            }else {
                //设置icon图片
                holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconRes(wrongSubject.getSubject(),false));
                // Lock data has not arrived yet, so the row is shown locked with the dot and a
                // no-op click until setLockedDetail rebinds it.
                holder.noticeCircle.setVisibility(View.VISIBLE);
                holder.lockStatusIcon.setVisibility(View.VISIBLE);
                holder.subjectArea.setOnClickListener(v->{

                });
            }
            // This runs after the branches above, so in member-only mode the gray icon replaces
            // whatever icon they set, even the bright icon of an unlocked subject.
            if(!HfsCommonPref.isStudentPrivate() && lockedDetail != null && "2".equals(lockedDetail.getMemberOnly())){
                holder.subjectIcon.setImageResource(SubjectIconUtils.getSubjectIconGrayRes(wrongSubject.getSubject()));
            }
        }
        // The VIP badge depends only on the shield flag, not on the row's lock state.
        if (ShieldUtil.isShielded()) {
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter has a single view type, which is why onBindViewHolder can always cast to
        // ComplexModeViewHolder.
        return new ComplexModeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_subject,
                parent, false));
    }


    private class ComplexModeViewHolder extends RecyclerView.ViewHolder {

        TextView subjectName;
        TextView errorCount;
        ImageView subjectIcon;
        ImageView noticeCircle;
        View subjectArea;
        ImageView lockStatusIcon;
        ImageView vipIcon;

        ComplexModeViewHolder(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            errorCount = itemView.findViewById(R.id.tv_error_count);
            subjectIcon = itemView.findViewById(R.id.iv_subject_icon);
            noticeCircle = itemView.findViewById(R.id.iv_notice_circle);
            subjectArea = itemView.findViewById(R.id.ll_error_subject);
            lockStatusIcon = itemView.findViewById(R.id.lock_status_ll);
            vipIcon = itemView.findViewById(R.id.vip_iv);
        }
    }

    public void setUnlockListener(ErrorLockStatusManager.OnUnLockSubjectSuccessfullyListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    /**
     * Called after a paid unlock succeeds, so the owner can refresh its lock data, for example
     * through setLockedDetail.
     */
    public void notifyUnlockSuccess(ErrorLockedDetailEntity data){
        if(unlockListener != null){
            unlockListener.onUnlockSuccess(data);
        }
    }

    /**
     * The read flag is written to the local store first. The in-memory flag and the row are
     * updated only when markNewWrongRead reports success, so a failed write leaves the dot
     * showing. The list activity opens in either case.
     */
    public void openSubjectList(RecyclerView.ViewHolder viewHolder, WrongSubject wrongSubject) {
        if (!wrongSubject.isNewWrongRead()) {
            if (WrongSubjectImpl.INSTANCE.markNewWrongRead(wrongSubject.getSubject())) {
                wrongSubject.setIsNewWrongRead(true);
                notifyItemChanged(viewHolder.getAdapterPosition());
            }
        }
        UmengEvent.onEvent(mContext, "exam_ctb_Bxkrk");
        Intent intent = new Intent(mContext, ErrorItemListActivity.class);
        // The list screen receives the subject under the key "extra_subject_name".
        intent.putExtra("extra_subject_name",wrongSubject.getSubject());
        mContext.startActivity(intent);
    }
}
