/*
 * Lists exam paper page images in a RecyclerView through BaseQuickAdapter, one row per address
 * string, each loaded into its image view with GlideUtil. updateData replaces the whole list
 * through setNewData.
 */
package com.allalix.exam.line.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.utils.GlideUtil;

import java.util.List;

public class ExamPaperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ExamPaperAdapter() {
        super(com.allalix.exam.R.layout.item_paper_online_exam);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        final ImageView imageView = helper.getView(com.allalix.exam.R.id.piv_item_paper);
        TextView tvBottom = helper.getView(com.allalix.exam.R.id.tv_bottom);
        // Only the last row shows the bottom text: with 4 items, position 3 equals getItemCount()
        // - 1 and shows it, while positions 0 to 2 hide it. Rows are recycled, so the hidden case
        // must be set as well.
        tvBottom.setVisibility(helper.getAdapterPosition() == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        // Both listener methods return false, so Glide itself puts the drawable or error on the
        // image view.
        GlideUtil.loadImage(mContext, item, imageView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }


    public void updateData(List<String> data) {
        setNewData(data);
    }
}
