/*
 * Renders membership goods as a RecyclerView list with two row kinds chosen by goods type. Type 1
 * gets a row that can offer an attached add-on good with its own price and checkbox, and every
 * other type gets a plain checkbox row. The adapter holds selectedPosition and checkable, redraws
 * all rows when either changes, and each holder reads both values at bind time. Taps on the detail
 * link and on the add-on checkbox are reported through OnSecondClickListener, which type-1 holders
 * receive when they are created.
 */
package com.allalix.user.recharge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.yxrequest.payments.entity.GoodList;

import java.util.List;

public class GoodListAdapter extends BaseRecyclerAdapter<GoodList.Memberships,RecyclerView.ViewHolder> {

    public GoodListAdapter(Context context) {
        super(context);
    }


    /**
     * Index of the chosen row. It starts at 0, so the first item shows as selected until a caller
     * changes it, and both holder kinds compare it with their own position.
     */
    public int selectedPosition;

    /**
     * Checked state applied to the add-on checkbox of the selected type-1 row; setCheckable stores
     * it and redraws every row.
     */
    public boolean checkable;


    /**
     * Handed to each FudaoLeadViewHolder in its constructor, so it must be set before rows are
     * created; holders built earlier keep the listener they were given.
     */
    public OnSecondClickListener secondClickListener;


    @Override
    public int getItemViewType(int position) {
        // With no data the base adapter's view type is used.
        if(dataList==null||dataList.size()==0){
            return super.getItemViewType(position);
        }
        // the goods type doubles as the view type
        GoodList.Memberships memberships = dataList.get(position);
        return memberships.getGoodsType();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        GoodList.Memberships memberships = dataList.get(position);
        // The cast must match the holder made in onCreateViewHolder; both branch on goods type 1,
        // which getItemViewType returned for this same position.
        if(memberships.getGoodsType()!=1){
            ((ViewHolder)holder).bind(selectedPosition,memberships,position);
        }else{
            ((FudaoLeadViewHolder)holder).bind(memberships,position,selectedPosition,checkable);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==1){
            return new FudaoLeadViewHolder(LayoutInflater.from(context).inflate(R.layout.list_one_year_member_goods,parent,false),secondClickListener);
        }else {
          return   new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_recharge,parent,false));
        }

    }

    public void setCheckable(boolean second){
        checkable=second;
        notifyDataSetChanged();
    }




    /**
     * Redraws only when the index really changes, so a repeated tap on the current row does
     * nothing.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setSecondClickListener(OnSecondClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    /**
     * onClick reports the detail link of a type-1 row; onCheckChanged reports the add-on checkbox,
     * its state after the click and the row index captured at bind.
     */
    public interface OnSecondClickListener{
        void onClick();
        void onCheckChanged(CompoundButton buttonView, boolean isChecked,int position);
    }


    public static class  ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView nameText;
        public ImageView cornerImage;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_item_recharge);
            nameText = itemView.findViewById(R.id.tv_item_recharge);
            cornerImage = itemView.findViewById(R.id.iv_discounts);
        }



        /**
         * Only the row at selectedPosition is checked. A promotion is appended in parentheses, so
         * name "Annual" with promotion "-20%" shows "Annual(-20%)". The corner badge shows only
         * when the original price is above zero.
         */
        public void bind(int selectedPosition,GoodList.Memberships memberships,  int position) {
            checkBox.setChecked(selectedPosition == position);
            if (TextUtils.isEmpty(memberships.getPromotion())) {
                nameText.setText(memberships.getName());
            } else {
                nameText.setText(memberships.getName() + "(" + memberships.getPromotion() + ")");
            }
            cornerImage.setVisibility(memberships.getOriginal() <= 0 ? View.GONE : View.VISIBLE);
        }
    }


    public static class FudaoLeadViewHolder extends RecyclerView.ViewHolder {

        public TextView  goodsNameText;
        public   LinearLayout secondLayout;

        public TextView goDetailText;

        public  CheckBox secondCheckBox;

        public  TextView secondPriceText;

        public OnSecondClickListener clickListener;
        public FudaoLeadViewHolder(@NonNull View itemView,OnSecondClickListener clickListener) {
            super(itemView);
            this.clickListener=clickListener;
            goodsNameText=itemView.findViewById(R.id.tv_goods_name);
            secondLayout=itemView.findViewById(R.id.ll_second);
            secondCheckBox=itemView.findViewById(R.id.cb_second);
            secondPriceText=itemView.findViewById(R.id.tv_second_price);
            goDetailText=itemView.findViewById(R.id.tv_go_detail);
        }

        /**
         * The name text's selected state marks the chosen row, and it gets the same
         * name-and-promotion text as the plain row.
         */
        public void bind(GoodList.Memberships memberships,int position, int selectedPosition,boolean checkable){
            goodsNameText.setSelected(position==selectedPosition);
            if (TextUtils.isEmpty(memberships.getPromotion())) {
                goodsNameText.setText(memberships.getName());
            } else {
                goodsNameText.setText(memberships.getName() + "(" + memberships.getPromotion() + ")");
            }
            if(position!=selectedPosition){
                secondLayout.setVisibility(View.VISIBLE);
            }else {
                secondCheckBox.setChecked(false);
                secondLayout.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled holder never reports through
            // a stale lambda.
            goDetailText.setOnClickListener(v -> {
                if(clickListener!=null){
                    clickListener.onClick();
                }
            });
            secondLayout.setVisibility(View.GONE);
            // the attached goods row only shows for the selected item that still has them unbought
            if(!memberships.isHasAttachGoodNotBuy()||selectedPosition!=position){
                return;
            }

            secondLayout.setVisibility(View.VISIBLE);
            GoodList.FudaoLeadBean attchGood = memberships.getAttchGood();
            if(attchGood==null){
                return;
            }
            // The price label is the attached good's cost prefixed with a yuan sign.
            String price = "¥" + attchGood.getCost();
            secondPriceText.setText(price);
            secondCheckBox.setChecked(checkable);
            // A click listener is used rather than a change listener, so the setChecked call above
            // never fires the callback; only a user tap reports the box's new state, with the
            // position from this bind.
            secondCheckBox.setOnClickListener(v -> {
                if(clickListener!=null){
                    clickListener.onCheckChanged(secondCheckBox,secondCheckBox.isChecked(),position);
                }
            });

        }


    }
}
