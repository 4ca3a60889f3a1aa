/*
 * Binds a banner config (view type 0) to an XBanner carousel. The banner's height comes from the
 * config's width/height ratio. The material lists of all its items are merged into one AdData list
 * of pages. The carousel auto-plays only when there is more than one page. Each page bind logs a
 * SHOW event. Each tap logs a CLICK event and opens whatever intent the app's intent helper builds
 * for that ad.
 */
package com.allalix.hfs.feed.adapter.itemProvider;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.stx.xhb.xbanner.XBanner;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.home.HomeConfigs;

import java.util.ArrayList;
import java.util.List;

public class BannerProvider
        extends BaseItemProvider<HomeConfigs.Banner, BaseViewHolder> {
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        // Student and non-student clients use different banner layouts for the same data.
        if (HfsApp.getInstance().isStudentClient())
            return R.layout.item_configs_banner_with_point_s;
        else
            return R.layout.item_configs_banner_with_point_p;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeConfigs.Banner item, int position) {
        XBanner banner = helper.getView(R.id.xBannerConfigs);
        // Content width is screen width minus 14dp on each side, scaled by height/width, plus
        // 10dp. Example at density 3 on a 1080px screen: 1080-84=996, and with a 690x300 config
        // 996*300/690=433 after integer division, plus 30 gives 463. Multiplying before dividing
        // keeps precision. getWidth() must be non-zero.
        int height = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(14) * 2) * item.getHeight() / item.getWidth() + CommonUtils.dpToPx(10);
        // Fresh layout params replace the old ones on every bind, fixing the height to the value
        // just computed.
        banner.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        List<AdData> list = new ArrayList<>();
        // Pages follow the order of the items, each item's materials in sequence.
        for (int i = 0; i < item.getItems().size(); i++) {
            list.addAll(item.getItems().get(i).getMateriaList());
        }
        banner.setBannerData(R.layout.layout_item_banner, list);
        // With zero or one page the carousel stays still.
        banner.setAutoPlayAble(list.size() > 1);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Taps that carry no page model are ignored.
                if (model == null) {
                    return;
                }
                AdData adData = (AdData) model;
                HfsCommonPref.logAdsEvent(adData.getId(), adData.getMateriaId(), AdUpdteType.CLICK.getValue());
                Intent intent = HfsApp.getInstance().getIntentHelp().withAd(mContext, adData)
                        .buildAdIntent(mContext, adData);
                // The click is logged even when no intent can be built; in that case nothing
                // opens.
                if (intent != null)
                    mContext.startActivity(intent);
            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                AdData adData = (AdData) model;
                ImageView imageView = view.findViewById(R.id.iv_banner);
                imageView.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithTransform(mContext, adData.getPicUrl(), R.drawable.bg_score_video_default,
                        imageView, new RoundedCorners(CommonUtils.dpToPx(4)));
                // A SHOW event is logged every time this callback binds a page, not just once per
                // ad.
                HfsCommonPref.logAdsEvent(adData.getId(), adData.getMateriaId(), AdUpdteType.SHOW.getValue());
            }
        });

    }

}
