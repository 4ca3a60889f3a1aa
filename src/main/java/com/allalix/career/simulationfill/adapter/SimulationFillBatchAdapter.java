/*
 * Draws each Batch as a card with its name and its score plus a points suffix, highlighting any
 * batch whose focus flag is set with a different border and text colour.
 */
package com.allalix.career.simulationfill.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.extensions.FloatExtKt;
import com.allalix.yxrequest.career.simulationfill.entity.Batch;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimulationFillBatchAdapter extends BaseQuickAdapter<Batch, BaseViewHolder> {
    public SimulationFillBatchAdapter(@NotNull List<Batch> data) {
        super(R.layout.item_simulation_fill_batch, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @Nullable Batch batch) {
        boolean focus;
        LinearLayout simulationFillBatchLl;
        TextView simulationFillBatchNameTv;
        TextView simulationFillScoreTv;
        simulationFillBatchLl = (LinearLayout) holder.getView(R.id.batchInfoLl);
        simulationFillBatchNameTv = (TextView) holder.getView(R.id.batchNameTv);
        simulationFillScoreTv = (TextView) holder.getView(R.id.batchScoreTv);
        // A null batch leaves the name empty.
        simulationFillBatchNameTv.setText(batch != null ? batch.getName() : null);
        StringBuilder scoreBuilder = new StringBuilder();
        // For a null batch, score is null, which StringBuilder appends as the text null before the
        // suffix.
        String score = batch != null ? FloatExtKt.formatFloatDefault(batch.getScore(), 0, 1, null) : null;
        simulationFillScoreTv.setText(scoreBuilder.append(score).append('分').toString());
        // Focused batches get the highlight style and return early. Every other case, including a
        // null batch, falls through to the default style. Both paths set all three views because
        // recycled rows may carry the other style.
        if (batch != null) {
            focus = batch.getFocus();
            if (focus) {
                simulationFillBatchLl.setBackgroundResource(R.drawable.bg_stroke_c04_1_corner_4);
                simulationFillBatchNameTv.setTextColor(ContextCompat.getColor(this.mContext,
                        R.color.c12));
                simulationFillScoreTv.setTextColor(ContextCompat.getColor(this.mContext,
                        R.color.c12));
                return;
            }
        }
        simulationFillBatchLl.setBackgroundResource(R.drawable.bg_stroke_40c04_1_corner_4);
        simulationFillBatchNameTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.c04));
        simulationFillScoreTv.setTextColor(ContextCompat.getColor(this.mContext, R.color.c04));
    }
}
