/*
 * Binds a single operation tile (view type 2) that fills either the full row or one of two
 * columns. It works out the image width from screen width and margins, sets the image height from
 * the item's width/height ratio, loads the picture, and opens the ad's intent on tap.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.home.HomeConfigs;

public class OperationItemProvider
        extends BaseItemProvider<HomeConfigs.Operation.ItemsX, BaseViewHolder> {

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_layout_operatiionitem;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.Operation.ItemsX item, int position) {
        bindItem(helper, item);
    }


    public final void bindItem(BaseViewHolder helper, HomeConfigs.Operation.ItemsX item) {
        View itemView = helper.itemView;
        ImageView ivPic = itemView.findViewById(R.id.ivPic);
        LinearLayout llContainer = itemView.findViewById(R.id.llContainer);

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) llContainer.getLayoutParams();

        int picWidth;
        // A two-span tile spans the screen minus 14dp on each side.
        if (item.getSpanSize() == 2) {
            picWidth = CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(14) * 2;
            layoutParams.leftMargin = layoutParams.rightMargin = CommonUtils.dpToPx(14);
        } else if (item.getPosition() % 2 != 0) {
            picWidth = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(14) * 2 - CommonUtils.dpToPx(8.5f)) / 2;
            layoutParams.leftMargin = CommonUtils.dpToPx(8.5f) / 2;
            layoutParams.rightMargin = CommonUtils.dpToPx(14);
        } else {
            picWidth = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(14) * 2 - CommonUtils.dpToPx(8.5f)) / 2;
            layoutParams.leftMargin = CommonUtils.dpToPx(14);
            layoutParams.rightMargin = CommonUtils.dpToPx(8.5f) / 2;
        }

        // The product is divided by getWidth() in integer arithmetic. For example, picWidth 485
        // with a 400x200 item gives 485*200/400 = 242. getWidth() must be non-zero.
        int picHeight = (int) Math.ceil(
                picWidth * item.getHeight() / item.getWidth());
        ivPic.getLayoutParams().height = picHeight;

        GlideUtil.loadImage(mContext, item.getPicUrl(), ivPic);
        itemView.setOnClickListener(v -> {
            Intent intent = HfsApp.getInstance().getIntentHelp().withAd(mContext, item).buildAdIntent(mContext, item);
            // No activity starts when the helper returns no intent.
            if (intent != null && mContext != null)
                mContext.startActivity(intent);
        });

    }


}
