/*
 * Binds each system mail to a row showing its date and text. When the mail carries gifts, the row
 * also shows a reward area with either a claim button or a status label, plus the reward's
 * validity period. Tapping a row whose mail has a refund URL opens that URL in a web view. Tapping
 * the claim button runs the presenter's receiveGift with the view's loading indicator and
 * disposable tracking. On success the view shows the gifts, the item is marked claimed in place,
 * and its row is rebound so it shows the claimed label.
 */
package com.allalix.user.noticecenter.system;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.h5.WebViewActivity;
import butterknife.internal.Utils;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.R;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.mails.entity.BoxInfo;

public class SystemMailAdapter extends BaseRecyclerAdapter<BoxInfo, SystemMailAdapter.ViewHolder> {

    public SystemMailContract.View view;
    public SystemMailContract.Presenter presenter;

    /**
     * The view supplies the context for the base adapter and also the loading, disposable and
     * gift-dialog hooks used when claiming.
     */
    public SystemMailAdapter(SystemMailContract.View view, SystemMailContract.Presenter presenter) {
        super(view.getViewContext());
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_mail,
                viewGroup,
                false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BoxInfo boxInfo = dataList.get(i);
        viewHolder.mailTime.setText(DateUtils.formatDay(boxInfo.getTime()));
        viewHolder.mailContent.setText(boxInfo.getContent());
        // The position is read at click time, not captured at bind, so the item opened matches the
        // row's current place in the list.
        viewHolder.itemView.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            BoxInfo clickedInfo = getItem(position);
            if (context != null && clickedInfo != null && clickedInfo.getRefundInfo() != null
                    && !TextUtils.isEmpty(clickedInfo.getRefundInfo().getUrl())) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The process status is appended with "&", so the stored URL is expected to
                // already carry a query string: a URL ending "?id=5" with status 3 opens
                // "?id=5&processStatus=3".
                intent.putExtra("url", clickedInfo
                        .getRefundInfo().getUrl() + "&processStatus=" + clickedInfo
                        .getRefundInfo().getProcessStatus());
                context.startActivity(intent);
            }
        });

        // Rows are recycled, so every branch below sets the visibility of both the label and the
        // button to clear state left by the previous item.
        if (ListUtils.isEmpty(boxInfo.getGifts())) {
            viewHolder.rewardLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rewardLayout.setVisibility(View.VISIBLE);
            // Expiry is compared with the server timestamp from YxServerAPI, not the device clock.
            if (boxInfo.getGiftExpireTime() > YxServerAPI.getServerTimestamp()) {
                // Only receive status 1 offers the claim button; any other value before expiry
                // shows the claimed label.
                if (boxInfo.getReceiveStatus() == 1) {
                    viewHolder.rewardText.setVisibility(View.GONE);
                    viewHolder.receiveButton.setVisibility(View.VISIBLE);
                    viewHolder.receiveButton.setOnClickListener(v -> {
                        // The loading indicator is dismissed after the stream terminates, whether
                        // the claim succeeds or fails.
                        view.showLoading();
                        view.addDisposable(presenter.receiveGift(boxInfo.getId())
                                .doAfterTerminate(view::dismissLoading)
                                .subscribeWith(new YxSubscriber<Boolean>() {
                                    @Override
                                    public void onValue(Boolean result) {
                                        // A false result means the presenter has already shown the
                                        // server's message, so nothing changes here.
                                        if (result) {
                                            view.showReceivedGifts(boxInfo.getGifts());
                                            // Setting status 2 in place and rebinding the row
                                            // swaps the button for the claimed label without
                                            // reloading the list.
                                            boxInfo.setReceiveStatus(2);
                                            notifyItemChanged(viewHolder.getAdapterPosition());
                                        }
                                    }
                                }));
                    });
                } else {
                    viewHolder.rewardText.setVisibility(View.VISIBLE);
                    viewHolder.rewardText.setText("已领取");
                    viewHolder.receiveButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rewardText.setVisibility(View.VISIBLE);
                viewHolder.rewardText.setText("已过期");
                viewHolder.receiveButton.setVisibility(View.GONE);
            }

            // The period runs from the mail's time to the gift expiry, not from now, so it does
            // not shrink as time passes. Three days apart shows "3天"; when the day count is 0 or
            // less, the hour count is shown instead, such as "5小时".
            int days = DateUtils
                    .getDaysBetween(boxInfo.getTime(), boxInfo.getGiftExpireTime());
            String time;
            if (days > 0) {
                time = days + "天";
            } else {
                time = DateUtils
                        .getHoursBetween(boxInfo.getTime(), boxInfo.getGiftExpireTime()) + "小时";
            }
            viewHolder.rewardExpiry.setText("奖励有效期" + time);

        }

    }

    /**
     * Holds the row's views, looked up once per inflated row and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mailTime;
        public TextView mailContent;
        public TextView rewardExpiry;
        public Button receiveButton;
        public TextView rewardText;
        public LinearLayout rewardLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(this, itemView);
        }

        @UiThread
        public void bindViews(ViewHolder holder, View itemView) {
            holder.mailTime = Utils.findRequiredViewAsType(itemView, R.id.mailTimeTv, "field 'mMailTimeTv'", TextView.class);
            holder.mailContent = Utils.findRequiredViewAsType(itemView, R.id.mailContentTv, "field 'mMailContentTv'", TextView.class);
            holder.rewardExpiry = Utils.findRequiredViewAsType(itemView, R.id.rewardExpiryTv, "field 'mRewardExpiryTv'", TextView.class);
            holder.receiveButton = Utils.findRequiredViewAsType(itemView, R.id.receiveBtn, "field 'mReceiveBtn'", Button.class);
            holder.rewardText = Utils.findRequiredViewAsType(itemView, R.id.rewardTv, "field 'mRewardTv'", TextView.class);
            holder.rewardLayout = Utils.findRequiredViewAsType(itemView, R.id.rewardLayout, "field 'mRewardLayout'", LinearLayout.class);
        }
    }
}
