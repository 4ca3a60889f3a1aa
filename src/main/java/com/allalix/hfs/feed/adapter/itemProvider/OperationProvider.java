/*
 * Lays out an operation group (view type 3) as one tile on the left and two tiles stacked on the
 * right. The group's width and height are copied onto every child. The left image height is
 * computed from screen width and the group's ratio and stored in leftHeight. Each right image then
 * takes half of leftHeight minus 12dp. Every tile is bound through bindItemView, which loads its
 * picture and opens the ad intent on tap.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.home.HomeConfigs;

public class OperationProvider
        extends BaseItemProvider<HomeConfigs.Operation, BaseViewHolder> {
    /**
     * Set while binding index 0 and read for the right tiles, so the left tile must be handled
     * first. The value is kept on the provider between binds.
     */
    public float leftHeight = 0;

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_layout_operatiion;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.Operation item, int position) {

        // This is the image of the left tile only; the right tiles' images are looked up inside
        // the loop.
        ImageView ivPic = helper.getView(R.id.leftView).findViewById(R.id.ivPic);
        for (int i = 0; i < item.getItems().size(); i++) {
            // Index 0 is the left tile, 1 the top right, and 2 or anything beyond the bottom
            // right. Any items past the third would rebind the bottom-right view, and the last one
            // bound is what shows.
            int id = i == 0 ? R.id.leftView : i == 1 ? R.id.rightTopView : R.id.rightBottomView;
            ViewGroup itemView = helper.getView(id);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemView.getLayoutParams();

            // Every child gets the group's dimensions. This inner pass repeats on each outer
            // iteration with the same values.
            for (HomeConfigs.Operation.ItemsX itemsX : item.getItems()) {
                itemsX.setWidth(item.getWidth());
                itemsX.setHeight(item.getHeight());
            }

            if (i == 0) {
                layoutParams.rightMargin = CommonUtils.dpToPx(4.25f);
                // The left half of the screen, scaled by height/width, in mostly integer math.
                // Example with leftMargin 0 at density 3: (1080-84)/2 = 498, times 300 / 600 gives
                // 249.
                leftHeight = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(28f - layoutParams.leftMargin * 2)) / 2 * item.getHeight() / item.getWidth();
                ivPic.getLayoutParams().height = (int) Math.ceil(leftHeight);
            } else {
                // Only the top-right tile gets the 4.25dp gap from the left tile. The bottom-right
                // tile has none.
                layoutParams.leftMargin = i == 1 ? CommonUtils.dpToPx(4.25f) : 0;

                ImageView rightIvPic = itemView.findViewById(R.id.ivPic);
                // Two right images plus a 12dp gap fill the left height. Example: (249 − 36) / 2 =
                // 106.5, rounded up to 107.
                rightIvPic.getLayoutParams().height = (int) Math.ceil((leftHeight - CommonUtils.dpToPx(12)) / 2);
            }
            bindItemView(itemView, item.getItems().get(i));
        }
    }

    /**
     * Reused for each tile of the group, with the tile's own view and item.
     */
    public final void bindItemView(View itemView, HomeConfigs.Operation.ItemsX item) {
        ImageView ivPic = itemView.findViewById(R.id.ivPic);

        GlideUtil.loadImage(mContext, item.getPicUrl(), ivPic);

        itemView.setOnClickListener(v -> {
            Intent intent = HfsApp.getInstance().getIntentHelp().withAd(mContext, item).buildAdIntent(mContext, item);
            if (intent != null && mContext != null)
                mContext.startActivity(intent);
        });

    }


}
