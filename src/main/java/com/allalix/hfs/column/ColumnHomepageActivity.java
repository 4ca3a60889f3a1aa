/*
 * Shows one column's homepage: a header with name, avatar, subscriber count and description, a
 * subscribe toggle, and the column's article list. onCreate binds the views, reads the column id
 * from the launching intent, builds the detail and subscribe presenters and wires the listeners.
 * Loading starts in onResume, and results come back through showColumnDetail, showNoData,
 * showEmptyArticles and onSubscribeChanged. The flags hasLoadedData, isRefreshing and
 * isSubscribing are shared between the listeners and these callbacks, and they decide whether a
 * result replaces the adapter's list. Scrolling the page blends the title bar's background and
 * text colours and swaps the back icon.
 */
package com.allalix.hfs.column;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.column.adapter.ColumnDetailAdapter;
import com.allalix.hfs.column.presenter.ColumnContract;
import com.allalix.hfs.column.presenter.ColumnDetailPresenter;
import com.allalix.hfs.column.presenter.ColumnSubscribePresenter;
import com.allalix.hfs.score.FeedDetailActivity;
import com.allalix.hfs.score.enums.FeedPageType;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.column.entity.ColumnDetail;

public class ColumnHomepageActivity extends BaseActivity implements
        ColumnContract.ColumnDetailView, ColumnContract.ColumnSubscribeView, ColumnDetailAdapter.OnFeedClickListener {

    /**
     * Read in onCreate; a launcher that omits this key leaves columnId null, and that null is
     * passed to both presenters.
     */
    public static final String EXTRA_COLUMN_ID = "columnId";
    public static final String EXTRA_COLUMN_NAME = "columnName";

    public ColumnDetailPresenter detailPresenter;
    public ColumnSubscribePresenter subscribePresenter;
    public ColumnDetailAdapter adapter;

    public String columnId;
    public ColumnDetail columnDetail;

    /**
     * The scroll offset divided by titleScrollRange. It is not clamped here, so it goes past 1
     * once the page scrolls beyond that range; updateBackIcon and evaluateColor read it.
     */
    public float scrollFraction = 0f;
    /**
     * Pixel distance over which the title bar blends, set in initView from 44dp.
     */
    public float titleScrollRange;
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * While false, the next result goes through the first-load branch of bindArticleList, which
     * fills the adapter whenever the list is non-empty. After that, only a refresh replaces the
     * rows.
     */
    public boolean hasLoadedData = false;
    /**
     * Set by the refresh listener so that the next result replaces the list; cleared again on
     * resume.
     */
    public boolean isRefreshing = false;
    /**
     * Separates the first onResume, which only loads, from later returns to the screen, which also
     * call setReachedEnd(true) before loading.
     */
    public boolean isFirstResume = true;
    /**
     * Direction of the last subscribe tap, true to subscribe and false to unsubscribe;
     * onSubscribeChanged reads it to pick its toast.
     */
    public boolean isSubscribing = false;

    public RelativeLayout mRlTitle;
    public ImageView mIvTitle;
    public TextView mTvTitle;

    public NestedScrollView mSlLayout;
    public RelativeLayout mRlHeaderContainer;
    public ImageView mIvPic;
    public TextView mTvColumnName;
    public TextView mTvSubscribeCount;
    public TextView mTvSubscribe;
    public TextView mTvColumnIntroduction;
    public TextView mTvColumnContent;

    public SmartRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRvList;
    public LinearLayout mLlSubscribe;
    public ImageView mIvSubscribeIcon;
    public RelativeLayout mRlHeaderContent;

    /**
     * Order matters: views must be bound before initView touches them, and columnId must be set
     * before any listener can send it. No data is requested here; the first load happens in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_homepage);
        bindViews(this, getWindow().getDecorView());
        readColumnIdFromIntent();
        initPresenters();
        initView();
    }

    /**
     * Looks up each view by id under the given root and stores it on the activity;
     * findRequiredViewAsType throws, naming the field, if an id is missing or has another type.
     */
    @UiThread
    public void bindViews(ColumnHomepageActivity activity, View view) {
        activity.mRlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
        activity.mIvTitle = Utils.findRequiredViewAsType(view, R.id.iv_title, "field 'mIvTitle'", ImageView.class);
        activity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        activity.mSlLayout = Utils.findRequiredViewAsType(view, R.id.sl_layout, "field 'mSlLayout'", NestedScrollView.class);
        activity.mRlHeaderContainer = Utils.findRequiredViewAsType(view, R.id.rl_header_container, "field 'mRlHeaderContainer'", RelativeLayout.class);
        activity.mRlHeaderContent = Utils.findRequiredViewAsType(view, R.id.rl_header_content, "field 'mRlHeaderContent'", RelativeLayout.class);
        activity.mIvPic = Utils.findRequiredViewAsType(view, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
        activity.mTvColumnName = Utils.findRequiredViewAsType(view, R.id.tv_column_name, "field 'mTvColumnName'", TextView.class);
        activity.mTvSubscribeCount = Utils.findRequiredViewAsType(view, R.id.tv_subscribe_count, "field 'mTvSubscribeCount'", TextView.class);
        activity.mTvSubscribe = Utils.findRequiredViewAsType(view, R.id.tv_subscribe, "field 'mTvSubscribe'", TextView.class);
        activity.mTvColumnIntroduction = Utils.findRequiredViewAsType(view, R.id.tv_column_introduction, "field 'mTvColumnIntroduction'", TextView.class);
        activity.mTvColumnContent = Utils.findRequiredViewAsType(view, R.id.tv_column_content, "field 'mTvColumnContent'", TextView.class);
        activity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
        activity.mRvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        activity.mLlSubscribe = Utils.findRequiredViewAsType(view, R.id.ll_subscribe, "field 'mLlSubscribe'", LinearLayout.class);
        activity.mIvSubscribeIcon = Utils.findRequiredViewAsType(view, R.id.iv_subscribe_icon, "field 'mIvSubscribeIcon'", ImageView.class);
    }

    private void readColumnIdFromIntent() {
        columnId = getIntent().getStringExtra(EXTRA_COLUMN_ID);
    }

    public final void initPresenters() {
        detailPresenter = new ColumnDetailPresenter(this);
        subscribePresenter = new ColumnSubscribePresenter(this);
    }

    private void initView() {
        // Scrolling this many pixels brings scrollFraction to 1, which fully blends the title bar.
        titleScrollRange = com.allalix.utils.CommonUtils.dp2px(44.0F);
        mIvTitle.setOnClickListener(v -> finish());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(linearLayoutManager);
        adapter = new ColumnDetailAdapter(this);
        mRvList.setAdapter(adapter);
        adapter.setOnFeedClickListener(this);

        // The pull gesture does not reach the refresh listener installed in setupRefreshAndScroll
        // while refresh stays disabled.
        mSwipeRefreshLayout.setEnableRefresh(false);
        setupRefreshAndScroll();

        // Status 1 counts as subscribed, so a tap unsubscribes. Any other status, or a detail that
        // is not loaded yet, makes the tap subscribe.
        mTvSubscribe.setOnClickListener(v -> {
            if (columnDetail != null && columnDetail.getSubscribeStatus() == 1) {
                isSubscribing = false;
            } else {
                isSubscribing = true;
            }
            subscribePresenter.setSubscribed(columnId, isSubscribing);
        });
    }

    /**
     * Installs two listeners. The refresh listener resets paging and reloads offset 0 with size
     * 10, and the scroll listener drives the title bar colours and the back icon.
     */
    public final void setupRefreshAndScroll() {
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefreshing = true;
            detailPresenter.setReachedEnd(false);
            detailPresenter.loadColumnDetail(columnId, 0, 10);
        });

        // Resolved once here and captured by the scroll lambda below.
        int startColor = getResources().getColor(R.color.c24);
        int endColor = getResources().getColor(R.color.c01);
        int startTextColor = getResources().getColor(R.color.c24);
        int endTextColor = getResources().getColor(R.color.c12);

        // The title bar fades in over the first 44dp of scrolling
        mSlLayout.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            mTvTitle.setVisibility(View.VISIBLE);
            // Example: with titleScrollRange at 132px, scrollY 66 gives 0.5, a half blend, and
            // switches the icon. scrollY 264 gives 2, which evaluateColor clamps to the end
            // colours.
            scrollFraction = scrollY / titleScrollRange;
            mRlTitle.setBackgroundColor(evaluateColor(startColor, endColor, scrollFraction));
            mTvTitle.setTextColor(evaluateColor(startTextColor, endTextColor, scrollFraction));
            updateBackIcon();
        });
    }

    /**
     * Clamps the fraction to the range 0..1, because scrollFraction is unbounded. ArgbEvaluator
     * then blends each channel, alpha included, so 0.5 returns the per-channel midpoint.
     */
    private int evaluateColor(int startColor, int endColor, float fraction) {
        if (fraction <= 0) {
            return startColor;
        } else if (fraction >= 1) {
            return endColor;
        }
        return (Integer) argbEvaluator.evaluate(fraction, startColor, endColor);
    }

    /**
     * Below half the blend selector_back_white is shown; from half onward selector_back is shown.
     */
    public final void updateBackIcon() {
        if (scrollFraction < 0.5f) {
            mIvTitle.setImageResource(R.drawable.selector_back_white);
        } else {
            mIvTitle.setImageResource(R.drawable.selector_back);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a reload on return cannot reach the refresh branch of bindArticleList.
        isRefreshing = false;
        // Both branches request the same first page. Only later resumes call setReachedEnd(true)
        // on the presenter first.
        if (isFirstResume) {
            loadDetail();
            isFirstResume = false;
        } else {
            detailPresenter.setReachedEnd(true);
            loadDetail();
        }
    }

    /**
     * Offset 0 and size 10, the same arguments used by refresh and after a subscription change.
     */
    private void loadDetail() {
        detailPresenter.loadColumnDetail(columnId, 0, 10);
    }

    /**
     * A null detail is still stored, so a later subscribe tap treats the column as not subscribed.
     * Nothing is rebound in that case, and finishLoadMore is skipped.
     */
    @Override
    public void showColumnDetail(ColumnDetail detail) {
        this.columnDetail = detail;
        if (columnDetail == null) return;
        bindColumnInfo();
        bindArticleList();
        mSwipeRefreshLayout.finishLoadMore();
    }

    public final void bindColumnInfo() {
        if (columnDetail == null) return;
        mTvTitle.setText(columnDetail.getName());
        mTvColumnName.setText(columnDetail.getName());
        // A negative count is shown as 0 before formatting.
        mTvSubscribeCount.setText("已订阅 " + CommonUtils.formatCount(columnDetail.getSubscribeCount() >= 0 ? columnDetail.getSubscribeCount() : 0) + " 人");
        mTvColumnIntroduction.setText("简介：" + columnDetail.getDescription());

        com.allalix.utils.GlideUtil.loadImage(this, columnDetail.getAvatar(), R.drawable.bitmap_student, mIvPic);

        // Status 2: not subscribed yet
        if (columnDetail.getSubscribeStatus() == 2) {
            mIvSubscribeIcon.setVisibility(View.VISIBLE);
            mLlSubscribe.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_c01_corners_16dp));
            mTvSubscribe.setTextColor(ContextCompat.getColor(this, R.color.c12));
            mTvSubscribe.setText("订阅");
        } else {
            // Every status other than 2, including 1, gets the subscribed style.
            mIvSubscribeIcon.setVisibility(View.GONE);
            mLlSubscribe.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_column_subscribe));
            mTvSubscribe.setTextColor(ContextCompat.getColor(this, R.color.c12));
            mTvSubscribe.setText("已订阅");
        }
    }

    /**
     * On the first result, an empty list shows the end toast and disables load-more, and a
     * non-empty list fills the adapter; either way hasLoadedData becomes true. On later results,
     * an empty list again goes to showNoData, and a non-empty one replaces the rows only while
     * isRefreshing is true. Otherwise the new rows are dropped and the list stays as it was.
     */
    public final void bindArticleList() {
        if (columnDetail == null) return;
        if (!hasLoadedData) {
            if (ListUtils.isEmpty(columnDetail.getArticleList())) {
                showNoData();
            } else {
                adapter.setData(columnDetail.getArticleList());
            }
            hasLoadedData = true;
        } else {
            boolean isEmptyData = ListUtils.isEmpty(columnDetail.getArticleList());
            if (isEmptyData) {
                showNoData();
            } else if (isRefreshing) {
                adapter.setData(columnDetail.getArticleList());
            }
        }
    }

    /**
     * Also reached from bindArticleList for an empty list. No code in this class turns load-more
     * back on.
     */
    @Override
    public void showNoData() {
        ToastUtils.showShortText(this, "已经到底了");
        mSwipeRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * Same toast and load-more lock as showNoData, plus a reset of the first-load state.
     */
    @Override
    public void showEmptyArticles() {
        // Reset so the next non-empty result goes through the first-load branch again.
        hasLoadedData = false;
        ToastUtils.showShortText(this, "已经到底了");
        mSwipeRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * The toast follows the direction recorded at tap time, not the isSubscribed argument. The
     * reload then rebinds the header from the fresh detail result.
     */
    @Override
    public void onSubscribeChanged(boolean isSubscribed) {
        if (isSubscribing) {
            ToastUtils.showShortText(this, "订阅成功");
        } else {
            ToastUtils.showShortText(this, "取消订阅");
        }
        detailPresenter.loadColumnDetail(columnId, 0, 10);
    }

    @Override
    public void onFeedClick(ColumnDetail.ArticleListBean article) {
        openArticle(article);
    }

    /**
     * Logs the analytics event, then opens the detail page with the article's url, feed id and
     * this page's type code. Article type 3 also gets a video time of "0".
     */
    public final void openArticle(ColumnDetail.ArticleListBean article) {
        UmengEvent.onEvent(this, "feed_zt_syl");
        Intent intent = new Intent(this, FeedDetailActivity.class);
        intent.putExtra("url", article.getDetailUrl());
        intent.putExtra("feed_id", article.getFeedId());
        intent.putExtra("type", FeedPageType.PAGE_LMZY.getCode());
        if (article.getArticleType() == 3) {
            intent.putExtra("feedVideoTime", "0");
        }
        startActivity(intent);
    }
}
