/*
 * Binds each CollegeInfo row of the simulated results to item_simulation_results1. Each row shows
 * a title built from the enrolling name and major group, an index label whose prefix depends on
 * mode, the college code, the adjustment choice, and a nested non-scrolling list of majors drawn
 * by MajorAdapter. Of the three row buttons, manage opens ManageMajorActivity directly, while
 * delete and sort go through the optional OnMajorManageButtonClickListener. mode is fixed at
 * construction and decides both the label prefix and whether the manage button shows.
 */
package com.allalix.career.simulationfill.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.button.YxButton;
import com.allalix.career.R;
import com.allalix.career.simulationfill.activity.ManageMajorActivity;
import com.allalix.utils.extensions.ViewExtKt;
import com.allalix.yxrequest.career.simulationfill.entity.College;
import com.allalix.yxrequest.career.simulationfill.entity.CollegeInfo;
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BatchMajorAdapter extends BaseQuickAdapter<CollegeInfo, BaseViewHolder> {

    /**
     * Display mode, read on every bind: 1 picks the college-major-group label prefix, 3 hides the
     * manage button, and any other value uses the wish label with the manage button shown.
     */
    public final int mode;

    /**
     * Receiver for delete and sort taps. It is read when the tap happens, not at bind time, so it
     * may be set or replaced after rows are bound; taps are ignored while it is null.
     */
    @Nullable
    public OnMajorManageButtonClickListener listener;

    public BatchMajorAdapter(@Nullable List<CollegeInfo> data, int mode) {
        super(R.layout.item_simulation_results1, data);

        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    @Nullable
    public final OnMajorManageButtonClickListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable OnMajorManageButtonClickListener listener) {
        this.listener = listener;
    }

    public final void setListenerNonNull(@NotNull OnMajorManageButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @Nullable CollegeInfo info) {
        // Captured at bind time and reused by all three click handlers below, so they report the
        // row's position as of this bind.
        int position = holder.getAdapterPosition();

        String enrollForward = info != null ? info.getEnrollForward() : null;
        String majorGroup = info != null ? info.getMajor_group() : null;
        String collegeName = "";
        // The enrolling name wins when it is non-empty; otherwise the college name is used, or an
        // empty title if that is null too.
        if (enrollForward == null || enrollForward.length() == 0) {
            College enrollCollege = info != null ? info.getCollege() : null;

            String name = enrollCollege != null ? enrollCollege.getName() : null;
            if (name != null) {
                collegeName = name;
            }
        } else {
            collegeName = enrollForward;
        }

        // A non-empty group is appended in parentheses; e.g. an empty enrolling name, college name
        // X and group 02 give X(02).
        collegeName = majorGroup != null && majorGroup.length() != 0 ? collegeName + "(" + majorGroup + ")" : collegeName;
        ((TextView) holder.getView(R.id.collegeNameTv)).setText(collegeName);
        TextView indexWishTv = (TextView) holder.getView(R.id.indexWishTv);
        StringBuilder builder;
        if (this.mode == 1) {
            builder = (new StringBuilder()).append("院校专业组");
            Integer idx = info != null ? info.getIdx() : null;

            // StringBuilder.append of a null Integer writes the text null, so a missing idx shows
            // as the prefix followed by null.
            indexWishTv.setText(builder.append(idx).toString());
        } else {
            builder = (new StringBuilder()).append("志愿");
            Integer idx = info != null ? info.getIdx() : null;

            indexWishTv.setText(builder.append(idx).toString());
        }

        TextView schoolCodeTv = (TextView) holder.getView(R.id.schoolCodeTv);
        StringBuilder codeBuilder = new StringBuilder();
        College college = info != null ? info.getCollege() : null;

        String code = college != null ? college.getCode() : null;
        schoolCodeTv.setText(codeBuilder.append("招生代码：").append(code).toString());
        TextView isObeyTv = (TextView) holder.getView(R.id.isObeyTv);
        boolean isAdjust = info != null && info.is_adjust();
        isObeyTv.setText(isAdjust ? "服从专业调剂" : "不服从专业调剂");
        RecyclerView majorRv = (RecyclerView) holder.getView(R.id.majorRv);

        // Vertical scrolling is turned off so the majors list lays out in full inside the outer
        // row instead of scrolling on its own; a fresh layout manager and MajorAdapter are set on
        // every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        majorRv.setLayoutManager(layoutManager);
        List<MajorsBean> list = info != null ? info.getMajors() : null;
        majorRv.setAdapter(new MajorAdapter(list));
        YxButton deleteWishBt = (YxButton) holder.getView(R.id.deleteWishBt);
        YxButton sortBt = (YxButton) holder.getView(R.id.sortBt);
        YxButton majorManageBt = (YxButton) holder.getView(R.id.majorManageBt);

        if (this.mode == 3) {
            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            majorManageBt.setVisibility(View.INVISIBLE);
        } else {
            majorManageBt.setVisibility(View.VISIBLE);
            ViewExtKt.setOnClick(majorManageBt, it -> {
                List<MajorsBean> majors = info != null ? info.getMajors() : null;

                ManageMajorActivity.Companion.start(mContext, majors, position);
                return Unit.INSTANCE;
            });
        }

        ViewExtKt.setOnClick(deleteWishBt, it -> {
            BatchMajorAdapter.OnMajorManageButtonClickListener l = listener;

            if (l != null) {
                l.onDeleteWish(position);
            }
            return Unit.INSTANCE;
        });
        ViewExtKt.setOnClick(sortBt, it -> {
            BatchMajorAdapter.OnMajorManageButtonClickListener l = listener;

            if (l != null) {
                l.onSort(position);
            }
            return Unit.INSTANCE;
        });
    }

    public interface OnMajorManageButtonClickListener {

        void onDeleteWish(int position);

        void onSort(int position);
    }

}
