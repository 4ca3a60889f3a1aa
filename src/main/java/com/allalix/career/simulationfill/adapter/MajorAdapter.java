/*
 * Renders each MajorsBean as a numbered line in item_simulation_results_major; BatchMajorAdapter
 * uses it as the nested majors list inside its rows.
 */
package com.allalix.career.simulationfill.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean;

import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MajorAdapter extends BaseQuickAdapter<MajorsBean, BaseViewHolder> {

    public MajorAdapter(@Nullable List<MajorsBean> data) {
        super(R.layout.item_simulation_results_major, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @Nullable MajorsBean bean) {
        int position = holder.getAdapterPosition();
        TextView indexMajorTv = (TextView) holder.getView(R.id.indexMajorTv);
        // Numbering is 1-based from the adapter position, so the first row reads 1.
        indexMajorTv.setText(position + 1 + ".");
        String code = bean != null ? bean.getCode() : null;

        // A null or blank code is replaced by a placeholder so the brackets are never empty; e.g.
        // a blank code and name Math give the placeholder in brackets followed by Math. A null
        // name concatenates as the text null.
        if (code == null || StringsKt.isBlank(code)) {
            code = "暂无";
        }

        String label = "[" + code + ']';
        ((TextView) holder.getView(R.id.majorNameTv)).setText(label + (bean != null ? bean.getName() : null));
    }
}
