/*
 * Shows exchange records in a RecyclerView, one row per record in the base adapter's data.
 * onBindViewHolder chooses the row text by record type. A credit exchange shows the good's price
 * with a suffix chosen by how it was paid, and the good name with its quantity. A lucky draw shows
 * its bonus-box entries and the lucky-draw type name. Every row shows the formatted time, and the
 * divider is hidden only on the last row.
 */
package com.allalix.hfs.credit.mall.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.constants.PointExchangeType;
import com.allalix.hfs.credit.constants.PointPayThrough;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.creditmall.entity.ExchangeRecord;

public class ExchangeRecordAdapter extends BaseRecyclerAdapter<ExchangeRecord, ExchangeRecordAdapter.ViewHolder> {

  public ExchangeRecordAdapter(Context context) {
    super(context);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_exchange_record,
        parent
        , false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    ExchangeRecord info = getItem(position);
    // Records of any other type set neither branch, so the name and spend views keep whatever the
    // recycled holder last showed.
    if (info.getType() == PointExchangeType.CREDIT_EXCHANGE.getValue()) {
      // The suffix is "积分" when payThrough equals CREDIT and "学币" for any other value; price 50
      // paid through CREDIT shows "50积分".
      holder.mSpendTypeTv.setText(String.valueOf(info.getSoldGood().getPrice()) + (info
          .getPayThrough() == PointPayThrough.CREDIT.getValue() ? "积分" : "学币"));
      // A quantity above one is added after an asterisk, so name Pen with number 3 shows "Pen*3";
      // a quantity of one or less shows the bare name.
      if (info.getSoldGood().getNumber() > 1) {
        holder.mGoodNameTv.setText(info.getSoldGood().getName() + "*" + info.getSoldGood()
            .getNumber());
      } else {
        holder.mGoodNameTv.setText(info.getSoldGood().getName());
      }
    } else if (info.getType() == PointExchangeType.CREDIT_LUCKYDRAW.getValue()) {
      // Every entry is followed by a space, including the last, so entries ["A", "B"] show "A B ".
      StringBuilder sb = new StringBuilder();
      for (String value : info.getBonusBox()) {
        sb.append(value + " ");
      }
      holder.mGoodNameTv.setText(sb);
      holder.mSpendTypeTv.setText(PointExchangeType.CREDIT_LUCKYDRAW.getName());
    }
    holder.mSpendTimeTv.setText(DateUtils.formatTime(info.getTime()));
    // GONE only at the last position, so a list of three rows shows the divider under rows 0 and 1
    // only.
    holder.mBottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.goodNameTv)
    TextView mGoodNameTv;
    @BindView(R.id.spendTypeTv)
    TextView mSpendTypeTv;
    @BindView(R.id.spendTimeTv)
    TextView mSpendTimeTv;
    @BindView(R.id.bottom_line)
    View mBottomLine;

    public ViewHolder(View itemView) {
      super(itemView);
      // Fills the @BindView fields from itemView; binding must finish before onBindViewHolder
      // reads them.
      ButterKnife.bind(this, itemView);
    }
  }
}
