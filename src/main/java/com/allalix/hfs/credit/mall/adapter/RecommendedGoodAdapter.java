/*
 * Feeds the horizontal recommended-goods list that GoodAdapter places in its header, one card per
 * good in the base adapter's data. Each card shows the good's name, the exchanged count of its
 * first specification and its first picture. Tapping a card logs an event and opens
 * GoodDetailActivity with the good's id under key_sold_good_id.
 */
package com.allalix.hfs.credit.mall.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mall.activity.GoodDetailActivity;
import com.allalix.log.EventLogger;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.creditmall.entity.SoldGood;

public class RecommendedGoodAdapter extends BaseRecyclerAdapter<SoldGood, RecommendedGoodAdapter.ViewHolder> {

  public RecommendedGoodAdapter(Context context) {
    super(context);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated against parent without attaching it, because RecyclerView attaches the row itself.
    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommonded_sold_good, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int pos) {
    super.onBindViewHolder(holder, pos);
    final SoldGood good = getItem(pos);
    holder.mGoodNameTv.setText(good.getName());
    // Only the first specification's exchanged count is shown. With no specifications the count
    // text is cleared.
    if (good.getSpecifications() != null && good.getSpecifications().size() > 0) {
      SoldGood.SpecificationsBean specification = good.getSpecifications().get(0);
      holder.mExchangeCountTv.setText("已兑换" + specification.getBoughtQuantity() + "张");
    } else {
      holder.mExchangeCountTv.setText("");
    }
    // Only the first picture is loaded; a good without pictures leaves the image view untouched.
    if (good.getPictures() != null && good.getPictures().size() > 0) {
      GlideUtil.loadImage(mContext, good.getPictures().get(0), holder.mGoodPicIv);
    }
    // Set on every bind, so a recycled card always opens the good it now shows.
    holder.itemView.setOnClickListener(v -> {
      EventLogger.onEvent("sc_home_tjsp_click");
      Intent intent = new Intent(mContext, GoodDetailActivity.class);
      intent.putExtra("key_sold_good_id", good.getId());
      mContext.startActivity(intent);
    });
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.goodNameTv)
    TextView mGoodNameTv;
    @BindView(R.id.exchangeCountTv)
    TextView mExchangeCountTv;
    @BindView(R.id.goodPicIv)
    ImageView mGoodPicIv;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

}
