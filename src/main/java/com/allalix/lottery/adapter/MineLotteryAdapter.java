/*
 * Shows the user's own draws. Each row's badge, time line and buttons come from the bean's draw
 * time and receive-expiry time, both compared with its server time, and from its draw status. The
 * first match wins: an unclaimed win past its deadline, a draw not yet held, then the status after
 * the draw. A drawcode flag then overrides the badge as claimed. bindStatus sets the icon and
 * colour of the time line, and bindPrizes rebuilds the prize rows. The list starts empty and grows
 * only through addData.
 */
package com.allalix.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.button.YxButton;
import com.allalix.lottery.R;
import com.allalix.lottery.activity.LotteryDetailsActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.lottery.entity.DrawsList.DrawsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * "我的抽奖"适配器
 *
 */
public class MineLotteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so addData can append at once; getData returns this same list.
     */
    private List<DrawsBean> data = new ArrayList<>();
    private Context         context;
    /**
     * Optional, set through setEmptyView. addData only ever makes it visible and never hides it.
     */
    private View            emptyView;

    public void addData(List<DrawsBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
        // Checked after appending, so the empty view shows only when the whole list is still
        // empty, not just when this batch is.
        if (ListUtils.isEmpty(this.data) && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public MineLotteryAdapter(Context ctx) {
        this.context = ctx;
    }

    public List<DrawsBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineLotteryAdapter.ViewHolder) {
            MineLotteryAdapter.ViewHolder mHolder = (MineLotteryAdapter.ViewHolder) holder;
            DrawsBean drawsBean = data.get(position);
            boolean outDate = false;
            boolean isTimeOut = false;
            // Every bind starts from this button state: winning shown, detail hidden. The pending
            // and not-won branches swap them.
            mHolder.detailButton.setVisibility(View.GONE);
            mHolder.winningButton.setVisibility(View.VISIBLE);
            // Both times come from the bean, so the test uses the server's clock; equal times
            // count as not yet drawn.
            isTimeOut = drawsBean.getDrawTime() < drawsBean.getServerTime();
            // A receive expiry of 0 means no deadline, so the row is never treated as expired.
            if (drawsBean.getReceiveExpireTime() != 0) {
                outDate = drawsBean.getReceiveExpireTime() < drawsBean.getServerTime() ? true : false;
            } else {
                outDate = false;
            }
            // Tested before the draw time, so status 2 past its deadline shows the expired badge
            // with a gray clock and the deadline.
            if (outDate && drawsBean.getDrawStatus().getStatus() == 2) {
                bindStatus(
                    3,
                    mHolder,
                    "领奖截止时间：" + formatTime(drawsBean.getReceiveExpireTime())
                );
                mHolder.typeText.setEnabled(false);
                mHolder.typeText.setText("已过期");
                mHolder.typeImage.setVisibility(View.GONE);
                mHolder.typeText.setTextColor(context.getResources().getColor(R.color.c07));
                mHolder.typeText.setVisibility(View.VISIBLE);
            }else if (!isTimeOut) {
                mHolder.typeText.setVisibility(View.GONE);
                mHolder.typeImage.setVisibility(View.VISIBLE);
                mHolder.typeImage.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.wdcj_icon_dkj)
                );
                bindStatus(
                    1,
                    mHolder,
                    "开奖时间：" + formatTime(drawsBean.getDrawTime())
                );
                mHolder.detailButton.setVisibility(View.VISIBLE);
                mHolder.winningButton.setVisibility(View.GONE);
                mHolder.detailButton.setText("已参与");
            } else {
                // After the draw, the status picks the row: 2 is an unclaimed win with a red
                // clock, 3 is claimed with a gray clock, and any other value is treated as not
                // won.
                switch (drawsBean.getDrawStatus().getStatus()) {
                    // 中奖未领取
                    case 2:
                        bindStatus(
                            2,
                            mHolder,
                            "领奖截止时间：" + formatTime(drawsBean.getReceiveExpireTime())
                        );
                        mHolder.typeText.setEnabled(true);
                        mHolder.typeText.setText("未领取");
                        mHolder.typeImage.setVisibility(View.GONE);
                        mHolder.typeText.setTextColor(context.getResources().getColor(R.color.r17));
                        mHolder.typeText.setVisibility(View.VISIBLE);
                        break;
                    // 已领取
                    case 3:
                        bindStatus(
                            3,
                            mHolder,
                            "领奖截止时间：" + formatTime(drawsBean.getReceiveExpireTime())
                        );
                        mHolder.typeText.setEnabled(false);
                        mHolder.typeText.setText("已领取");
                        mHolder.typeImage.setVisibility(View.GONE);
                        mHolder.typeText.setTextColor(context.getResources().getColor(R.color.c07));
                        mHolder.typeText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Not won shows an icon instead of text and a gray clock with the draw
                        // time rather than the deadline; the detail button keeps whatever text a
                        // previous bind gave it.
                        mHolder.typeText.setVisibility(View.GONE);
                        mHolder.typeImage.setVisibility(View.VISIBLE);
                        mHolder.typeImage.setImageDrawable(
                            context.getResources().getDrawable(R.drawable.wdcj_icon_wzj)
                        );
                        bindStatus(
                            3,
                            mHolder,
                            "开奖时间：" + formatTime(drawsBean.getDrawTime())
                        );
                        mHolder.detailButton.setVisibility(View.VISIBLE);
                        mHolder.winningButton.setVisibility(View.GONE);
                        break;
                }
            }
            // Runs after the branches above and replaces their badge and time line with the
            // claimed look, but keeps the buttons they chose.
            if (drawsBean.getDrawStatus().isDrawcodeStatus()) {
                bindStatus(
                    3,
                    mHolder,
                    "领奖截止时间：" + formatTime(drawsBean.getReceiveExpireTime())
                );
                mHolder.typeText.setEnabled(false);
                mHolder.typeText.setText("已领取");
                mHolder.typeImage.setVisibility(View.GONE);
                mHolder.typeText.setTextColor(context.getResources().getColor(R.color.c07));
                mHolder.typeText.setVisibility(View.VISIBLE);
            }
            bindPrizes(drawsBean, mHolder);

            // A negative price hides the label; zero or more is shown with a "¥" prefix.
            if (drawsBean.getPrice() < 0) {
                mHolder.priceText.setVisibility(View.GONE);
            } else {
                mHolder.priceText.setVisibility(View.VISIBLE);
                mHolder.priceText.setText("¥" + drawsBean.getPrice());
            }
            GlideUtil.loadImage(context, drawsBean.getCover(), mHolder.picImage);
            // Both listeners are set on every bind so that a recycled holder opens its current
            // draw.
            mHolder.winningButton.setOnClickListener(v -> openDetail(drawsBean));
            mHolder.detailButton.setOnClickListener(v -> openDetail(drawsBean));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(
            R.layout.item_my_lottery,
            viewGroup,
            false
        );
        return new MineLotteryAdapter.ViewHolder(view);
    }

    /**
     * Checked only inside addData, so it should be set before the first addData call to take
     * effect then.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Looks up the item_my_lottery views once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tipText;
        private TextView timeText;
        private TextView typeText;
        private ImageView typeImage;
        private ImageView picImage;
        private TextView priceText;
        private LinearLayout prizeLayout;
        private YxButton detailButton;
        private YxButton winningButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.tv_tip);
            timeText = itemView.findViewById(R.id.tv_time_lottery);
            typeText = itemView.findViewById(R.id.tv_type_lottery);
            typeImage = itemView.findViewById(R.id.iv_type_lottery);
            picImage = itemView.findViewById(R.id.iv_pic_lottery);
            priceText = itemView.findViewById(R.id.tv_price_lottery);
            prizeLayout = itemView.findViewById(R.id.ll_container);
            detailButton = itemView.findViewById(R.id.btn_go_detail);
            winningButton = itemView.findViewById(R.id.btn_has_winning);
        }
    }

    /**
     * Starts the detail screen with the draw id under "drawsId", the same extra key the list
     * adapter uses.
     */
    private void openDetail(DrawsBean info) {
        Intent intent = new Intent(context, LotteryDetailsActivity.class);
        intent.putExtra("drawsId", info.getDrawId());
        context.startActivity(intent);
    }

    // 1：黑色时间图标，2：红色时间图标，3：灰色时间图标
    private void bindStatus(int status, MineLotteryAdapter.ViewHolder holder, String time) {
        // Codes 1 and 2 both use colour c12 and differ only in the clock icon; 3 uses the gray
        // icon and c07. Any other code leaves the previous icon and colour in place.
        switch (status) {
            case 1:
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.wdcj_icon_shijian_black),
                    null,
                    null,
                    null
                );
                holder.timeText.setTextColor(
                    context.getResources().getColor(R.color.c12)
                );
                break;
            case 2:
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.wdcj_icon_shijian_red),
                    null,
                    null,
                    null
                );
                holder.timeText.setTextColor(
                    context.getResources().getColor(R.color.c12)
                );
                break;
            case 3:
                holder.timeText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.wdcj_icon_shijian_gray),
                    null,
                    null,
                    null
                );
                holder.timeText.setTextColor(
                    context.getResources().getColor(R.color.c07)
                );
                break;
            default:
                break;
        }
        // The text is set for every code, including unknown ones.
        holder.timeText.setText(time);
    }

    // 时间戳转效果时间
    public String formatTime(long time) {
        // Includes the year, unlike the list adapter's month-day pattern; it uses the device's
        // default time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdr.format(new Date(time));
    }

    /**
     * Same prize rules as the list adapter: a single prize has no rank prefix, at most three rows
     * are shown, and counts below 1 show as "x1".
     */
    private void bindPrizes(DrawsBean info, MineLotteryAdapter.ViewHolder holder) {
        holder.prizeLayout.removeAllViews();
        if (ListUtils.isEmpty(info.getPrizes())) {
            return;
        }
        int prizeSize = info.getPrizes().size();
        for (int i = 0; i < prizeSize; i++) {
            View prizeView = LayoutInflater.from(context).inflate(R.layout.item_prize_count, null);
            TextView prizeNameText = prizeView.findViewById(R.id.tv_prize_name);
            // Forces normal weight on the name and the count, overriding any style set in
            // item_prize_count.
            prizeNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            TextView prizeCountText = prizeView.findViewById(R.id.tv_prize_num);
            prizeCountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (prizeSize == 1) {
                prizeNameText.setText(info.getPrizes().get(i).getPrizeName());
            } else if (i == 0) {
                prizeNameText.setText("一等奖：" + info.getPrizes().get(i).getPrizeName());
            } else if (i == 1) {
                prizeNameText.setText("二等奖：" + info.getPrizes().get(i).getPrizeName());
            } else if (i == 2) {
                prizeNameText.setText("三等奖：" + info.getPrizes().get(i).getPrizeName());
            } else {
                // Reached at the fourth prize, which ends the loop so later prizes are never
                // shown.
                break;
            }
            if (info.getPrizes().get(i).getPrizeCount() < 1) {
                prizeCountText.setText("  x1");
            } else {
                prizeCountText.setText("  x" + info.getPrizes().get(i).getPrizeCount());
            }
            holder.prizeLayout.addView(prizeView);
        }
    }

}
