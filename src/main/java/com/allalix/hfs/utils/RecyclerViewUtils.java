/*
 * Sets a RecyclerView's height to one measured item height times the item count, capped at
 * minItemNum; for example, 60px items, 8 items and a cap of 5 give 300px.
 */
package com.allalix.hfs.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    /**
     * 使列表自适应Item高度
     *
     * @param mRecyclerView   列表控件
     * @param mAdapter        适配器
     * @param minItemNum      计算高度时Item的最大个数
     */
    public static void adjustHeightToItems(RecyclerView mRecyclerView,
                                     RecyclerView.Adapter mAdapter,
                                     int minItemNum) {
        int realCount = 0;
        if (mAdapter.getItemCount() > minItemNum) {
            realCount = minItemNum;
        } else {
            realCount = mAdapter.getItemCount();
        }
//        获取响应数目的item高度累加
        RecyclerView.ViewHolder holder = mAdapter.onCreateViewHolder(mRecyclerView, 0);
        // measure(0, 0) passes UNSPECIFIED specs, letting the view take its natural size.
        holder.itemView.measure(0, 0);
        int itemHeight = holder.itemView.getMeasuredHeight() * realCount;
//            修改ViewGroup的高度
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.height = itemHeight;
        mRecyclerView.setLayoutParams(layoutParams);
    }
}
