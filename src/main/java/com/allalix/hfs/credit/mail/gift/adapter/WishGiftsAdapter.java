/*
 * Lists wish requests (BoxInfo items) in which a sender asks the current user for a gift. Each row
 * shows the sender's display name, the time and a sentence built from the wish content, the first
 * receiver's name and the first gift's name. An unanswered wish shows give and ignore buttons.
 * Give calls presenter.giveGift, then marks the item as answered and redraws the row. Ignore calls
 * model.ignoreWish and removes the row when the server answers true. The BoxInfo objects in
 * dataList are changed in place, so a later rebind reads the new state.
 */
package com.allalix.hfs.credit.mail.gift.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import com.allalix.hfs.credit.mail.gift.base.contract.GiftReceiveService;
import com.allalix.hfs.credit.mail.gift.mvp.wish.WishGiftPresenter;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;

import java.util.List;

public class WishGiftsAdapter extends BaseRecyclerAdapter<BoxInfo,WishGiftsAdapter.ViewHolder>{

    /**
     * Supplies the context, progress display, disposable tracking and the giveGift request used by
     * the row buttons.
     */
    WishGiftPresenter presenter;

    /**
     * Used only for the ignoreWish request.
     */
    GiftReceiveService model;

    public WishGiftsAdapter(WishGiftPresenter presenter, GiftReceiveService model) {
        // The context comes from the presenter, so the presenter must be non-null and already hold
        // a context when the adapter is built.
        super(presenter.getContext());
        this.presenter = presenter;
        this.model = model;
    }

    @Override
    public WishGiftsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WishGiftsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift_wish, parent, false));
    }

    @Override
    public void onBindViewHolder(WishGiftsAdapter.ViewHolder viewHolder, int position) {
        BoxInfo info = dataList.get(position);
        BoxInfo.User sender = info.getSender();
        String senderNickName = sender.getNickName();
        String senderName = sender.getName();
        // Example: nickname empty and name "Li" gives "未设置昵称(Li)"; nickname "Amy" and empty name
        // gives "Amy", with no brackets.
        if(TextUtils.isEmpty(senderNickName)){
            senderNickName = "未设置昵称";
        }
        if(!TextUtils.isEmpty(senderName)){
            senderName = "("+senderName+")";
        }else {
            senderName = "";
        }
        String name = senderNickName + senderName;
        viewHolder.mNameTv.setText(name);
        viewHolder.mTimeTv.setText(DateUtils.formatTime(info.getTime()));
        List<BoxInfo.User> receivers = info.getReceiver();
        List<Gift> gifts = info.getGifts();
        // Requires at least one receiver and one gift, because get(0) throws on an empty list; any
        // further receivers or gifts are not shown.
        String wishText = info.getContent()+"，"+ receivers.get(0).getName()+
                "同学，拜托你送我一张"+gifts.get(0).getName()+"~";
        viewHolder.mWishContentTv.setText(wishText);
        // Holders are recycled, so both branches set the visibility of all three controls and the
        // text colors, and a row never keeps the look of a previously bound item.
        if(!info.isHasReceipt()){
            viewHolder.mGiveBtn.setVisibility(View.VISIBLE);
            viewHolder.mIgnoreBtn.setVisibility(View.VISIBLE);
            viewHolder.mGiveStatusIv.setVisibility(View.GONE);
            setTextColors(true, viewHolder);
            // The lambda captures this row's info and holder, so the click acts on the item that
            // was bound here.
            viewHolder.mGiveBtn.setOnClickListener(v -> {
                MobclickAgent.onEvent(context, "other_tzzx_lwzx_xyqq_Bqzs");
                presenter.addDisposable(presenter.giveGift(info).subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String result) {
                        // Changing info in place makes the rebind take the answered branch, which
                        // hides the buttons and shows the given icon.
                        info.setHasReceipt(true);
                        // The position is read when the response arrives, because the row may have
                        // moved while the request was pending.
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }));
            });
            viewHolder.mIgnoreBtn.setOnClickListener(v -> {
                MobclickAgent.onEvent(context, "other_tzzx_lwzx_xyqq_Bhlqq");
                // Progress is shown before the request; doFinally dismisses it on success and on
                // error alike.
                presenter.showProgress();
                presenter.addDisposable(model.ignoreWish(info.getId())
                        .doFinally(presenter::dismissProgress)
                        .subscribeWith(new YxSubscriber<Boolean>() {
                    @Override
                    public void onValue(Boolean success) {
                        // A false result leaves the row as it is.
                        if (success) {
                            removeItem(viewHolder.getAdapterPosition());
                        }
                    }
                }));
            });
        }else {
            viewHolder.mGiveBtn.setVisibility(View.GONE);
            viewHolder.mIgnoreBtn.setVisibility(View.GONE);
            viewHolder.mGiveStatusIv.setVisibility(View.VISIBLE);
            viewHolder.mGiveStatusIv.setImageResource(R.drawable.gift_icon_xyqqgiven);
            setTextColors(false,viewHolder);
        }
    }

    /**
     * When light is true the three texts use color r11, otherwise c07; answered wishes are drawn
     * with c07.
     */
    private void setTextColors(boolean light, WishGiftsAdapter.ViewHolder viewHolder) {
        if(light){
            viewHolder.mNameTv.setTextColor(context.getResources().getColor(R.color.r11));
            viewHolder.mTimeTv.setTextColor(context.getResources().getColor(R.color.r11));
            viewHolder.mWishContentTv.setTextColor(context.getResources().getColor(R.color.r11));
        }else {
            viewHolder.mNameTv.setTextColor(context.getResources().getColor(R.color.c07));
            viewHolder.mTimeTv.setTextColor(context.getResources().getColor(R.color.c07));
            viewHolder.mWishContentTv.setTextColor(context.getResources().getColor(R.color.c07));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.giveBtn)
        Button mGiveBtn;
        @BindView(R.id.ignoreBtn)
        Button mIgnoreBtn;
        @BindView(R.id.giveStatusIv)
        ImageView mGiveStatusIv;
        @BindView(R.id.nameTv)
        TextView mNameTv;
        @BindView(R.id.timeTv)
        TextView mTimeTv;
        @BindView(R.id.wishContentTv)
        TextView mWishContentTv;

        /**
         * ButterKnife.bind fills the annotated fields from itemView, so the fields are usable as
         * soon as the constructor returns.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
