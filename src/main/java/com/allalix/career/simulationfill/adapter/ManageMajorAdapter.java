/*
 * Lists the majors being edited in item_manage_major, each with its bracketed code, its name and a
 * delete icon. The adapter starts with no data, and delete taps are forwarded with the row's
 * position to the optional OnDeleteClickListener.
 */
package com.allalix.career.simulationfill.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.career.R;
import com.allalix.utils.extensions.ViewExtKt;
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean;

import kotlin.Unit;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ManageMajorAdapter extends BaseQuickAdapter<MajorsBean, BaseViewHolder> {

    /**
     * Read when a delete tap happens, so it may be set after binding; taps do nothing while it is
     * null.
     */
    @Nullable
    public OnDeleteClickListener listener;

    public ManageMajorAdapter() {
        super(R.layout.item_manage_major);
    }

    @Nullable
    public final OnDeleteClickListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable ManageMajorAdapter.OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public final void setListenerNonNull(@NotNull ManageMajorAdapter.OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @Nullable MajorsBean bean) {
        ImageView deleteBt = (ImageView) holder.getView(R.id.deleteMajorBt);
        String code = bean != null ? bean.getCode() : null;

        // Same labelling as MajorAdapter: a null or blank code becomes the placeholder, giving
        // [placeholder]name.
        if (code == null || StringsKt.isBlank(code)) {
            code = "暂无";
        }

        code = "[" + code + ']';
        ((TextView) holder.getView(R.id.majorNameTv)).setText(code +
                (bean != null ? bean.getName() : null));

        ViewExtKt.setOnClick(deleteBt, it -> {
            ManageMajorAdapter.OnDeleteClickListener l = listener;

            if (l != null) {
                // The position is looked up at tap time rather than captured at bind time, so it
                // follows rows shifted by earlier deletions. RecyclerView returns NO_POSITION (-1)
                // if the row is no longer bound.
                l.onDelete(holder.getAdapterPosition());
            }
            return Unit.INSTANCE;
        });
    }

    public interface OnDeleteClickListener {

        void onDelete(int position);
    }

}
