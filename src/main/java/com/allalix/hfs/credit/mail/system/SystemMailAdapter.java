/*
 * Renders system mails, each with a time, a content text and an optional reward section. The
 * reward section appears only when the mail carries gifts. If the gift expiry time is not after
 * the server time, the mail is shown as expired. Otherwise receive status 1 shows a claim button,
 * and any other status shows the claimed text. A successful claim asks the view to show the gifts,
 * sets status 2 and redraws the row. The expiry label counts from the mail time to the expiry
 * time, in days or else in hours.
 */
package com.allalix.hfs.credit.mail.system;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mail.system.SystemMailContract.SystemMailPresenter;
import com.allalix.hfs.credit.mail.system.SystemMailContract.SystemMailView;
import com.allalix.networkmodule.subscriber.YxSubscriber;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.NetworkTimeUtils;
import com.allalix.yxrequest.mails.entity.BoxInfo;

public class SystemMailAdapter extends BaseRecyclerAdapter<BoxInfo,SystemMailAdapter.ViewHolder> {

    /**
     * Supplies the context, progress display, disposable tracking and the gift dialog used after a
     * claim.
     */
    SystemMailView view;

    SystemMailPresenter presenter;

    public SystemMailAdapter(SystemMailView view, SystemMailPresenter presenter) {
        super(view.getContext());
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_mail, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        BoxInfo info = data.get(position);
        viewHolder.mMailTimeTv.setText(DateUtils.formatTime(info.getTime()));
        viewHolder.mMailContentTv.setText(info.getContent());
        if(CollectionUtils.isEmpty(info.getGifts())){
            viewHolder.mRewardLayout.setVisibility(View.GONE);
        }else {
            viewHolder.mRewardLayout.setVisibility(View.VISIBLE);
            // The expiry is compared with NetworkTimeUtils.getServerTime, not the device clock. An
            // expiry equal to the server time counts as expired.
            if(info.getGiftExpireTime()>NetworkTimeUtils.getServerTime()){
                // Only status 1 offers the claim button; every other value falls to the claimed
                // text.
                if(info.getReceiveStatus() == 1){
                    //领取
                    viewHolder.mRewardTv.setVisibility(View.GONE);
                    viewHolder.mReceiveBtn.setVisibility(View.VISIBLE);
                    // The listener is set only in this branch; in the other branches the button is
                    // GONE, so a listener left from a recycled row cannot be clicked.
                    viewHolder.mReceiveBtn.setOnClickListener(v -> {
                        view.showProgress();
                        view.addDisposable(presenter.receiveGift(info.getId())
                                .b(view::dismissProgress)
                                .e(new YxSubscriber<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    view.showGifts(info.getGifts());
                                    // Status 2 makes the rebind take the claimed branch, which
                                    // hides the button.
                                    info.setReceiveStatus(2);
                                    // The position is read when the response arrives, since rows
                                    // may shift during the request.
                                    notifyItemChanged(viewHolder.getAdapterPosition());
                                }
                            }
                        }));
                    });
                }else {
                    //已领取
                    viewHolder.mRewardTv.setVisibility(View.VISIBLE);
                    viewHolder.mRewardTv.setText("已领取");
                    viewHolder.mReceiveBtn.setVisibility(View.GONE);
                }
            }else {
                //已过期
                viewHolder.mRewardTv.setVisibility(View.VISIBLE);
                viewHolder.mRewardTv.setText("已过期");
                viewHolder.mReceiveBtn.setVisibility(View.GONE);
            }
            String expire ;
            // Example: 3 days gives "奖励有效期3天". If days is 0, the hours are used instead, so 5
            // hours gives "奖励有效期5小时". The span starts at the mail time, not the current time, so
            // the label does not count down.
            int days = DateUtils.getDaysBetween(info.getTime(), info.getGiftExpireTime());
            if(days<=0){
                int hours = DateUtils.getHoursBetween(info.getTime(), info.getGiftExpireTime());
                expire = hours +"小时";
            }else {
                expire = days + "天";
            }

            viewHolder.mRewardExpiryTv.setText("奖励有效期"+ expire);
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.mailTimeTv)
        TextView mMailTimeTv;
        @BindView(R.id.mailContentTv)
        TextView mMailContentTv;
        @BindView(R.id.rewardExpiryTv)
        TextView mRewardExpiryTv;
        @BindView(R.id.receiveBtn)
        Button mReceiveBtn;
        @BindView(R.id.rewardTv)
        TextView mRewardTv;
        @BindView(R.id.rewardLayout)
        LinearLayout mRewardLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView before the holder is used by
            // onBindViewHolder.
            ButterKnife.bind(this,itemView);
        }
    }


}
