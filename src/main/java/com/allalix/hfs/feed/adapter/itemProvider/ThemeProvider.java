/*
 * Shows theme content (view type 4) as an XBanner carousel of ItemsXX entries. The height is fixed
 * from screen width. Each page shows a cover, a name and a score label. A tap opens
 * WebViewActivity on the theme-detail page for that entry's id. The carousel auto-plays only when
 * it has more than one entry.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.allalix.hfs.Constants;
import com.allalix.hfs.R;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.home.HomeConfigs;

import java.util.ArrayList;
import java.util.List;

public class ThemeProvider
        extends BaseItemProvider<HomeConfigs.Content, BaseViewHolder> {
    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_layout_theme;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.Content item, int position) {
        XBanner banner = helper.getView(R.id.xBannerConfigs);

        // The screen minus 24dp on each side, divided by 3.2, plus 53.5dp for the text below,
        // truncated to int. Example: 1080px at density 3 gives 936/3.2 = 292.5 before the added
        // text space.
        int height = (int) ((CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(24) * 2) / 3.2f + CommonUtils.dpToPx(53.5f));
        banner.getLayoutParams().height = height;

        List<SimpleBannerInfo> mBanners = new ArrayList<>();
        // The add compiles, so each ItemsXX is a SimpleBannerInfo. The copy keeps item order.
        for (int j = 0; j < item.getItems().size(); j++) {
            mBanners.add(item.getItems().get(j));
        }
        banner.setBannerData(R.layout.layout_item_child_theme, mBanners);
        banner.setAutoPlayAble(mBanners.size() > 1);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (model == null) {
                    return;
                }
                // The cast matches the page list built above.
                HomeConfigs.Content.ItemsXX itemsXX = (HomeConfigs.Content.ItemsXX) model;
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", Constants.findUrl(
                        "#/pages/find/themeDetails?current=0&themeId=" + itemsXX.getId()));
                mContext.startActivity(intent);
            }
        });

        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Pages bound with no model are left as they are.
                if (model == null) {
                    return;
                }
                HomeConfigs.Content.ItemsXX itemsXX = (HomeConfigs.Content.ItemsXX) model;

                ImageView coverPicIV = view.findViewById(R.id.iv_cover);
                GlideUtil.loadImageWithTransform(mContext, itemsXX.getCoverPic(), R.drawable.bg_score_video_default,
                        coverPicIV, new RoundedCorners(CommonUtils.dpToPx(10)));
                TextView tvTitle = view.findViewById(R.id.title);
                tvTitle.setText(itemsXX.getName());
                TextView feedReadCountTv = view.findViewById(R.id.feed_read_count_tv);
                // The formatted score sits between fixed label text.
                feedReadCountTv.setText("互动值：" + CommonUtils.formatCount(itemsXX.getScore()) + "人");
            }
        });
    }

}
