/*
 * Binds an objective question row, showing its name and a four-column grid of option cells, and
 * turns taps on those cells into a new selection. The selection is kept in the child adapter's
 * list, written back to the item, and reported through OnClickKeguanListener with the question's
 * identify. Subclasses supply the row layout and the option cell layout.
 */
package com.allalix.exam.line.adapter.provider;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.exam.R;
import com.allalix.exam.line.adapter.Interface.OnClickKeguanListener;
import com.allalix.exam.line.adapter.ObjectOptionItemAdapter;
import com.allalix.yxrequest.online.entity.CommonOptions;

public abstract class BaseOptionsProvider<P extends CommonOptions> extends BaseItemProvider<P, BaseViewHolder> {

    public OnClickKeguanListener keguanListener;

    public abstract int getItemLayout();

    public BaseOptionsProvider(OnClickKeguanListener kelistener){
        this.keguanListener = kelistener;
    }

    @Override
    public int viewType() {
        return 3;
    }

    /**
     * BaseViewHolder 是 RecyclerViewAdapter 里面的内容
     */
    @Override
    public void convert(@NonNull final BaseViewHolder helper, final P item, final int position) {
        RecyclerView rvChoice = helper.getView(R.id.tvOptions);
        helper.setText(R.id.tvQuestionName,item.getName());
        // The child adapter copies the item's current selections, so a rebind starts from what the
        // item last stored.
        final ObjectOptionItemAdapter adapter = new ObjectOptionItemAdapter(item.getOptions(), item.getSelectOptions(), getItemLayout());
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvChoice.setLayoutManager(layoutManager);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int positi) {
                String item1 = (String) adapter.getData().get(positi);
                ObjectOptionItemAdapter childAdapter = (ObjectOptionItemAdapter) adapter;
                // policy 是 选择题和作答 item 的选择模式共有字段，0 为单选，1 为多选
                if (item.getPolicy() == 0) {
                    if (!childAdapter.selectedOptions.contains(item1)) {
                        childAdapter.selectedOptions.clear();
                        childAdapter.selectedOptions.add(item1);
                    }
                } else {
                    if (!childAdapter.selectedOptions.contains(item1)) {
                        childAdapter.selectedOptions.add(item1);
                    } else {
                        childAdapter.selectedOptions.remove(item1);
                    }
                }
                // The item now holds the adapter's own list, and the listener gets that same
                // object, so later taps change both.
                item.setSelectOptions(childAdapter.selectedOptions);
                childAdapter.notifyDataSetChanged();
                if (keguanListener != null) {
                    keguanListener.onOptionsChanged(item.getIdentify(), childAdapter.selectedOptions);
                }

            }
        });
        rvChoice.setAdapter(adapter);
    }
}
