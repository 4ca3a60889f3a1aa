/*
 * Shows a grid of share platforms, one cell per SHARE_MEDIA value, each with an icon and a label.
 * The base adapter holds the data list and context. onCreateViewHolder inflates one cell layout,
 * and onBindViewHolder reads the item at the position and maps QQ, QZONE, WEIXIN and WEIXIN_CIRCLE
 * to their drawable and string resources.
 */
package com.allalix.hfs.utils.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;

public class ShareAdapter extends BaseRecyclerAdapter<SHARE_MEDIA, ShareAdapter.ViewHolder> {

    public ShareAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SHARE_MEDIA regularItem = dataList.get(position);
        int iconRes = 0;
        int textRes = 0;
        // Each case sets the icon id and the label id together, so a cell's icon always matches
        // its label.
        switch (regularItem) {
            case QQ:
                iconRes = R.drawable.bottom_share_qq;
                textRes = R.string.share_text_qq;
                break;
            case QZONE:
                iconRes = R.drawable.bottom_share_qzone;
                textRes = R.string.share_text_qzone;
                break;
            case WEIXIN:
                iconRes = R.drawable.bottom_share_weixin;
                textRes = R.string.share_text_weixin;
                break;
            case WEIXIN_CIRCLE:
                iconRes = R.drawable.bottom_share_weixin_circle;
                textRes = R.string.share_text_weixin_circle;
                break;
        }
        holder.icon.setImageResource(iconRes);
        holder.text.setText(textRes);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_share, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the icon and label views once per cell, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_share);
            text = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

}
