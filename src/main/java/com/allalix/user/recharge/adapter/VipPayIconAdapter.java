/*
 * Shows payment icons with labels taken from two parallel arrays given at construction, where row
 * i binds iconIds[i] and iconNames[i].
 */
package com.allalix.user.recharge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;

public class VipPayIconAdapter extends BaseRecyclerAdapter{

    public int[] iconIds;
    /**
     * Read at the same index as iconIds, so it needs at least as many entries as iconIds.
     */
    public String[] iconNames;
    public VipPayIconAdapter(Context context, int[] iconIds,  String[] iconNames) {
        super(context);
        this.iconIds = iconIds;
        this.iconNames = iconNames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipPayIconViewHolder(View.inflate(context, R.layout.item_vip_pay_icon,null));
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VipPayIconViewHolder viewHolder = (VipPayIconViewHolder) holder;
        viewHolder.nameText.setText(iconNames[position]);
        viewHolder.iconView.setImageResource(iconIds[position]);
    }

    @Override
    public int getItemCount() {
        // A null or empty icon array gives an empty list; the row count follows iconIds alone.
        if (iconIds == null || iconIds.length <= 0) {
            return 0;
        }

        return iconIds.length;
    }

   public class VipPayIconViewHolder extends RecyclerView.ViewHolder{
       public ImageView iconView;
       public TextView nameText;

        public VipPayIconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_view);
            nameText = itemView.findViewById(R.id.nameTv);
        }
    }
}
