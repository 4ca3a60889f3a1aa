/*
 * Binds a list of strings to rows of layout_cancel_account_rv_item, one string per row in its
 * single text view.
 */
package com.allalix.user.set.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.user.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CancelAccountRvAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CancelAccountRvAdapter(@NotNull List<String> data) {
        super(R.layout.layout_cancel_account_rv_item, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable String item) {
        // The item may be null and is passed to setText as is.
        helper.setText(R.id.tvSecondHaoTipContent1, item);
    }
}
