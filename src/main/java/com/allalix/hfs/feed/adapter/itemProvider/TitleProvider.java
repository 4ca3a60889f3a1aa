/*
 * Binds a section title (view type 6) by putting the item's title text into tvTitle.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.hfs.R;
import com.allalix.yxrequest.home.HomeConfigs;

public class TitleProvider
        extends BaseItemProvider<HomeConfigs.ConfigsTitle, BaseViewHolder> {
    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.item_layout_title;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.ConfigsTitle item, int position) {
        // Only the text changes; everything else comes from item_layout_title.
        helper.setText(R.id.tvTitle, item.getTitle());
    }

}
