/*
 * Lists gifts the user has received, with a header row at position 0 and the BoxInfo rows after
 * it, so the data index is always the adapter position minus one. Unexpired, pending rows get a
 * receive button that calls giftService.receiveGift. While the call runs, the fragment shows a
 * loading state and receives the request's disposable through addDisposable. On a true result the
 * box is marked received, its row is redrawn and a success screen opens. Expired and received rows
 * show a status image instead of the button.
 */
package com.allalix.hfs.credit.mail.gift.adapter;

import android.content.Intent;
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
import com.allalix.hfs.credit.give.entity.SuccessBean;
import com.allalix.hfs.credit.give.view.GiveGiftSuccessActivity;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftListView;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftReceiveService;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;

import java.util.List;

public class ReceiveGiftsAdapter extends BaseRecyclerAdapter<BoxInfo, RecyclerView.ViewHolder> {
    /**
     * Position 0 always gets the header type and every other position the item type, as
     * getItemViewType decides.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    GiftListView fragment;
    GiftReceiveService giftService;

    public ReceiveGiftsAdapter(GiftListView fragment, GiftReceiveService giftService) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.giftService = giftService;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_receive_head, parent, false));
        } else {
            return new ListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_receive, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more than the data size to make room for the header, so an empty list still shows
        // the header: 0 items gives a count of 1.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row needs no binding; only item rows are filled.
        if (getItemViewType(position) == TYPE_ITEM) {
            ListHolder listHolder = (ListHolder) holder;
            // Shifts by one for the header, so adapter position 3 reads mDataList index 2.
            BoxInfo boxInfo = mDataList.get(position - 1);
            BoxInfo.User sender = boxInfo.getSender();
            String nickName = sender.getNickName();
            String name = sender.getName();
            nickName = TextUtils.isEmpty(nickName) ? "未设置昵称" : nickName;

            // Same rule as formatUserName: the nickname, or the placeholder when it is empty,
            // followed by the name in parentheses when one is present.
            String nameText = nickName + (TextUtils.isEmpty(name) ? "" : "(" + name + ")");
            listHolder.mNameTv.setText(nameText);

            listHolder.mTimeTv.setText(DateUtils.formatTime(boxInfo.getTime()));
            List<Gift> gifts = boxInfo.getGifts();
            if (!CollectionUtils.isEmpty(gifts)) {
                Gift gift = gifts.get(0);
                listHolder.mGiftNameTv.setText(gift.getName() + "    x" + gift.getQuantity());
            } else {
                listHolder.mGiftNameTv.setText("");
            }
            // An expiry strictly later than the server time means unexpired, and an equal time
            // counts as expired. Expiry takes precedence over receive status.
            if(boxInfo.getGiftExpireTime() > YxServerAPI.getServerTimestamp()){
                if (boxInfo.getReceiveStatus() == 1) { //待接收
                    listHolder.mReceiveBtn.setVisibility(View.VISIBLE);
                    listHolder.mReceiveStatusIv.setVisibility(View.GONE);
                    // Each bind sets a new listener, replacing the one left from the holder's
                    // previous row; the new one captures this row's boxInfo and holder.
                    listHolder.mReceiveBtn.setOnClickListener(v -> {
                        MobclickAgent.onEvent(mContext, "other_tzzx_lwzx_sdlw_Bdjlq");
                        fragment.showLoading();
                        // doFinally hides the loading state when the call succeeds, fails or is
                        // disposed.
                        fragment.addDisposable(giftService.receiveGift(boxInfo.getId()).doFinally(() -> fragment.hideLoading())
                                .subscribeWith(new YxSubscriber<Boolean>() {
                                    @Override
                                    public void onValue(Boolean received) {
                                        // A false result leaves the row unchanged, with the button
                                        // still visible.
                                        if (received) {
                                            // Status 2 is set locally so that the rebind takes the
                                            // received branch, since it is not 1.
                                            boxInfo.setReceiveStatus(2);
                                            // getAdapterPosition is read when the callback runs,
                                            // so the holder's current position is refreshed even
                                            // if items have moved since the click.
                                            notifyItemChanged(listHolder.getAdapterPosition());
                                            openSuccessPage(boxInfo);
                                        }
                                    }
                                }));
                    });
                    // true gives pending rows the highlight colors.
                    applyTextColor(true, listHolder);
                } else { //已接收
                    applyTextColor(false, listHolder);
                    listHolder.mReceiveBtn.setVisibility(View.GONE);
                    listHolder.mReceiveStatusIv.setVisibility(View.VISIBLE);
                    listHolder.mReceiveStatusIv.setImageResource(R.drawable.gift_icon_sdlwreceived);
                }
            }else{ //已过期
                applyTextColor(false, listHolder);
                listHolder.mReceiveBtn.setVisibility(View.GONE);
                listHolder.mReceiveStatusIv.setVisibility(View.VISIBLE);
                listHolder.mReceiveStatusIv.setImageResource(R.drawable.gift_icon_sdlwexpired);
            }
        }
    }


    /**
     * Builds a SuccessBean from the first gift and passes it to GiveGiftSuccessActivity under the
     * key success_key; when there are no gifts, nothing opens. It also reads the first receiver
     * and the gift's virtual good code, so both must be present.
     */
    private void openSuccessPage(BoxInfo boxInfo) {
        List<Gift> gifts = boxInfo.getGifts();
        if (!CollectionUtils.isEmpty(gifts)) {
            Gift gift = gifts.get(0);
            SuccessBean bean = new SuccessBean();
            bean.setTitle("领取成功！");
            bean.setPicture(gift.getPicture());
            bean.setFrom(1);
            bean.setVcodeName(gift.getName());
            bean.setSenderName(formatUserName(boxInfo.getSender()));
            bean.setCode(gift.getVirtualGoodCode().getCode());
            bean.setContent(boxInfo.getContent());
            bean.setReceiverName(formatUserName(boxInfo.getReceiver().get(0)));

            Intent intent = new Intent(mContext, GiveGiftSuccessActivity.class);
            intent.putExtra("success_key", bean);
            mContext.startActivity(intent);
        }
    }

    /**
     * Nickname A with name B gives A(B); an empty nickname with an empty name gives just the
     * placeholder.
     */
    private String formatUserName(BoxInfo.User user) {
        String nickName = user.getNickName();
        String name = user.getName();
        nickName = TextUtils.isEmpty(nickName) ? "未设置昵称" : nickName;

        return nickName + (TextUtils.isEmpty(name) ? "" : "(" + name + ")");
    }

    /**
     * Only name, time and gift name change color: true selects r11, r11 and r01, while false
     * selects c07 for all three.
     */
    private void applyTextColor(boolean isReceived, ListHolder holder) {
        if (isReceived) {
            holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.r11));
            holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.r11));
            holder.mGiftNameTv.setTextColor(mContext.getResources().getColor(R.color.r01));

        } else {
            holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.c07));
            holder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.c07));
            holder.mGiftNameTv.setTextColor(mContext.getResources().getColor(R.color.c07));
        }
    }

    /**
     * Holder for the item_gift_receive_head row. It has no bound fields, and onBindViewHolder
     * skips it.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTv)
        TextView mNameTv;
        @BindView(R.id.timeTv)
        TextView mTimeTv;
        @BindView(R.id.giftNameTv)
        TextView mGiftNameTv;
        /**
         * Visible only for unexpired pending boxes; every other state hides it.
         */
        @BindView(R.id.receiveBtn)
        Button mReceiveBtn;
        @BindView(R.id.receiveStatusIv)
        ImageView mReceiveStatusIv;

        ListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
