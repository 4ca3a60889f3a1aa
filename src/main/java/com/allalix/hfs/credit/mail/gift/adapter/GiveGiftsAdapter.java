/*
 * Renders rows for gifts the user has sent, one BoxInfo per position, showing the receiver, the
 * send time, the first gift and a receive state. bindItem picks one of three states from the
 * expiry time and the receive status: pending, received or expired. For the chosen state it sets
 * visibility, images, text and colors. Every branch sets the visibility of both status images and
 * the status text and its drawable, because recycled holders would otherwise keep the previous
 * row's look.
 */
package com.allalix.hfs.credit.mail.gift.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;

import java.util.List;

public class GiveGiftsAdapter extends BaseRecyclerAdapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this file's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public GiveGiftsAdapter(Context context) {
        super(context);
    }



    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_give, parent, false));
    }

    ;

    public void bindItem(ViewHolder holder, int position) {
        // mDataList is untyped here, so each element is taken to be a BoxInfo.
        BoxInfo boxInfo = (BoxInfo) mDataList.get(position);
        List<BoxInfo.User> receiverList = boxInfo.getReceiver();
        // An empty receiver list clears the name view.
        if (!CollectionUtils.isEmpty(receiverList)) {
            // Only the first receiver is shown. Nickname A with name B gives A(B), an empty
            // nickname puts the placeholder text before (B), and an empty name drops the
            // parentheses.
            BoxInfo.User receiver = receiverList.get(0);
            String nickName = receiver.getNickName();
            String name = receiver.getName();
            nickName = TextUtils.isEmpty(nickName) ? "未设置昵称" : nickName;
            String nameText = nickName + (TextUtils.isEmpty(name) ? "" : "(" + name + ")");
            holder.mNameTv.setText(nameText);
        } else {
            holder.mNameTv.setText("");
        }

        holder.mTimeTv.setText(DateUtils.formatTime(boxInfo.getTime()));
        List<Gift> gifts = boxInfo.getGifts();
        if (!CollectionUtils.isEmpty(gifts)) {
            Gift gift = gifts.get(0);
            // Shows only the first gift: its name, four spaces, then x and the quantity, so a
            // quantity of 3 ends in x3.
            holder.mGiftNameTv.setText(gift.getName() + "    x" + gift.getQuantity());
        } else {
            holder.mGiftNameTv.setText("");
        }
        // Equal times count as expired. The expiry must use the same units as
        // YxServerAPI.getServerTimestamp().
        if (boxInfo.getGiftExpireTime() > YxServerAPI.getServerTimestamp()) {
            // Status 1 is the pending state; any other value on an unexpired box is shown as
            // received.
            if (boxInfo.getReceiveStatus() == 1) {
                holder.mUnReceiveIv.setVisibility(View.VISIBLE);
                holder.mReceiveStatusIv.setVisibility(View.GONE);
                // Zeros remove any drawable left on the status text by a recycled received row.
                holder.mReceiveStatusTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                holder.mReceiveStatusTv.setText("他还没领取礼物，快去通知他~");
                // true is passed for pending rows and selects the highlight colors.
                applyTextColor(true, holder);
            } else { //已接收
                holder.mUnReceiveIv.setVisibility(View.GONE);
                holder.mReceiveStatusIv.setVisibility(View.VISIBLE);
                holder.mReceiveStatusIv.setImageResource(R.drawable.gift_icon_zsjlreceived);
                holder.mReceiveStatusTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_icon_sdlwreceivedxin,0,0,0);
                holder.mReceiveStatusTv.setText("他已经收到了，感谢你的慷慨呦~");
                applyTextColor(false, holder);
            }
        } else { //已过期
            // Expiry takes precedence over receive status, so an expired box shows the expired
            // image even if it was received.
            holder.mUnReceiveIv.setVisibility(View.GONE);
            holder.mReceiveStatusIv.setVisibility(View.VISIBLE);
            holder.mReceiveStatusIv.setImageResource(R.drawable.gift_icon_zsjlexpired);
            holder.mReceiveStatusTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.mReceiveStatusTv.setText("已过期，下次记得早点通知他~");
            applyTextColor(false, holder);
        }
    }

    /**
     * Only the three info texts change color, and the status text keeps its layout color. true
     * sets name and time to r11 and the gift name to r01; false sets all three to c07.
     */
    private void applyTextColor(boolean isReceived, ViewHolder holder) {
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
     * The fields are package-private so the separate ViewHolder_ViewBinding class can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTv)
        TextView mNameTv;
        @BindView(R.id.timeTv)
        TextView mTimeTv;
        @BindView(R.id.giftNameTv)
        TextView mGiftNameTv;
        @BindView(R.id.unReceiveIv)
        ImageView mUnReceiveIv;
        @BindView(R.id.receiveStatusTv)
        TextView mReceiveStatusTv;
        @BindView(R.id.receiveStatusIv)
        ImageView mReceiveStatusIv;

        ViewHolder(View itemView) {
            super(itemView);
            // Binds against itemView, which must contain all six ids, or construction throws.
            ButterKnife.bind(this, itemView);
        }
    }
}
