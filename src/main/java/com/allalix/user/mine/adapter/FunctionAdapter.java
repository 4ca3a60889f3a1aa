/*
 * Lists CreditTickets in item_function_card rows, showing each ticket's name, how many the user
 * owns and a cost line. The cost line depends on the client type: student clients are priced in
 * points and other clients in study coins. A cost of -1 marks a currency the ticket cannot be
 * exchanged for.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;

public class FunctionAdapter extends BaseRecyclerAdapter<CreditTickets, FunctionAdapter.FunctionViewHolder> {
    public FunctionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(FunctionViewHolder holder, int position) {
        CreditTickets ticket = dataList.get(position);
        holder.ticketName.setText(ticket.getName());
        // Visibility is restored first because the branches below may hide the cost line, and the
        // holder can be reused for another ticket.
        holder.pointCostText.setVisibility(View.VISIBLE);
        if (HfsApp.getInstance().isStudentClient()) {
            // Students see the not-exchangeable text when both costs are -1. A point cost of -1
            // alone hides the line even when a coin cost exists. Otherwise the point cost is shown
            // with the points suffix.
            if (ticket.getPointCost() == -1 && ticket.getStudyCoinCostFloat() == -1) {
                holder.pointCostText.setText("不可兑换");
            } else if (ticket.getPointCost() == -1) {
                holder.pointCostText.setVisibility(View.GONE);
            } else {
                holder.pointCostText.setText(ticket.getPointCost() + "积分");
            }
        } else {
            // A coin cost of -1 is checked before the ShieldUtil check, so the not-exchangeable
            // text still shows when parent pay is hidden. Otherwise the line is hidden by
            // ShieldUtil or shows the formatFloat coin cost.
            if (ticket.getStudyCoinCostFloat() == -1) {
                holder.pointCostText.setText("不可兑换");
            } else if (ShieldUtil.isParentPayHiddenForClient()) {
                holder.pointCostText.setVisibility(View.GONE);
            } else {
                holder.pointCostText.setText(CommonUtils.formatFloat(ticket.getStudyCoinCostFloat()) + "学币");
            }
        }
        // String.valueOf is needed because setText with an int would look the number up as a
        // string resource id.
        holder.owningCountText.setText(String.valueOf(ticket.getOwningCount()));
    }

    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_card, parent, false);
        return new FunctionViewHolder(view);
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        public TextView ticketName, owningCountText, pointCostText;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            ticketName = itemView.findViewById(R.id.tv_ticket_name);
            pointCostText = itemView.findViewById(R.id.tv_point_cost);
            owningCountText = itemView.findViewById(R.id.tv_owning);
        }
    }
}
