/*
 * Shows a user's charge records as rows of a RecyclerView and passes taps back to the host through
 * an OrderActionListener. onCreateViewHolder inflates a row, and its ViewHolder binds the row's
 * views with ButterKnife. onBindViewHolder then fills each row from the ChargeRecords at that
 * position. It picks the product label from the good type, and the status text, amount label and
 * pay button from the payment status.
 */
package com.allalix.hfs.recharge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.PayThrough;
import com.allalix.hfs.membercenter.enums.PaymentStatus;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.payments.entity.ChargeRecords;

public class OrderListAdapter extends BaseRecyclerAdapter<ChargeRecords, OrderListAdapter.ViewHolder> {

    /**
     * Implemented by the host screen. The adapter calls onPayClick from a row's pay button and
     * onItemClick from the row itself.
     */
    interface OrderActionListener {
        void onPayClick(int position, ChargeRecords chargeRecords);

        void onItemClick(int position, ChargeRecords chargeRecords);

        void onDetailClick(int position, ChargeRecords chargeRecords);

    }

    public OrderListAdapter(Context context, OrderActionListener listener) {
        super(context);
        this.listener = listener;
    }

    OrderActionListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Parent is still passed
        // so the row gets its layout params from it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pay_order_list, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.buyTimeTv)
        TextView mBuyTimeTv;
        @BindView(R.id.payStatusTv)
        TextView mPayStatusTv;
        @BindView(R.id.payNameTv)
        TextView mPayNameTv;
        @BindView(R.id.payTypeTv)
        TextView mPayTypeTv;
        @BindView(R.id.payMoneyTv)
        TextView mPayMoneyTv;
        @BindView(R.id.payMoneyDsTv)
        TextView mPayMoneyDsTv;
        @BindView(R.id.topLineView)
        View mTopLineView;
        @BindView(R.id.toPayTv)
        TextView mToPayTv;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ChargeRecords records = getItem(position);
        // The first row hides its top divider, so a line appears only between rows.
        holder.mTopLineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.mBuyTimeTv.setText("下单时间：" + DateUtils.formatDateTime(records.getTime()));

        // A live course shows its own course name, and the live-course debit card shows only its
        // good description. Any other good shows its description plus the quantity when one is
        // present: description D with quantity 3 gives "D 3", and an empty quantity gives just
        // "D".
        String goodName = "";
        int good = records.getGood();
        if (good == Good.LIVE_COURSE.getValue()) {
            goodName = records.getCourseName();
        } else if (good == Good.LIVE_COURSE_DEBIT_CARD.getValue()) {
            goodName = Good.getDescription(good);
        } else {
            if (TextUtils.isEmpty(records.getQuantity())) {
                goodName = Good.getDescription(good);
            } else {
                goodName = Good.getDescription(good) + " " + records.getQuantity();
            }

        }
        holder.mPayNameTv.setText(goodName);

        holder.mToPayTv.setOnClickListener(v -> listener.onPayClick(position, records));
        // Rows are recycled, so the pay button is hidden on every bind and shown again only for
        // the waiting status below.
        holder.mToPayTv.setVisibility(View.GONE);

        int status = records.getStatus();
        // A positive cash amount is shown in its own string form. Zero or a negative amount shows
        // as "0".
        String payMoney = records.getCashAmount() > 0 ? records.getCashAmount() + "" : "0";
        String payDs = "";
        String payStatus = "";
        // A closed order gets a status but no amount label. A status that matches none of the
        // three cases leaves both the label and the status text empty.
        if (status == PaymentStatus.WAIT.getValue()) {
            payDs = "需支付: ";
            holder.mToPayTv.setVisibility(View.VISIBLE);
            payStatus = "未付款";
        } else if (status == PaymentStatus.CLOSE.getValue()) {
            payStatus = "售后已处理";
        } else if (status == PaymentStatus.COMPLETE.getValue()) {
            payStatus = "已完成";
            payDs = "实付款: ";
        }


        holder.mPayMoneyDsTv.setText(payDs);
        holder.mPayMoneyTv.setText("￥" + payMoney);
        holder.mPayStatusTv.setText(payStatus);
        holder.mPayTypeTv.setText("支付方式：" + PayThrough.getPayThrough(records.getPayThrough()).getName());

        // Both click lambdas capture this bind's position and record, and those are what the
        // listener receives.
        holder.itemView.setOnClickListener((v) -> listener.onItemClick(position, records));

    }
}
