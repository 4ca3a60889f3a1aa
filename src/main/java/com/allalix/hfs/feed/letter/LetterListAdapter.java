/*
 * Binds each LetterItem to a row that shows its title and its creation time to the minute, and
 * wires the row's delete icon to an optional listener. The listener field is read when the icon is
 * clicked, not when the row is bound, so setting or clearing it later also affects rows already on
 * screen.
 */
package com.allalix.hfs.feed.letter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.hfs.R;
import com.allalix.utils.DateUtils;
import com.allalix.utils.extensions.ViewExtKt;
import com.allalix.yxrequest.feed.entity.LetterItem;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LetterListAdapter extends BaseQuickAdapter<LetterItem, BaseViewHolder> {

    /**
     * Null means taps on the delete icon do nothing.
     */
    @Nullable
    public OnDeleteButtonClickListener deleteListener;

    public LetterListAdapter() {
        super(R.layout.item_letter_list_item);
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @Nullable final LetterItem item) {
        final ImageView deleteIv = viewHolder.getView(R.id.deleteLetterIv);
        // A null item binds a null title and a time formatted from 0L instead of failing.
        viewHolder.setText(R.id.titleTv, item == null ? null : item.getTitle())
                .setText(R.id.createTimeTv, DateUtils.formatDateMinute(
                        item == null ? 0L : item.getCtime()));
        ViewExtKt.onClick(deleteIv, view -> {
            OnDeleteButtonClickListener listener = deleteListener;
            if (listener != null) {
                // The position comes from getAdapterPosition at click time, so it reflects moves
                // since binding, while the item is the one captured at bind time and may be null.
                listener.onDeleteClick(item, viewHolder.getAdapterPosition());
            }
            // onClick takes a Kotlin function, which must return Unit.
            return Unit.INSTANCE;
        });
    }


    @Nullable
    public OnDeleteButtonClickListener getDeleteListener() {
        return deleteListener;
    }

    /**
     * Assigns the same field as setDeleteListener and differs only in rejecting null by
     * annotation.
     */
    public void setDeleteListenerNonNull(@NotNull OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setDeleteListener(@Nullable OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteButtonClickListener {

        void onDeleteClick(@Nullable LetterItem letterItem, int adapterPosition);
    }
}
