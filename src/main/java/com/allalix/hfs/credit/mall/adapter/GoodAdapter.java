/*
 * Feeds a goods list whose position 0 is a header holding a horizontal list of recommended goods,
 * and whose later positions each show one sold good from the base adapter's data. getItemCount
 * adds one slot for the header, getItemViewType returns the header type only at position 0, and
 * item binding reads getItem(pos - 1) to undo that shift. The recommended goods are a separate
 * list given through setGoods, which redraws only position 0. The header's inner adapter is
 * created together with the header holder and is reused on each header bind.
 */
package com.allalix.hfs.credit.mall.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.mall.activity.GoodDetailActivity;
import com.allalix.log.EventLogger;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.creditmall.entity.SoldGood;

import java.util.ArrayList;
import java.util.List;

public class GoodAdapter extends BaseRecyclerAdapter<SoldGood, RecyclerView.ViewHolder> {

  /**
   * View-type codes that onCreateViewHolder and onBindViewHolder compare against; only position 0
   * gets TYPE_HEADER.
   */
  private static final int TYPE_HEADER = 0x01;
  private static final int TYPE_ITEM = 0x02;
  /**
   * Created together with the header holder. A holder is always created before it is bound, so the
   * header branch of onBindViewHolder finds it set.
   */
  private RecommendedGoodAdapter recommendedAdapter;
  /**
   * Recommended goods for the header; empty until setGoods is called, and null or empty hides the
   * header block.
   */
  private List<SoldGood> goods = new ArrayList<>();

  public GoodAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    RecyclerView.ViewHolder holder;
    if (viewType == TYPE_HEADER) {
      // A new inner adapter replaces any earlier one each time a header holder is created.
      recommendedAdapter = new RecommendedGoodAdapter(mContext);
      holder = new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout
          .item_goods_list_header, parent, false));
    } else {
      holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sold_good, null));
    }
    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0 ? TYPE_HEADER : TYPE_ITEM;
  }

  @Override
  public int getItemCount() {
    // One extra slot for the header: 10 goods give 11 positions, with the header at 0 and the
    // goods at 1 to 10.
    return super.getItemCount() + 1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
    super.onBindViewHolder(holder, pos);
    if (getItemViewType(pos) == TYPE_ITEM) {

      ViewHolder itemHolder = (ViewHolder) holder;

      // Shifted by the header, so position 1 reads the first good.
      final SoldGood good = getItem(pos - 1);
      itemHolder.mGoodNameTv.setText(good.getName());
      // Both -1 and 0 hide the label; any other value, such as 2, shows "限购2件".
      if (good.getPurchaseLimit() != -1 && good.getPurchaseLimit() != 0) {
        itemHolder.mLimitBugCountTv.setVisibility(View.VISIBLE);
        itemHolder.mLimitBugCountTv.setText("限购" + good.getPurchaseLimit() + "件");
      } else {
        itemHolder.mLimitBugCountTv.setVisibility(View.GONE);
      }
      // Prices, the exchanged count, the picture and the click handler all come from the first
      // specification only. All of them are cleared when the good has no specifications.
      if (good.getSpecifications() != null && good.getSpecifications().size() > 0) {
        SoldGood.SpecificationsBean specification = good.getSpecifications().get(0);
        // The point price and promotion go into the first pair of views with the "积分" label; the
        // next call does the same for the study-coin fields with "学币".
        CreditConfig.bindPrice(mContext,
            itemHolder.mGoodOriginPriceTv,
            itemHolder.mGoodPromotionPriceTv,
            specification.getPointPrice(),
            specification.getPointPromotion(),
            "积分"
        );
        CreditConfig.bindPrice(mContext,
            itemHolder.mGoodXuebiOriginPriceTv,
            itemHolder.mGoodXuebiPromotionPriceTv,
            specification.getStudyCoinPrice(),
            specification
                .getStudyCoinPromotion(),
            "学币"
        );
        // Both branches write the same count text. exchangeCountTv keeps its space (INVISIBLE)
        // when neither price is -1, and collapses (GONE) otherwise.
        if (specification.getStudyCoinPrice() != -1 && specification.getPointPrice
            () != -1) {
          itemHolder.mExchangeCountTv.setVisibility(View.INVISIBLE);
          itemHolder.mExchangeCountTwoTv.setText("已兑换" + specification.getBoughtQuantity() +
              "张");

        } else {
          itemHolder.mExchangeCountTv.setVisibility(View.GONE);
          itemHolder.mExchangeCountTwoTv.setText("已兑换" + specification.getBoughtQuantity() +
              "张");

        }
        // Without pictures a null source is passed with the same drawable and numeric arguments as
        // the picture case.
        if (good.getPictures() != null && good.getPictures().size() > 0) {
          GlideUtil.loadImage(mContext, good.getPictures().get(0), 3,
              15,
              R.drawable.bitmap_student, itemHolder.mGoodPicIv);
        } else {
          GlideUtil.loadImage(mContext, null, 3, 15, R.drawable.bitmap_student, itemHolder.mGoodPicIv);
        }

        // Set on every bind, replacing the recycled row's listener so a tap opens this good's id.
        itemHolder.itemView.setOnClickListener(v -> {
          EventLogger.onEvent("sc_home_qbsp_click");
          Intent intent = new Intent(mContext, GoodDetailActivity.class);
          intent.putExtra("key_sold_good_id", good.getId());
          mContext.startActivity(intent);
        });
      } else {
        // Resets each text and the click listener that the specification branch writes, so a
        // recycled row shows no stale price, count or target. exchangeCountTv's visibility is left
        // as it was.
        itemHolder.mGoodOriginPriceTv.setText("");
        itemHolder.mGoodPromotionPriceTv.setText("");
        itemHolder.mGoodXuebiOriginPriceTv.setText("");
        itemHolder.mGoodXuebiPromotionPriceTv.setText("");
        itemHolder.mExchangeCountTwoTv.setText("");
        GlideUtil.loadImage(mContext, null, 3, 15, R.drawable.bitmap_student, itemHolder.mGoodPicIv);
        itemHolder.itemView.setOnClickListener(null);
      }
    } else if (getItemViewType(pos) == TYPE_HEADER) {
      HeadViewHolder itemHolder = (HeadViewHolder) holder;
      //推荐商品
      if (goods != null && goods.size() > 0) {
        itemHolder.mRecommonedGoodListRv.setLayoutManager(new LinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL, false));
        recommendedAdapter.setData(goods);
        itemHolder.mRecommonedGoodListRv.setAdapter(recommendedAdapter);
        itemHolder.mRecommonedGoodContent.setVisibility(View.VISIBLE);
      } else {
        // A null or empty list hides the whole recommended block.
        itemHolder.mRecommonedGoodContent.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Stores the list by reference and redraws only position 0, because the recommended goods appear
   * only in the header. A null argument is accepted and hides the block on the next header bind.
   */
  public void setGoods(List<SoldGood> goods) {
    this.goods = goods;
    notifyItemChanged(0);
  }

  public static class HeadViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.recommonedGoodListRv)
    RecyclerView mRecommonedGoodListRv;
    @BindView(R.id.recommonedGoodContent)
    LinearLayout mRecommonedGoodContent;

    public HeadViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.goodNameTv)
    TextView mGoodNameTv;
    @BindView(R.id.goodOriginPriceTv)
    TextView mGoodOriginPriceTv;
    @BindView(R.id.goodXuebiOriginPriceTv)
    TextView mGoodXuebiOriginPriceTv;
    @BindView(R.id.goodPromotionPriceTv)
    TextView mGoodPromotionPriceTv;
    @BindView(R.id.goodXuebiPromotionPriceTv)
    TextView mGoodXuebiPromotionPriceTv;
    @BindView(R.id.exchangeCountTwoTv)
    TextView mExchangeCountTwoTv;
    @BindView(R.id.exchangeCountTv)
    TextView mExchangeCountTv;
    @BindView(R.id.goodPicIv)
    ImageView mGoodPicIv;
    @BindView(R.id.limitBugCountTv)
    TextView mLimitBugCountTv;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
