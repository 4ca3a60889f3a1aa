/*
 * Multi-type adapter over the list passed in; it registers no item types here and its convert is
 * empty, so no item data is written into any row.
 */
package com.allalix.app_tools.error.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class WrongKnowledgePointSearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public WrongKnowledgePointSearchAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {

    }
}
