/*
 * Shows a list of draws in a RecyclerView. Each row has a cover, a price, up to three prize rows,
 * either a live hour/minute/second countdown or a formatted draw time, and buttons that open the
 * detail screen. The constructor casts its context to LotteryListActivity and schedules a
 * one-second task on the Timer it is given. On the UI thread, each tick lowers every counting
 * draw's countTime by 1000 ms and removes rows that fall to 1000 ms or less. It redraws a row only
 * when the activity says it is visible and not scrolling. The list passed in is kept by reference,
 * and addData appends to it.
 */
package com.allalix.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.button.YxButton;
import com.allalix.hfs.umburypoint.CjConstants;
import com.allalix.lottery.R;
import com.allalix.lottery.activity.LotteryDetailsActivity;
import com.allalix.lottery.activity.LotteryListActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.lottery.entity.DrawsList.DrawsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽奖列表适配器
 *
 */
public class LotteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's own list object; addData appends to it and the countdown task removes expired
     * draws from it, so the caller sees both changes.
     */
    private List<DrawsBean> data;
    private Context         context;
    /**
     * Supplied by the caller; when null, no task is scheduled and countTime values are never
     * decremented by this adapter.
     */
    private Timer           timer;
    /**
     * Kept so cancelCountDown can stop this task alone without cancelling the caller's Timer.
     */
    private TimerTask       countDownTask;
    /**
     * The same object as context, cast once; construction throws ClassCastException for any other
     * context type. Its isScrolling and isItemVisible decide whether a tick redraws a row.
     */
    private LotteryListActivity activity;

    public LotteryAdapter(Context context, List<DrawsBean> data, Timer timer) {
        this.activity = (LotteryListActivity) context;
        this.context = context;
        this.data = data;
        this.timer = timer;
        // Scheduled with zero delay, so the first decrement may run before any row has been bound.
        startCountDown();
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
        if (holder instanceof LotteryAdapter.ViewHolder) {
            LotteryAdapter.ViewHolder mHolder = (LotteryAdapter.ViewHolder) holder;
            // Only row 0 shows the header images. The else branch must hide them again, because a
            // holder recycled from position 0 still has them VISIBLE.
            if (position == 0) {
                mHolder.xiaoaImage.setVisibility(View.VISIBLE);
                mHolder.awardTitleImage.setVisibility(View.VISIBLE);
                mHolder.awardTipImage.setVisibility(View.VISIBLE);
                mHolder.salesmanImage.setVisibility(View.VISIBLE);
            } else {
                mHolder.xiaoaImage.setVisibility(View.GONE);
                mHolder.awardTitleImage.setVisibility(View.GONE);
                mHolder.awardTipImage.setVisibility(View.GONE);
                mHolder.salesmanImage.setVisibility(View.GONE);
            }
            final DrawsBean info = data.get(position);
            if (info != null) {
                GlideUtil.loadImage(context, info.getCover(), mHolder.prizeImage);
                // A negative price hides the label; zero or more shows "¥" plus the value, so 0
                // shows "¥0".
                if (info.getPrice() < 0) {
                    mHolder.priceText.setVisibility(View.GONE);
                } else {
                    mHolder.priceText.setVisibility(View.VISIBLE);
                    mHolder.priceText.setText("¥" + info.getPrice());
                }
                if (info.isShowCountDown()) {
                    mHolder.countDownLayout.setVisibility(View.VISIBLE);
                    mHolder.openTimeLayout.setVisibility(View.GONE);
                    // countTime is in milliseconds, and integer division drops the rest: 3725500
                    // ms becomes 3725 s before bindCountDown formats it.
                    bindCountDown(info.getCountTime() / 1000, mHolder);
                } else {
                    // INVISIBLE, not GONE, so the countdown still takes up its space while the
                    // draw time shows.
                    mHolder.countDownLayout.setVisibility(View.INVISIBLE);
                    mHolder.openTimeLayout.setVisibility(View.VISIBLE);
                    // A draw time of zero or less hides the draw-time row as well, leaving neither
                    // countdown nor time visible.
                    if (info.getDrawTime() > 0L) {
                        mHolder.openTimeText.setText(formatTime(info.getDrawTime()));
                    } else {
                        mHolder.openTimeLayout.setVisibility(View.GONE);
                    }
                }
                bindPrizes(info, mHolder);
                // Status 0 shows the join button and reports a show event with the draw id. Status
                // 1 shows the joined button. Any other status leaves both buttons as the recycled
                // holder last had them.
                if (info.getDrawStatus() != null) {
                    switch (info.getDrawStatus().getStatus()) {
                        // 未参与
                        case 0:
                            mHolder.joinedButton.setVisibility(View.GONE);
                            mHolder.lotteryButton.setVisibility(View.VISIBLE);
                            CjConstants.reportOnce("cj_cjlb_zscjhd_show", info.getDrawId());
                            break;
                        // 已参与
                        case 1:
                            mHolder.joinedButton.setVisibility(View.VISIBLE);
                            mHolder.lotteryButton.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
                // Listeners are set on every bind so that a recycled holder opens the draw it now
                // shows.
                mHolder.lotteryButton.setOnClickListener(v -> openDetail(info));
                mHolder.joinedButton.setOnClickListener(v -> openDetail(info));
                mHolder.prizeImage.setOnClickListener(v -> openDetail(info));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(
            R.layout.item_list_lottery_head,
            viewGroup,
            false
        );
        return new LotteryAdapter.ViewHolder(view);
    }

    private void startCountDown() {
        if (timer == null) {
            return;
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Indexed loop, because rows are removed mid-loop; data.size() is read
                        // again on each pass.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).isShowCountDown()) {
                                long countTime = data.get(i).getCountTime();
                                // Rows at 1000 ms or less are left alone. For example, 2500
                                // becomes 1500 and the row stays; on the next tick 1500 becomes
                                // 500, which is at or below 1000, so the row is removed.
                                if (countTime > 1000) {
                                    countTime -= 1000;
                                    data.get(i).setCountTime(countTime);
                                    if (countTime <= 1000) {
                                        // The row leaves data even while scrolling, and
                                        // RecyclerView is told about it on this tick.
                                        data.remove(i);
                                        notifyItemRemoved(i);
                                        // Steps back so that the element which shifted into index
                                        // i is also counted down on this same tick.
                                        i--;
                                    } else if (!activity.isScrolling() && activity.isItemVisible(i)) {
                                        notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        // Runs every 1000 ms. The Timer thread only posts to the UI thread, so data is read and
        // changed on the main thread.
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Appends to the shared list and redraws every row; the countdown task picks up the new rows
     * on its next tick.
     */
    public void addData(List<DrawsBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * A second call does nothing because the field is cleared; the Timer itself stays with the
     * caller.
     */
    public void cancelCountDown() {
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    /**
     * Looks up the item_list_lottery_head views once per holder so that binding does not search
     * the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView xiaoaImage;
        private ImageView awardTitleImage;
        private ImageView awardTipImage;
        private ImageView salesmanImage;
        private ImageView prizeImage;
        private LinearLayout countDownLayout;
        private LinearLayout openTimeLayout;
        private LinearLayout prizeLayout;
        private TextView hourText;
        private TextView minuteText;
        private TextView secondText;
        private TextView openTimeText;
        private TextView priceText;
        private TextView lotteryButton;
        private YxButton joinedButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            xiaoaImage = itemView.findViewById(R.id.iv_xiaoa);
            awardTitleImage = itemView.findViewById(R.id.iv_award_title);
            awardTipImage = itemView.findViewById(R.id.iv_award_tip);
            salesmanImage = itemView.findViewById(R.id.iv_xiaoshou);
            prizeImage = itemView.findViewById(R.id.iv_prize);
            countDownLayout = itemView.findViewById(R.id.ll_count_down);
            openTimeLayout = itemView.findViewById(R.id.ll_time_open_prize);
            prizeLayout = itemView.findViewById(R.id.ll_prize);
            hourText = itemView.findViewById(R.id.tv_hour);
            minuteText = itemView.findViewById(R.id.tv_minute);
            secondText = itemView.findViewById(R.id.tv_second);
            openTimeText = itemView.findViewById(R.id.tv_time_open);
            priceText = itemView.findViewById(R.id.tv_price);
            lotteryButton = itemView.findViewById(R.id.btn_lottery);
            joinedButton = itemView.findViewById(R.id.btn_has_join);
        }
    }

    /**
     * Passes the draw id under the "drawsId" extra to LotteryDetailsActivity.
     */
    private void openDetail(DrawsBean info) {
        Intent intent = new Intent(activity, LotteryDetailsActivity.class);
        intent.putExtra("drawsId", info.getDrawId());
        context.startActivity(intent);
    }

    /**
     * Clears old prize rows first because holders are reused. A single prize shows its name
     * without a rank; with two or more, the first three get a first, second or third prize prefix.
     */
    private void bindPrizes(DrawsBean info, LotteryAdapter.ViewHolder holder) {
        holder.prizeLayout.removeAllViews();
        if (ListUtils.isEmpty(info.getPrizes())) {
            return;
        }
        int prizeSize = info.getPrizes().size();
        // The else branch breaks at index 3, so five prizes give three rows.
        for (int i = 0; i < prizeSize; i++) {
            // Inflated with no parent, so the layout params of the XML root are not applied before
            // addView.
            View prizeView = LayoutInflater.from(context).inflate(R.layout.item_prize_count, null);
            TextView prizeNameText = prizeView.findViewById(R.id.tv_prize_name);
            TextView prizeCountText = prizeView.findViewById(R.id.tv_prize_num);
            if (prizeSize == 1) {
                prizeNameText.setText(info.getPrizes().get(i).getPrizeName());
            } else if (i == 0) {
                prizeNameText.setText("一等奖：" + info.getPrizes().get(i).getPrizeName());
            } else if (i == 1) {
                prizeNameText.setText("二等奖：" + info.getPrizes().get(i).getPrizeName());
            } else if (i == 2) {
                prizeNameText.setText("三等奖：" + info.getPrizes().get(i).getPrizeName());
            } else {
                break;
            }
            // A count below 1, including 0 or negative, is shown as "x1".
            if (info.getPrizes().get(i).getPrizeCount() < 1) {
                prizeCountText.setText("  x1");
            } else {
                prizeCountText.setText("  x" + info.getPrizes().get(i).getPrizeCount());
            }
            holder.prizeLayout.addView(prizeView);
        }
    }

    // 时间戳转效果时间
    public String formatTime(long time) {
        // A new SimpleDateFormat is made per call; it uses the device's default time zone and
        // locale and shows month, day, hour and minute.
        SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdr.format(new Date(time));
    }

    /**
     * Splits seconds into hours, minutes and seconds, then shows one second less. For 3725 that is
     * 1, 2, 5, shown as 01:02:04. For 3660 it is 1, 1, 0, so the second wraps to 59 and the minute
     * drops to 0, shown as 01:00:59. For 3600 both wrap, giving 00:59:59.
     */
    private void bindCountDown(long countDown, LotteryAdapter.ViewHolder holder) {
        int hour = (int) (countDown / 3600);
        int minute = (int) (countDown / 60 % 60);
        int second = (int) (countDown % 60);
        if (second - 1 < 0) {
            if (minute - 1 < 0) {
                second = 59;
                minute = 59;
                hour = hour - 1;
            } else {
                second = 59;
                minute = minute - 1;
            }
        } else {
            second = second - 1;
        }
        // Pads to two digits below 10 only; hours are not capped, so 100 hours show as "100".
        String hourString = hour < 10 ? "0" + hour : hour + "";
        String minuteString = minute < 10 ? "0" + minute : minute + "";
        String secondString = second < 10 ? "0" + second : second + "";
        holder.hourText.setText(hourString);
        holder.minuteText.setText(minuteString);
        holder.secondText.setText(secondString);
    }
}
