/*
 * Single-choice list of exams or semesters for the wrong-question search. The checked flag lives
 * on each ErrorSearchResultEntity, and every bind copies it to the row's RadioButton, so recycled
 * rows show the model's state.
 */
package com.allalix.exam.error.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.wrongItems.entity.ErrorSearchResultEntity;

import java.util.List;

/**
 * 错题筛选页的考试或学期列表，单选；选中的一项打勾
 */
public class ErrorSearchResultAdapter extends BaseRecyclerAdapter<ErrorSearchResultEntity, ErrorSearchResultAdapter.ResultHolder> {

    public ErrorSearchResultAdapter(Context context) {
        super(context);
    }

    /**
     * @param selectedPosition 已选中的位置，-1 为不选
     */
    public void setData(List<ErrorSearchResultEntity> data, int selectedPosition) {
        // Writes the checked flags into the given entities before handing them to the base
        // setData. A position of -1, or one past the end, leaves none checked, and null data is
        // passed on unchanged.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setChecked(i == selectedPosition);
            }
        }
        setData(data);
    }

    public void selectItem(int position) {
        // Clears every other flag so at most one stays checked. notifyDataSetChanged rebinds all
        // rows, so the old check disappears as well.
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ErrorSearchResultEntity result = mDataList.get(position);
        holder.nameView.setText(result.getName());
        holder.nameView.setChecked(result.isChecked());
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        RadioButton nameView;

        ResultHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.rb_result_name);
        }
    }
}
