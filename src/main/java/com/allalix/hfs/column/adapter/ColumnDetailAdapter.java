/*
 * Shows a column's article list in a RecyclerView and tracks which articles were opened through
 * this adapter. setData stores the list and logs a page view. onBindViewHolder fills each row's
 * cover, title, type badges and read count, and colors the title by whether its feed id is in
 * readFeedIds. A row click, when a listener is set, logs events, hands the article to
 * OnFeedClickListener, then marks it read through onFeedDetailsRequested, which redraws that row.
 */
package com.allalix.hfs.column.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.score.FeedStatistics;
import com.allalix.hfs.score.OnJumpToFeedDetailsListener;
import com.allalix.hfs.score.enums.FeedPageType;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.glide.GlideCustomCircleTransform;
import com.allalix.yxrequest.column.entity.ColumnDetail;
import com.allalix.yxrequest.column.entity.ColumnDetail.ArticleListBean;
import com.allalix.yxrequest.feed.entity.Feed;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetailAdapter extends BaseRecyclerAdapter<ArticleListBean, ColumnDetailAdapter.ViewHolder>
        implements OnJumpToFeedDetailsListener {


    public Context context;
    public OnFeedClickListener feedClickListener;
    /**
     * Same list given to setData; onBindViewHolder reads rows from it by position, so it must be
     * set before any bind.
     */
    public List<ArticleListBean> articles;
    /**
     * Feed ids opened during this adapter's lifetime, without duplicates; setData does not clear
     * it, so read titles stay marked after new data arrives.
     */
    public List<String> readFeedIds = new ArrayList<>();


    public ColumnDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Feeds of other types are ignored. The first request for an id adds it and redraws only the
     * row at the position stored on the bean, so setItemPosition must have run first; a repeated
     * id changes nothing.
     */
    @Override
    public void onFeedDetailsRequested(Feed feed) {
        if (feed instanceof ColumnDetail.ArticleListBean) {
            ColumnDetail.ArticleListBean articleListBean = (ColumnDetail.ArticleListBean) feed;

            String feedId = articleListBean.getFeedId();
            if (!readFeedIds.contains(feedId)) {
                readFeedIds.add(feedId);
                notifyItemChanged(articleListBean.getItemPosition());
            }
        }
    }


    @Override
    public void setData(List<ArticleListBean> articles) {
        super.setData(articles);
        this.articles = articles;
        FeedStatistics.getInstance().recordPageView(FeedPageType.PAGE_LMZY);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ArticleListBean bean = articles.get(position);
        // Runs on every bind, so a row scrolled back into view is recorded again.
        FeedStatistics.getInstance().recordFeedClick(FeedPageType.PAGE_LMZY, bean,bean.getFeedType());
        // Covers are center-cropped, then passed through GlideCustomCircleTransform, and cached on
        // disk in both original and transformed forms, with the default video background shown
        // while loading.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg_score_video_default)
                .transforms(new CenterCrop()
                        , new GlideCustomCircleTransform(context, 5.0F, 15))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // An empty cover starts no load, so the ImageView is cleared to the placeholder instead of
        // keeping an earlier bind's image.
        if (!TextUtils.isEmpty(bean.getCover())) {
            GlideUtil.loadImage(context, bean.getCover(),
                    holder.mIvCover, options);
        } else {
            Glide.with(context).clear(holder.mIvCover);
            holder.mIvCover.setImageResource(R.drawable.bg_score_video_default);
        }
        holder.mTitle.setText(bean.getTitle());

        // Type 1 hides both badges; types 2 and 3 show them with their own icons. Any other type
        // sets nothing, so the row keeps whatever badges the recycled holder last had.
        if (bean.getArticleType() == 1) {
            holder.mIvFeedIcon.setVisibility(View.GONE);
            holder.mIvFeedType.setVisibility(View.GONE);
        } else if (bean.getArticleType() == 2) {
            holder.mIvFeedIcon.setVisibility(View.VISIBLE);
            holder.mIvFeedType.setVisibility(View.VISIBLE);
            holder.mIvFeedIcon.setImageResource(R.drawable.lmzy_icon_yp);
            holder.mIvFeedType.setImageResource(R.drawable.home_img_yp);
        } else if (bean.getArticleType() == 3) {
            holder.mIvFeedIcon.setVisibility(View.VISIBLE);
            holder.mIvFeedType.setVisibility(View.VISIBLE);
            holder.mIvFeedIcon.setImageResource(R.drawable.lmzy_icon_sp);
            holder.mIvFeedType.setImageResource(R.drawable.lmzy_tab_sp);
        }

        // The count is shown through CommonUtils.formatCount, with the voice icon for type 2 and
        // the read icon for every other type placed left of the text.
        holder.mFeedTypeAliasTv.setText(CommonUtils.formatCount(bean.getReadCount()));
        Drawable drawable = ContextCompat.getDrawable(context, bean.getArticleType() == 2 ? R.drawable.home_icon_voice : R.drawable.home_icon_read);
        holder.mFeedTypeAliasTv.setGravity(Gravity.CENTER_VERTICAL);
        holder.mFeedTypeAliasTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Set on every bind so a recycled holder never keeps the previous article's title color.
        holder.setTitleRead(context,readFeedIds.contains(bean.getFeedId()));
        // Without a listener a click does nothing, including not marking the row read. The
        // bind-time position is saved on the bean just before onFeedDetailsRequested, which uses
        // it to redraw this row.
        holder.itemView.setOnClickListener((v) -> {
            if (feedClickListener != null) {
                UmengEvent.onEvent(context, "feed_zt_syl");
                FeedStatistics.getInstance().recordFeedView(FeedPageType.PAGE_LMZY, bean, bean.getFeedType());
                feedClickListener.onFeedClick(bean);
                bean.setItemPosition(position);
                onFeedDetailsRequested(bean);
            }
        });
        holder.setJumpListener(this);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_content, parent, false);

        return new ViewHolder(view);
    }

    public void setOnFeedClickListener(OnFeedClickListener listener) {
        this.feedClickListener = listener;
    }

    /**
     * Receives the clicked article; set through setOnFeedClickListener and may stay null.
     */
    public interface OnFeedClickListener {
        void onFeedClick(ArticleListBean articleListBean);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public OnJumpToFeedDetailsListener jumpListener;
        @BindView(R.id.iv_cover)
        ImageView mIvCover;
        @BindView(R.id.iv_feed_type)
        ImageView mIvFeedType;
        @BindView(R.id.iv_feed_icon)
        ImageView mIvFeedIcon;
        @BindView(R.id.rl_cover)
        RelativeLayout mRlCover;
        @BindView(R.id.feed_type_alias_tv)
        TextView mFeedTypeAliasTv;
        @BindView(R.id.linearLayout)
        RelativeLayout mLinearLayout;
        @BindView(R.id.title)
        TextView mTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through ColumnDetailAdapter$ViewHolder_ViewBinding, so
            // they are non-null once the constructor returns.
            ButterKnife.bind(this, itemView);
        }

        public void setJumpListener(OnJumpToFeedDetailsListener jumpListener) {
            this.jumpListener = jumpListener;
        }

        public void setTitleRead(Context context,boolean isRead) {
            if(isRead){
                mTitle.setTextColor(ContextCompat.getColor(context,R.color.c07));
            }else {
                mTitle.setTextColor(ContextCompat.getColor(context,R.color.c12));
            }
        }
    }
}
