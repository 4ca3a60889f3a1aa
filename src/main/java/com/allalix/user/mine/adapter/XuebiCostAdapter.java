/*
 * Lists coin records, one row per record, showing the remark, a signed amount and the time.
 * getItemCount also toggles the base class's emptyView, showing it only when the count is zero, so
 * the empty state is updated on every count query.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.payments.entity.CoinRecords;

/**
 * 学币消费记录列表
 */
public class XuebiCostAdapter extends BaseRecyclerAdapter<CoinRecords, RecyclerView.ViewHolder> {

    public XuebiCostAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so the empty view shows and no bind is attempted.
        int count = mDataList != null ? mDataList.size() : 0;
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        return count;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XuebiRecordHolder holder1 = (XuebiRecordHolder) holder;
        CoinRecords entity = mDataList.get(position);
        holder1.tvRecordName.setText(entity.getRemark());
        // Only positive amounts get an explicit "+"; zero and negative amounts are shown exactly
        // as formatAmount returns them.
        if (entity.getAmountFloat() > 0)
            holder1.tvRecordMoney.setText("+" + CommonUtils.formatAmount(entity.getAmountFloat()));
        else
            holder1.tvRecordMoney.setText(CommonUtils.formatAmount(entity.getAmountFloat()));
        holder1.tvRecordTime.setText(DateUtils.formatDateTime(entity.getTime()));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so this adapter needs no stored Context of its own.
        return new XuebiRecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xuebi_record, parent, false));
    }

    public class XuebiRecordHolder extends RecyclerView.ViewHolder {
        public TextView tvRecordName;
        public TextView tvRecordMoney;
        public TextView tvRecordTime;

        public XuebiRecordHolder(View itemView) {
            super(itemView);
            tvRecordName = itemView.findViewById(R.id.tv_record_name);
            tvRecordMoney = itemView.findViewById(R.id.tv_record_money);
            tvRecordTime = itemView.findViewById(R.id.tv_record_time);
        }
    }
}
