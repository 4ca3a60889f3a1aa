/*
 * Shows a subject's wrong questions with name and score, grouped under sticky exam headers, and
 * opens the detail screen for a tapped question. searchType records how the current list was
 * loaded: setData resets it to 103 and setSearchData stores the search kind. The header binding
 * reads it, so it must be set before the data triggers a rebind.
 */
package com.allalix.exam.error.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.util.List;

/**
 * 科目错题列表：按考试分组（吸顶头部为考试名和日期，按学期筛选时带上学期），点击一道错题打开错题详情
 */
public class ErrorItemListAdapter extends BaseRecyclerAdapter<WrongDetail, ErrorItemListAdapter.ItemHolder>
        implements StickyRecyclerHeadersAdapter<ErrorItemListAdapter.HeaderHolder> {

    private final String subjectName;
    private int searchType = 103;

    public ErrorItemListAdapter(Context context, String subjectName) {
        super(context);
        this.subjectName = subjectName;
    }

    @Override
    public void setData(List<WrongDetail> data) {
        // Reset before super.setData, so headers bound by the refresh no longer add a semester
        // left over from an earlier search.
        searchType = 103;
        super.setData(data);
    }

    /**
     * 筛选结果：101 一场考试，102 一个学期
     */
    public void setSearchData(List<WrongDetail> data, int type) {
        searchType = type;
        super.setData(data);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        WrongDetail detail = mDataList.get(position);
        holder.nameView.setText(detail.getName());
        holder.scoreView.setText(mContext.getString(R.string.error_item_score, detail.getRealScore(), detail.getScore()));
        // The detail screen is reached by its ARouter path and receives the subject name and the
        // question id as extras.
        holder.itemView.setOnClickListener(v -> ARouter.getInstance()
                .build("/error/ErrorItemDetailContainerActivity")
                .withString("extra_subject_name_key", subjectName)
                .withString("extra_question_id_key", detail.getQuestionId())
                .navigation(mContext));
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same exam id share one header. A null exam id maps to 0, so all such rows
        // share one header and no null dereference occurs.
        String examId = mDataList.get(position).getExamId();
        return examId == null ? 0 : examId.hashCode();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_item_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        WrongDetail detail = mDataList.get(position);
        String title = detail.getExamName() + "  " + DateUtils.formatDay(detail.getExamTime());
        // Only a semester search adds the semester, giving 'Semester  Exam  day'. A null semester
        // name leaves the title as the exam name, two spaces and the day.
        if (searchType == 102 && detail.getSemesterName() != null) {
            title = detail.getSemesterName() + "  " + title;
        }
        holder.titleView.setText(title);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView scoreView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_question_name);
            scoreView = itemView.findViewById(R.id.tv_question_score);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_exam_name);
        }
    }
}
