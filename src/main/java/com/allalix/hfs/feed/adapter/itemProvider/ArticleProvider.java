/*
 * Binds article items (view type 1) into a card row showing cover image, name and formatted score.
 * getIndex() decides the top margin, the corner shape of the background and whether the divider
 * shows, so neighbouring rows can read as one grouped card. A tap opens WebViewActivity on the
 * article-detail page, with the URL built from the item id.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.hfs.Constants;
import com.allalix.hfs.R;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.home.HomeConfigs;

public class ArticleProvider
        extends BaseItemProvider<HomeConfigs.Content.ItemsXX, BaseViewHolder> {
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_layout_article;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.Content.ItemsXX item, int position) {
        // The content binding is separate from the index-driven styling that follows.
        bindContent(helper, item, position);
        LinearLayout parentView = helper.getView(R.id.parentView);
        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) parentView.getLayoutParams();
        // Indexes 0 and 3 get a 10dp gap above. Other indexes sit flush against the row before
        // them. The cast requires parentView to be the item root placed directly in a
        // GridLayoutManager list.
        layoutParams.topMargin = CommonUtils.dpToPx(item.getIndex() == 0 || item.getIndex() == 3 ? 10 : 0);


        // Background by index: 1 is plain white, 0 has rounded top corners, 2 has rounded bottom
        // corners, and 3 or any other value is rounded all round. For example, indexes 0, 1, 2 in
        // a row form one card, and 3 is a standalone card.
        if (item.getIndex() == 1) {
            parentView.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            parentView.setBackgroundResource(item.getIndex() == 3 ? R.drawable.bg_c01_corners_10dp :
                    item.getIndex() == 0 ? R.drawable.bg_c01_corners_top_10dp : item.getIndex() == 2 ?
                            R.drawable.bg_c01_corners_bottom_10dp : R.drawable.bg_c01_corners_10dp);
        }

        parentView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", Constants.findUrl("#/pages/find/articleDetails?id=" + item.getId()));
            mContext.startActivity(intent);
        });
        // The divider shows under every index except 2 and 3, the rows that close a card.
        helper.setVisible(R.id.bottomLine, item.getIndex() != 3 && item.getIndex() != 2);
    }

    public void bindContent(@NonNull BaseViewHolder helper, HomeConfigs.Content.ItemsXX item, int position) {
        ImageView coverPicIV = helper.getView(R.id.iv_cover);
        // The default drawable is passed as placeholder, and corners are rounded with a 10dp
        // radius.
        GlideUtil.loadImageWithTransform(mContext, item.getCoverPic(), R.drawable.bg_score_video_default,
                coverPicIV, new RoundedCorners(CommonUtils.dpToPx(10)));
        helper.setText(R.id.title, item.getName());

        TextView feedReadCountTv = helper.getView(R.id.feed_read_count_tv);
        feedReadCountTv.setText(CommonUtils.formatCount(item.getScore()));
    }

}
