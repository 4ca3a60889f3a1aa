/*
 * Shows intelligent-exercise count items in a horizontal list. Tapping one renders its total
 * question count plus one progress row per difficulty level. On each update the rows are inflated
 * into mDifficultCountLayout, which is emptied first. Each row's full bar is scaled against the
 * largest question count among that item's difficulties. Its inner "right" bar is then scaled by
 * the right-to-asked ratio of that already scaled width. After the rows are built, the container's
 * top margin is set according to whether any row was added.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.raiseReport.adapter.IntelligentExerciseCountAdapter;
import com.allalix.hfs.raise.raiseReport.listener.OnIntelligentExerciseItemClickListener;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem.DifficultyInfo;

import java.util.List;

/**
 * 练习历史记录视图
 */
public class PracticeHistoryView extends AbstractHistoryView implements OnIntelligentExerciseItemClickListener {

    @BindView(R.id.intelligent_exercise_count_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.intelligent_exercise_total_count_tv)
    TextView mTvTotalCount;

    @BindView(R.id.intelligent_exercise_difficulty_count_container_ll)
    LinearLayout mDifficultCountLayout;

    @BindView(R.id.intelligent_exercise_no_data_tv)
    View mEmptyView;

    /**
     * Shown with the list and hidden, keeping its space, in the empty state.
     */
    @BindView(R.id.intelligent_indicator_ll)
    View mIndicatorView;

    public IntelligentExerciseCountAdapter adapter;
    public LinearLayoutManager layoutManager;

    public PracticeHistoryView(@NonNull Context context) {
        super(context);
    }

    public PracticeHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeHistoryView(@NonNull Context context, @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_practice_history;
    }

    @Override
    public int getWeekRadioBtnId() {
        return R.id.intelligent_exercise_week_rb;
    }

    @Override
    public int getMonthRadioBtnId() {
        return R.id.intelligent_exercise_month_rb;
    }

    /**
     * Runs from the base constructor once binding has set mRecyclerView.
     */
    @Override
    public void setupRecyclerView() {
        // 设置横向布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new IntelligentExerciseCountAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        // 设置从末尾开始显示
        layoutManager.setStackFromEnd(true);

        adapter.setOnItemClickListener(this);
    }

    /**
     * The selection highlight is updated first, then the tapped item's totals and rows are
     * redrawn.
     */
    @Override
    public void onItemClick(int position, IntelligentExerciseCountItem item) {
        adapter.setSelectedPosition(position);
        updateCounts(item);
    }

    /**
     * 更新统计数据
     */
    public void updateCounts(@Nullable IntelligentExerciseCountItem item) {
        // Clearing first keeps repeated taps from stacking rows from earlier items.
        mDifficultCountLayout.removeAllViews();
        // A null item shows a total of 0 and no difficulty rows.
        int practiceQuestionCount = item == null ? 0 : item.getPracticeQuestionCount();
        String allCount = getContext().getString(R.string.intelligent_exercise_total_count,
                practiceQuestionCount);
        mTvTotalCount.setText(allCount);
        if (item != null) {
            List<DifficultyInfo> difficultyInfos = item.getDifficultyInfos();
            // With a null or empty list no rows are added, and updateDifficultyMargins is not
            // called, so the top margin keeps its previous value.
            if (difficultyInfos != null && difficultyInfos.size() > 0) {
                // Computed once so every row shares the same scale. With counts 10 and 5, maxCount
                // is 10.
                int maxCount = getMaxQuestionCount(difficultyInfos);
                for (int i = 0; i < difficultyInfos.size(); i++) {
                    DifficultyInfo difficultyInfo = difficultyInfos.get(i);
                    addDifficultyRow(difficultyInfo, maxCount);
                }
                // Runs after all rows are added, so it sees the final child count, which is 0 if
                // every difficulty had zero questions.
                updateDifficultyMargins();
            }
        }
    }

    /**
     * 显示数据
     */
    public void showData(@NonNull List<IntelligentExerciseCountItem> items) {
        mEmptyView.setVisibility(GONE);
        mIndicatorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // items must be non-null. Its last index drives the scroll, so a list of 4 scrolls to
        // position 3.
        adapter.setItems(items);
        // 滚动到最后一项
        layoutManager.scrollToPosition(items.size() - 1);
    }

    /**
     * 显示空状态
     */
    public void showEmptyState() {
        mEmptyView.setVisibility(VISIBLE);
        mIndicatorView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(INVISIBLE);
    }

    /**
     * Rows with zero questions are skipped, which also keeps the division by getQuestionCount
     * below from dividing by zero.
     */
    public final void addDifficultyRow(DifficultyInfo difficultyInfo, int maxCount) {
        if (difficultyInfo.getQuestionCount() == 0) {
            return;
        }
        View itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_intelligent_exercise_difficulty_count, null);
        TextView difficultyTv = itemView.findViewById(R.id.difficulty_tv);
        LinearLayout totalProgressLl = itemView.findViewById(R.id.total_progress_ll);
        ImageView rightProgressIv = itemView.findViewById(R.id.right_progress_iv);
        TextView countTv = itemView.findViewById(R.id.count_tv);

        difficultyTv.setText(getDifficultyLabel(difficultyInfo.getDifficulty()));
        ViewGroup.LayoutParams totalLayoutParams = totalProgressLl.getLayoutParams();
        // Relies on total_progress_ll having a fixed pixel width in the layout. With 5 questions,
        // maxCount 10 and an XML width of 200 px, the ratio is 0.5 and the width becomes 100 px.
        float totalProgress = (float) difficultyInfo.getQuestionCount() / maxCount;
        totalLayoutParams.width = (int) (totalLayoutParams.width * totalProgress);
        totalProgressLl.setLayoutParams(totalLayoutParams);

        // With 3 right out of 5 the ratio is 0.6. It is applied to the already scaled width,
        // giving 60 px of the 100 px bar.
        float rightProgress = (float) difficultyInfo.getRightCount() / difficultyInfo.getQuestionCount();

        ViewGroup.LayoutParams rightLayoutParams = rightProgressIv.getLayoutParams();
        rightLayoutParams.width = (int) (totalLayoutParams.width * rightProgress);
        rightProgressIv.setLayoutParams(rightLayoutParams);

        // Shows right over total, for example "3/5".
        countTv.setText(difficultyInfo.getRightCount() + "/" + difficultyInfo.getQuestionCount());
        mDifficultCountLayout.addView(itemView);
    }

    /**
     * 没有难度行时为容器设置顶部间距，否则间距为0
     */
    public final void updateDifficultyMargins() {
        // Called after the rows are rebuilt; a container left empty gets a 9 dp top margin, and
        // any rows reset it to 0.
        int childCount = mDifficultCountLayout.getChildCount();
        if (childCount == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDifficultCountLayout.getLayoutParams();
            // 9 dp is converted to pixels for the current screen density.
            layoutParams.topMargin = CommonUtils.dpToPx(getContext(), 9.0F);
            mDifficultCountLayout.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDifficultCountLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            mDifficultCountLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Levels 1 through 5 map to labels from easy to hard; any other value yields an empty label.
     */
    public final String getDifficultyLabel(int difficulty) {
        switch (difficulty) {
            case 1:
                return "容易";
            case 2:
                return "较易";
            case 3:
                return "中等";
            case 4:
                return "较难";
            case 5:
                return "困难";
            default:
                return "";
        }
    }

    /**
     * Returns 0 for an empty list; otherwise the largest getQuestionCount found by
     * ListUtils.maxInt.
     */
    public final int getMaxQuestionCount(List<DifficultyInfo> difficultyInfos) {
        if (ListUtils.isEmpty(difficultyInfos)) {
            return 0;
        }
        int maxInt = ListUtils.maxInt(difficultyInfos, DifficultyInfo::getQuestionCount);
        return maxInt;
    }
}
