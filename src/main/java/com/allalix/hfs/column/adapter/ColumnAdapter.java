/*
 * Lists columns as rows showing avatar, name and description, with an optional subscribe button
 * whose look follows each column's subscription status. Taps on the button go to an
 * OnSubscribeClickListener set by the caller, and taps elsewhere on the row open
 * ColumnHomepageActivity for that column. Rows are inflated from item_column and their views are
 * bound with ButterKnife in ViewHolder.
 */
package com.allalix.hfs.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.column.ColumnHomepageActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.column.entity.ColumnDetail;

import java.util.List;

public class ColumnAdapter extends BaseRecyclerAdapter<ColumnDetail, RecyclerView.ViewHolder> {
    public Context context;
    /**
     * When false, the subscribe area is hidden and rows get no subscribe click handler.
     */
    public boolean showSubscribe;
    /**
     * May be null; button taps do nothing until a listener is set.
     */
    public OnSubscribeClickListener subscribeListener;

    public ColumnAdapter(Context context, boolean showSubscribe) {
        super(context);
        this.context = context;
        this.showSubscribe = showSubscribe;
    }

    @Override
    public void setData(List<ColumnDetail> columns) {
        super.setData(columns);
    }

    /**
     * Casts every holder to ViewHolder, which is the only type onCreateViewHolder creates.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ColumnDetail column = getItem(position);
        ViewHolder mViewHolder = (ViewHolder) holder;
        mViewHolder.mTvColumnName.setText(column.getName());
        GlideUtil.loadImage(context, column.getAvatar(), R.drawable.bitmap_student, mViewHolder.mIvPic);
        mViewHolder.mTvColumnIntroduction.setText("简介：" + column.getDescription());

        if (showSubscribe) {
            mViewHolder.mLlSubscribe.setVisibility(View.VISIBLE);
            // Status 2: not subscribed yet
            if (column.getSubscribeStatus() == 2) {
                mViewHolder.mIvSubscribeIcon.setVisibility(View.VISIBLE);
                mViewHolder.mLlSubscribe.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_r28_corners_3dp));
                mViewHolder.mTvSubscribe.setTextColor(ContextCompat.getColor(context, R.color.r25));
                mViewHolder.mTvSubscribe.setText("订阅");
            } else {
                // Status 1, and any value other than 2, gets the subscribed style.
                mViewHolder.mIvSubscribeIcon.setVisibility(View.GONE);
                mViewHolder.mLlSubscribe.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_c03_corners_3dp));
                mViewHolder.mTvSubscribe.setTextColor(ContextCompat.getColor(context, R.color.c25));
                mViewHolder.mTvSubscribe.setText("已订阅");
            }
            // Captures column and position at bind time. The flag is true whenever the status is
            // not 1, the same rule the activity uses to decide that a tap should subscribe.
            mViewHolder.mLlSubscribe.setOnClickListener(v -> {
                if (subscribeListener != null) {
                    boolean isSubscribed = column.getSubscribeStatus() != 1;
                    subscribeListener.onSubscribeClick(column.getId(), position, isSubscribed);
                }
            });
        } else {
            mViewHolder.mLlSubscribe.setVisibility(View.GONE);
        }

        mViewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ColumnHomepageActivity.class);
            // The literal key equals ColumnHomepageActivity.EXTRA_COLUMN_ID, which the activity
            // reads in onCreate.
            intent.putExtra("columnId", column.getId());
            context.startActivity(intent);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column, parent, false);
        return new ViewHolder(view);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.subscribeListener = listener;
    }

    /**
     * Gets the column id, the adapter position captured at bind time, and the flag computed from
     * the subscription status.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(String columnId, int position, boolean isSubscribed);
    }

    /**
     * The fields are package-private so that ColumnAdapter$ViewHolder_ViewBinding, in the same
     * package, can assign and clear them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView mIvPic;
        @BindView(R.id.tv_column_name)
        TextView mTvColumnName;
        @BindView(R.id.iv_subscribe_icon)
        ImageView mIvSubscribeIcon;
        @BindView(R.id.tv_subscribe)
        TextView mTvSubscribe;
        @BindView(R.id.ll_subscribe)
        LinearLayout mLlSubscribe;
        @BindView(R.id.tv_column_introduction)
        TextView mTvColumnIntroduction;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CsjViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout csjContainer;

        public CsjViewHolder(@NonNull View view) {
            super(view);
            csjContainer = (RelativeLayout) view.findViewById(R.id.rlCsjContainer);
        }
    }
}
