/*
 * Shows error-exercise count items in a horizontal list and, below it, three numbers for one
 * selected item. Tapping an item marks it selected in the adapter and copies that item's usage,
 * mastered and note counts into the text views. showData and showEmptyState switch between the
 * list and an empty placeholder. Neither method touches the counts, so they change only on a tap
 * or a direct updateCounts call.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.raiseReport.adapter.ErrorExerciseCountAdapter;
import com.allalix.hfs.raise.raiseReport.listener.OnErrorExerciseItemClickListener;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;

import java.util.List;

/**
 * 错题历史记录视图
 */
public class ErrorHistoryView extends AbstractHistoryView implements OnErrorExerciseItemClickListener {

    /**
     * Filled by the ButterKnife binding during the base constructor, before setupRecyclerView
     * runs.
     */
    @BindView(R.id.error_exercise_count_tv)
    TextView mTvUsageCount;
    @BindView(R.id.mark_ok_count_tv)
    TextView mTvMarkOkCount;
    @BindView(R.id.add_note_count_tv)
    TextView mTvAddNoteCount;

    @BindView(R.id.error_exercise_count_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.error_exercise_no_data_tv)
    View mEmptyView;

    /**
     * Created in setupRecyclerView, so it is ready once construction finishes.
     */
    public ErrorExerciseCountAdapter adapter;
    public LinearLayoutManager layoutManager;

    public ErrorHistoryView(@NonNull Context context) {
        super(context);
    }

    public ErrorHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorHistoryView(@NonNull Context context, @Nullable AttributeSet attrs,
                          @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_error_history;
    }

    @Override
    public int getWeekRadioBtnId() {
        return R.id.error_exercise_week_rb;
    }

    @Override
    public int getMonthRadioBtnId() {
        return R.id.error_exercise_month_rb;
    }

    @Override
    public void setupRecyclerView() {
        // Runs from the base constructor, after binding, so mRecyclerView is already set here.
        adapter = new ErrorExerciseCountAdapter(getContext());

        // 设置横向布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Taps are routed back to onItemClick in this view.
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        // 设置从末尾开始显示
        layoutManager.setStackFromEnd(true);
    }

    /**
     * The selection highlight is updated first, then the counts of the tapped item are shown.
     */
    @Override
    public void onItemClick(int position, ErrorExerciseCountItem item) {
        adapter.setSelectedPosition(position);
        updateCounts(item);
    }

    /**
     * 更新统计数据
     */
    public void updateCounts(@Nullable ErrorExerciseCountItem item) {
        // A null item resets all three counts to "0" rather than leaving the old values.
        if (item != null) {
            mTvUsageCount.setText(String.valueOf(item.getCuotiUsageCount()));
            mTvMarkOkCount.setText(String.valueOf(item.getMasterCuotiCount()));
            mTvAddNoteCount.setText(String.valueOf(item.getAddNoteCount()));
        } else {
            mTvUsageCount.setText("0");
            mTvMarkOkCount.setText("0");
            mTvAddNoteCount.setText("0");
        }
    }

    /**
     * 显示数据
     */
    public void showData(@NonNull List<ErrorExerciseCountItem> items) {
        // items must be non-null. Its last index is used for scrolling, so a list of 3 scrolls to
        // position 2.
        mEmptyView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
        adapter.setCountItems(items);
        // 滚动到最后一项
        layoutManager.scrollToPosition(items.size() - 1);
    }

    /**
     * 显示空状态
     */
    public void showEmptyState() {
        mEmptyView.setVisibility(VISIBLE);
        // INVISIBLE, unlike GONE, keeps the list's space in the layout while the placeholder
        // shows.
        mRecyclerView.setVisibility(INVISIBLE);
    }
}
