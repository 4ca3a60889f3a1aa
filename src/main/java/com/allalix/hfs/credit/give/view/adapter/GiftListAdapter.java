/*
 * Feeds a RecyclerView one fixed header row followed by one row per GiftBean held by
 * BaseRecyclerAdapter. getItemCount adds one to the base count and getItemViewType marks position
 * 0 as the header. From those, onCreateViewHolder picks the header or item layout and
 * onBindViewHolder shifts the position back by one to read the gift. Tapping a row's choice button
 * logs an analytics event and opens GiveSelectStudentActivity, passing the gift's code and name as
 * extras.
 */
package com.allalix.hfs.credit.give.view.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.give.entity.GiftBean;
import com.allalix.hfs.credit.give.view.GiveSelectStudentActivity;
import com.allalix.utils.GlideUtil;

public class GiftListAdapter extends BaseRecyclerAdapter<GiftBean,RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder compares only against TYPE_HEADER, so any other view type, TYPE_ITEM
     * included, gets the item layout.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public GiftListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        if(i == TYPE_HEADER){
            holder=new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.view_gift_list_header,viewGroup,false));
        }else{
            holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_gift_list_item,viewGroup,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        super.onBindViewHolder(vh, i);
        // position 0 is the header, items start at position 1
        if(getItemViewType(i) != TYPE_HEADER){
            // Example: with two gifts the count is 3, so positions 1 and 2 read gifts 0 and 1.
            GiftBean gift=getItem(i-1);
            ViewHolder viewHolder= (ViewHolder) vh;
            viewHolder.mNameTv.setText(gift.getName());
            // The icon is shown for a count of zero or more and hidden only for a negative count.
            viewHolder.mLeftTv.setVisibility(gift.getCount()>=0?View.VISIBLE:View.GONE);
            // Both conditions must hold: a gift with left 3 shows "免费3次" only while free use is
            // enabled. The text below is set even when the view stays hidden.
            viewHolder.mTotalTv.setVisibility((gift.getLeft()>0&& CreditConfig.isFreeEnabled())?View.VISIBLE:View.GONE);
            viewHolder.mTotalTv.setText("免费"+gift.getLeft()+"次");
            GlideUtil.displayImage(context,gift.getIcon(),viewHolder.mCardPicIv);
            // The listener is replaced on every bind, so a recycled holder always opens the gift
            // captured in this call, not one from an earlier row.
            viewHolder.mChoiceBtn.setOnClickListener(v -> {
                MobclickAgent.onEvent(context,"jf_sc_sczl_Bxzzlsp");
                Intent intent=new Intent(context,GiveSelectStudentActivity.class);
                intent.putExtra("virtual_good_code",gift.getCode());
                intent.putExtra("virtual_good_name",gift.getName());
                context.startActivity(intent);
            });

        }
    }

    @Override
    public int getItemCount() {
        // An empty gift list still yields a count of 1, so the header is always shown.
        return super.getItemCount()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position==0?TYPE_HEADER:TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.nameTv)
        TextView mNameTv;
        @BindView(R.id.choiceBtn)
        Button mChoiceBtn;
        @BindView(R.id.countTv)
        TextView mCountTv;
        @BindView(R.id.totalTv)
        TextView mTotalTv;
        @BindView(R.id.leftTv)
        ImageView mLeftTv;
        @BindView(R.id.cardPicIv)
        ImageView mCardPicIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{


        /**
         * The header binds no fields and onBindViewHolder skips it, so it only displays what its
         * layout contains.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
