/*
 * Lists the comparison choices for the subject balance chart in a bottom dialog: row 0 means no
 * comparison, and each later row stands for one Student.StudyLevel in the order of values(). A tap
 * checks membership, reports the pick to the owning SubjectComparedHolder through onLevelSelected,
 * and moves the check mark by rebinding. When HfsCommonPref.isStudentPrivate() is false, every row
 * other than row 0 and the level whose value is 3 is locked, and tapping one opens a prompt
 * instead.
 */
package com.allalix.exam.score.growing.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.R;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.student.Student;

import java.util.ArrayList;
import java.util.Arrays;

public class SubjectComparedAdapter extends BaseRecyclerAdapter<Student.StudyLevel, SubjectComparedAdapter.ViewHolder> {

    public SubjectComparedHolder holder;
    /**
     * Adapter position of the checked row, not an index into dataList; 0 is the no-comparison row.
     */
    public int selectedPosition;
    public YxAlertDialog confirmDialog;

    public SubjectComparedAdapter(Context context, int selectedPosition, SubjectComparedHolder holder) {
        super(context);
        this.selectedPosition = selectedPosition;
        this.holder = holder;
        setData(new ArrayList<>(Arrays.asList(Student.StudyLevel.values())));
    }

    @Override
    public int getItemCount() {
        // One extra row for the leading no-comparison entry, so adapter position i maps to data
        // index i - 1.
        return super.getItemCount() + 1;
    }

    public final boolean needsMembership(int i) {
        if (i == 0) {
            return false;
        } else {
            return getItem(i - 1).getValue() != 3;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        // Rows are recycled, so the enabled state, end drawable and check state are all reset on
        // every bind.
        ViewHolder.getCheckBox(holder).setEnabled(true);
        if (i == 0) {
            ViewHolder.getTitleView(holder).setText("无对比");
            ViewHolder.getTitleView(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            Student.StudyLevel studyLevel = dataList.get(i - 1);
            ViewHolder.getTitleView(holder).setText(String.format("%s组", studyLevel.getName()));
        }

        if (needsMembership(i) && !HfsCommonPref.isStudentPrivate()) {
            ViewHolder.getTitleView(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mine_icon_member, 0);
        } else {
            ViewHolder.getTitleView(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ViewHolder.getCheckBox(holder).setChecked(this.selectedPosition == i);
        // The position is read at click time rather than taken from i, so it follows later changes
        // in the list.
        holder.itemView.setOnClickListener(v -> selectPosition(holder.getAdapterPosition()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_list_bottom1, parent, false));
    }

    private void selectPosition(int position) {
        UmengEvent.onEvent(context, "exam_czda_Bfz");
        if (needsMembership(position)) {
            if (!HfsCommonPref.isStudentPrivate()) {
                showMembershipDialog();
                return;
            }
        }
        // The holder is told even when the same row is tapped again, which lets it close the
        // dialog; row 0 passes null.
        holder.onLevelSelected(position == 0 ? null : getItem(position - 1));

        if (selectedPosition == position) {
            return;
        }
        // Only a change of row rebinds all items, clearing the old check mark and setting the new
        // one.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void showMembershipDialog() {
        // When ShieldUtil.isParentPayHidden() is true, a toast replaces the purchase prompt.
        if (ShieldUtil.isParentPayHidden()) {
            ToastUtils.showShortText(context, "应政策要求，该学科均衡对比不支持查看");
            return;
        }

        // Built once and reused; its positive button opens the recharge route with extra_page 0,
        // and the negative button only closes it.
        if (confirmDialog == null) {
            YxAlertDialog.Builder builder = DialogUtil.createTitledTextAlertBuilder(context, "非会员只能与中等组对比，成为会员才能与学霸组、优秀组、待提高组、基础薄弱组对比。\n" +
                    "进一步了解孩子与同学的差距，帮助成长。", "学科均衡对比");
            builder.setPositiveButton("去开通", (dialog, which) -> {
                ARouter.getInstance().build("/user/activity/RechargeActivity").withInt("extra_page", 0).navigation();
            }).setNegativeButton(R.string.cancel, null);
            confirmDialog = builder.create();
        }
        confirmDialog.show();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_list_bottom1);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_list_bottom1);
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static CheckBox getCheckBox(ViewHolder holder) {
            return holder.checkBox;
        }
    }
}
