/*
 * Shows a list of school entries, each row with a school name and a check icon, and tracks at most
 * one chosen row by its index. setSelectedPosition stores the new index and redraws the whole
 * list. onBindViewHolder then compares each row's position against that index to pick the checked
 * or unchecked icon. getSelectedSchool turns the index back into an entry, or null when nothing is
 * chosen.
 */
package com.allalix.user.bind.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;

import java.util.List;

public class SchoolSelectAdapter extends
        BaseRecyclerAdapter<MatchStudentInfo.StudentsBean, SchoolSelectAdapter.ViewHolder> {

    /**
     * Index of the chosen row, with -1 meaning none. Writing this public field directly skips the
     * redraw that setSelectedPosition performs.
     */
    public int selectedPosition = -1;

    public SchoolSelectAdapter(Context context, List<MatchStudentInfo.StudentsBean> datas) {
        super(context, datas);
    }

    /**
     * The -1 check comes first, so an empty selection returns null instead of asking the base
     * adapter for index -1.
     */
    public MatchStudentInfo.StudentsBean getSelectedSchool() {
        if (selectedPosition == -1) {
            return null;
        }
        return getItem(selectedPosition);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MatchStudentInfo.StudentsBean studentsBean = dataList.get(position);
        // A null or empty school name shows a fixed placeholder label instead of a blank row.
        ViewHolder.getSchoolNameView(holder).setText(TextUtils.isEmpty(studentsBean.getSchoolName())
                ? "学校名称未知" : studentsBean.getSchoolName());

        // Every bind sets one of the icons, so a recycled row never keeps the checked icon left
        // over from the row it showed before.
        if (selectedPosition == position) {
            // The checked icon has a parent-app and a student-app variant, while the unchecked
            // icon is the same for both.
            if (HfsApp.getInstance().isParentClient()) {
                ViewHolder.getCheckImage(holder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_bind_check_selected_parent));
            } else {
                ViewHolder.getCheckImage(holder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_bind_check_selected_student));
            }
        } else {
            ViewHolder.getCheckImage(holder).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_bind_check_default));
        }
    }

    @Override
    public SchoolSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolSelectAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_list_bottom1
                , parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView schoolNameTv;
        public ImageView checkImage;

        public static TextView getSchoolNameView(SchoolSelectAdapter.ViewHolder viewHolder) {
            return viewHolder.schoolNameTv;
        }

        public static ImageView getCheckImage(SchoolSelectAdapter.ViewHolder viewHolder) {
            return viewHolder.checkImage;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            schoolNameTv = itemView.findViewById(R.id.tv_list_bottom1);
            checkImage = itemView.findViewById(R.id.cb_list_bottom1);
        }
    }

    /**
     * Choosing the row that is already chosen returns false and changes nothing, so tapping it
     * again never clears the choice. Otherwise the whole list is redrawn, because both the old and
     * the new rows need new icons. For example, moving from 2 to 5 stores 5, returns true, and
     * rebinds every row.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }

        selectedPosition = position;
        notifyDataSetChanged();
        return true;
    }
}
