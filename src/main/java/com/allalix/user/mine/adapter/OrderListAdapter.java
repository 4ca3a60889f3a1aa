/*
 * Binds payment order records to rows of a recycler list, with one ChargeRecords item fetched by
 * position for each row. Each bind first works out the status text, the amount prefix, the pay
 * button and the finish icon from the payment status. It then sets the label and the displayed
 * name from the goods type and the record source. Last, it wires the pay button and the whole row
 * to the listener passed in at construction. The view holder looks up its views once when it is
 * created, so binding only sets their contents.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.button.YxButton;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.membercenter.enums.Good;
import butterknife.internal.Utils;
import com.allalix.hfs.view.MixtureTextView;
import com.allalix.user.R;
import com.allalix.hfs.membercenter.enums.PayThrough;
import com.allalix.hfs.membercenter.enums.PaymentStatus;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.payments.entity.ChargeRecords;

/**
 * APP订单列表adapter
 */

public class OrderListAdapter extends BaseRecyclerAdapter<ChargeRecords, OrderListAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to resolve colors while binding.
     */
    public Context context;

    /**
     * Must be non-null whenever rows can be tapped, since both click handlers call it directly.
     */
    public OnItemClickListener listener;

    public OrderListAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so RecyclerView attaches the row
        // itself and the parent's layout params still apply.
        return new OrderListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pay_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ChargeRecords item = getItem(position);

        holder.mBuyTimeTv.setText("下单时间：" + DateUtils.formatDateTime(item.getTime()));
        // Rows are recycled, so the pay button is hidden first and only the waiting-for-payment
        // branch shows it again; without this reset a reused row could keep the pay button of an
        // earlier unpaid order.
        holder.mToPayTv.setVisibility(View.GONE);
        int status = item.getStatus();
        String des = "";
        String payStatus = "";
        // A positive amount is shown in Java's default string form of the number, and an amount of
        // 0 or less shows a fixed "0.00".
        String money = item.getCashAmount() > 0 ? item.getCashAmount() + "" : "0.00";
        // Three statuses are handled. Waiting shows the status text and the pay button with a "to
        // pay" prefix. Closed shows only the after-sale text with no prefix. Complete hides the
        // status text, shows the finish icon and uses a "paid" prefix. For any other status both
        // texts stay empty.
        if (status == PaymentStatus.WAIT.getValue()) {
            payStatus = "未付款";
            holder.mToPayTv.setVisibility(View.VISIBLE);
            holder.mPayStatusTv.setVisibility(View.VISIBLE);
            holder.mPayFinishIv.setVisibility(View.GONE);
            des = "需支付: ";
        } else if (status == PaymentStatus.CLOSE.getValue()) {
            payStatus = "售后已处理";
            des = "";
            holder.mPayStatusTv.setVisibility(View.VISIBLE);
            holder.mPayFinishIv.setVisibility(View.GONE);
        } else if (status == PaymentStatus.COMPLETE.getValue()) {
            payStatus = "已完成";
            des = "实付款: ";
            holder.mPayStatusTv.setVisibility(View.GONE);
            holder.mPayFinishIv.setVisibility(View.VISIBLE);
        }
        holder.mPayStatusTv.setText(payStatus);
        // The status color depends on whether the app runs as the student client; the amount below
        // uses the same rule.
        holder.mPayStatusTv.setTextColor(ContextCompat.getColor(context, HfsCommonPref.isStudentClient() ? R.color.r25 : R.color.y15));

        int good = item.getGood();
        String name;

        // The goods type picks both the label and the name source. Live and combination courses
        // get a course label with the course or group name. The debit card type gets no label and
        // uses its type description. Feed columns get a column label with the column name.
        if (good == Good.LIVE_COURSE.getValue()) {
            name = item.getCourseName();
            setLabel(holder.mLabelTv, "课程", ContextCompat.getColor(context, R.color.y15), R.drawable.bg_label_y15);
        } else if(good == Good.COMBINATION_LIVE_COURSE.getValue()) {
            setLabel(holder.mLabelTv, "课程", ContextCompat.getColor(context, R.color.y15), R.drawable.bg_label_y15);
            name = item.getLiveGroupName();
        } else if(good == Good.LIVE_COURSE_DEBIT_CARD.getValue()) {
            setLabel(holder.mLabelTv, "", -1, -1);
            name = Good.getDescription(good);
        } else if (good == Good.FEED_COLUMN.getValue()) {
            setLabel(holder.mLabelTv, "栏目", ContextCompat.getColor(context, R.color.b01), R.drawable.bg_label_b20);
            name = item.getColumnName();
        } else {
            setLabel(holder.mLabelTv, "", -1, -1);
            // Other goods hide the label and show the type description, followed by a space and
            // the quantity when one is present; for example, description D with quantity "3"
            // becomes "D 3".
            name = TextUtils.isEmpty(item.getQuantity()) ? Good.getDescription(good) : Good.getDescription(good) + " " + item.getQuantity();
        }
        // Source 1 runs after the goods checks so that its label replaces whatever they set; for
        // point mall goods it also replaces the name with the exam name.
        if (1 == item.getSource()) {
            setLabel(holder.mLabelTv, "学情报告", ContextCompat.getColor(context, R.color.r25), R.drawable.bg_label_r25);
            if(good == Good.POINT_MALL_GOOD.getValue()) {
                name = item.getExamName();
            }
        }
        holder.mPayNameTv.setText(name);
        // The pay channel code is mapped through PayThrough, and its name is shown after a fixed
        // prefix.
        holder.mPayTypeTv.setText("支付方式：" + PayThrough.getPayThrough(item.getPayThrough()).getName());
        holder.mPayMoneyDsTv.setText(des);
        holder.mPayMoneyTv.setText(money);
        holder.mPayMoneyTv.setTextColor
                (ContextCompat.getColor(context, HfsCommonPref.isStudentClient() ? R.color.r25 : R.color.y15));

        // Listeners are set again on every bind so they capture this item and position rather than
        // those of the row's previous record.
        holder.mToPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayClick(position, item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, item);
            }
        });
    }

    /**
     * An empty text hides the label and ignores the color and background, which is why callers
     * pass -1 for both in that case; otherwise the text, the color int and the background drawable
     * resource are applied.
     */
    public final void setLabel(TextView textView, String text, int textColored, int background) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(textColored);
            textView.setBackgroundResource(background);
        }
    }

    /**
     * Holds the row's views, resolved once for each created row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mBuyTimeTv;
        public TextView mPayStatusTv;
        public ImageView mPayFinishIv;
        public MixtureTextView mPayNameTv;
        public TextView mLabelTv;
        public TextView mPayTypeTv;
        public TextView mPayMoneyTv;
        public TextView mPayMoneyDsTv;
        public YxButton mToPayTv;
        public TextView mContainers;

        public ViewHolder(View itemView) {
            super(itemView);
            // Resolves every view at construction so that binding never searches the view tree.
            bindViews(this, itemView);
        }

        @UiThread
        public void bindViews(ViewHolder holder, View itemView) {
            holder.mBuyTimeTv = Utils.findRequiredViewAsType(itemView, R.id.buyTimeTv, "field 'mBuyTimeTv'", TextView.class);
            holder.mPayStatusTv = Utils.findRequiredViewAsType(itemView, R.id.payStatusTv, "field 'mPayStatusTv'", TextView.class);
            holder.mPayFinishIv = Utils.findRequiredViewAsType(itemView, R.id.payFinishIv, "field 'mPayFinishIv'", ImageView.class);
            holder.mPayNameTv = Utils.findRequiredViewAsType(itemView, R.id.payNameTv, "field 'mPayNameTv'", MixtureTextView.class);
            holder.mLabelTv = Utils.findRequiredViewAsType(itemView, R.id.labelTv, "field 'mLabelTv'", TextView.class);
            holder.mPayTypeTv = Utils.findRequiredViewAsType(itemView, R.id.payTypeTv, "field 'mPayTypeTv'", TextView.class);
            holder.mPayMoneyTv = Utils.findRequiredViewAsType(itemView, R.id.payMoneyTv, "field 'mPayMoneyTv'", TextView.class);
            holder.mPayMoneyDsTv = Utils.findRequiredViewAsType(itemView, R.id.payMoneyDsTv, "field 'mPayMoneyDsTv'", TextView.class);
            holder.mToPayTv = Utils.findRequiredViewAsType(itemView, R.id.toPayTv, "field 'mToPayTv'", YxButton.class);
            holder.mContainers = Utils.findRequiredViewAsType(itemView, R.id.containers, "field 'mContainers'", TextView.class);
        }
    }

    /**
     * Callbacks that receive the bound position and record of the tapped row.
     */
    public interface OnItemClickListener {

        void onPayClick(int pos, ChargeRecords chargeRecords);

        void onCancelClick(int pos, ChargeRecords chargeRecords);

        void onItemClick(int pos, ChargeRecords chargeRecords);
    }
}
