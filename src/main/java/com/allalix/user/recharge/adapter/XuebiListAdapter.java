/*
 * Renders study-coin packages as a list in which a single package is highlighted as chosen.
 * Callers move the highlight with setSelectedPosition, which redraws all rows. Each holder is an
 * inner class, so its bind reads the adapter's selectedPosition directly and styles its row from
 * it.
 */
package com.allalix.user.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.payments.entity.GoodList;

public class XuebiListAdapter extends BaseRecyclerAdapter<GoodList.StudyCoins, XuebiListAdapter.ViewHolder> {


    /**
     * Starts at 0, so the first package is highlighted until a caller picks another.
     */
    public int selectedPosition;

    public XuebiListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(dataList.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_xuebi_goods, parent, false));
    }

    /**
     * Redraws only when the index actually changes.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Not static, so bind can read the enclosing adapter's selectedPosition.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public ImageView cornerMark;
        public TextView priceText;
        public TextView costText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.itemView);
            cornerMark = itemView.findViewById(R.id.ivCornerMark);
            priceText = itemView.findViewById(R.id.tvPrice);
            costText = itemView.findViewById(R.id.tvCost);
        }


        public void bind(GoodList.StudyCoins studyCoins, int position) {
            float original = studyCoins.getOriginal();
            // without an original price the cost is shown instead
            if(original<=0f){
                // Either price is passed to CommonUtils.formatFloat with 2 decimal places.
                priceText.setText(CommonUtils.formatFloat(studyCoins.getCost(),2));
            }else{
                priceText.setText(CommonUtils.formatFloat(studyCoins.getOriginal(),2));
            }
            // The selected row shows the corner mark, puts the container in its selected state and
            // colours the name #70450F; other rows hide the mark and use #333333.
            cornerMark.setVisibility(selectedPosition==position?View.VISIBLE:View.GONE);
            container.setSelected(selectedPosition==position);
            // The package name goes into costText.
            costText.setText(studyCoins.getName());

            String colorString = selectedPosition == position ? "#70450F" : "#333333";
            int color=Color.parseColor(colorString);
            costText.setTextColor(color);
        }
    }
}
