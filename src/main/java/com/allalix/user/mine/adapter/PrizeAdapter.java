/*
 * Shows prize activities in a recycler list. Each row loads the activity picture, shows the
 * deadline either as a date or as long-term, and shows the title with a pin icon for pinned items.
 * The state icon and the text colors are then chosen by whether the prize has expired. The holder
 * saves the layout's default text colors when it is created, so unexpired rows can be restored
 * after a recycled row has shown expired colors.
 */
package com.allalix.user.mine.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.ui.YxTextView;
import com.allalix.user.R;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.activities.entity.Prize;

import java.util.List;

public class PrizeAdapter extends BaseRecyclerAdapter<Prize, PrizeAdapter.ViewHolder> {
    /**
     * Used to inflate rows, load images and resolve colors.
     */
    public Context context;

    /**
     * Starts with the given prize list; the other constructor starts with none.
     */
    public PrizeAdapter(Context context, List<Prize> prizes) {
        super(context, prizes);
        this.context = context;
    }

    public PrizeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView attaches the row and applies the parent's layout
        // params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_prizeactivity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Prize prize = getItem(position);
        // Loads the activity picture with the youjiang placeholder resource; the two numeric
        // arguments go unchanged to GlideUtil.
        GlideUtil.loadImage(context, prize.getActivityPic(),3.5f,3,R.drawable.youjiang_bitmap,ViewHolder.getActivityIv(holder));
        // Time left until expiry, in milliseconds. At or above the fixed threshold the deadline
        // reads as long-term. Below it, including a time already past, the expiry date is
        // formatted as year-month-day.
        if (prize.getExpireTime() - System.currentTimeMillis() >= 450588672) {
            ViewHolder.getTimeTv(holder).setText("活动截止：长期");
        } else {
            ViewHolder.getTimeTv(holder).setText("活动截止：" + DateUtils.formatDate(prize.getExpireTime(), "yyyy-MM-dd"));
        }
        ViewHolder.getTitleTv(holder).setText(prize.getName());
        // Only a top value of 1 shows the pin, and every other value hides it, which also resets
        // recycled rows.
        if (prize.getTop() == 1) {//置顶
            ViewHolder.getTopStateIv(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getTopStateIv(holder).setVisibility(View.GONE);
        }
        ViewHolder.getUseStateIv(holder).setImageResource(prize.isExpired()?R.drawable.youjiang_end : R.drawable.prize_ongoing);
        // Expired rows use dimmed resource colors; other rows get back the holder's saved
        // defaults, because a recycled holder may still carry dimmed colors.
        if (prize.isExpired()) {
            ViewHolder.getTitleTv(holder).setTextColor(context.getResources().getColor(R.color.r12_50));
            ViewHolder.getTimeTv(holder).setTextColor(context.getResources().getColor(R.color.r07_50));
        } else {
            ViewHolder.getTitleTv(holder).setTextColor(holder.titleColors);
            ViewHolder.getTimeTv(holder).setTextColor(holder.timeColors);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public YxTextView titleTv;
        public YxTextView timeTv;
        public ImageView activityIv;//活动图片
        public ImageView useStateIv; //使用状态
        public ImageView topStateIv; //置顶状态
        /**
         * The text colors the layout gave these views at creation, used as the unexpired look.
         */
        private final ColorStateList titleColors;
        private final ColorStateList timeColors;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv =  itemView.findViewById(R.id.tv_prize_title);
            timeTv = itemView.findViewById(R.id.tv_prize_time);
            activityIv = itemView.findViewById(R.id.iv_prize_activity);
            useStateIv = itemView.findViewById(R.id.iv_prize_use_state);
            topStateIv = itemView.findViewById(R.id.iv_prize_top_state);
            titleColors = titleTv.getTextColors();
            timeColors = timeTv.getTextColors();
        }

        /**
         * These static accessors return the holder's field unchanged.
         */
        public static YxTextView getTitleTv(PrizeAdapter.ViewHolder holder) {
            return holder.titleTv;
        }

        public static YxTextView getTimeTv(PrizeAdapter.ViewHolder holder) {
            return holder.timeTv;
        }

        public static ImageView getActivityIv(PrizeAdapter.ViewHolder holder) {
            return holder.activityIv;
        }

        public static ImageView getUseStateIv(PrizeAdapter.ViewHolder holder) {
            return holder.useStateIv;
        }

        public static ImageView getTopStateIv(PrizeAdapter.ViewHolder holder) {
            return holder.topStateIv;
        }
    }
}
