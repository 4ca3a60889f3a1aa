/*
 * Shows a paged list of lottery draws, with a prize-winner marquee and a title bar that fades in
 * as the list scrolls. onCreate finds the views, then setupRefresh creates the LotteryPresenter
 * and requests basic info and the first page. Results come back through the
 * LotteryListContract.View methods showBasicInfo and showDraws. The isFirstPage flag, set by
 * refresh and load-more, decides whether showDraws rebuilds the adapter or appends to it. The
 * summed scroll offset in scrollY drives interpolateColor, which blends title colors and also
 * toggles the back icon, the title and the marquees.
 */
package com.allalix.lottery.activity;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.umburypoint.CjConstants;
import com.allalix.lottery.R;
import com.allalix.lottery.adapter.LotteryAdapter;
import com.allalix.lottery.contract.LotteryListContract;
import com.allalix.lottery.presenter.LotteryPresenter;
import com.allalix.lottery.view.ScrollTextView;
import com.allalix.page.YxPage1;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.lottery.entity.DrawBasicInfo;
import com.allalix.yxrequest.lottery.entity.DrawsList;

import java.util.Timer;

@Route(path = "/lottery/activity/LotteryListActivity")
public class LotteryListActivity extends BaseActivity implements LotteryListContract.View {
    private RecyclerView recyclerView;
    private ImageView backButton;
    private YxPage1 emptyView;
    private ConstraintLayout titleLayout;
    private LinearLayout topMarqueeLayout;
    private LinearLayout marqueeLayout;
    private ScrollTextView topMarquee;
    private ScrollTextView prizeMarquee;
    private TextView mineLottery;
    private TextView titleText;
    SmartRefreshLayout refreshLayout;

    private LinearLayoutManager layoutManager;

    private LotteryPresenter presenter;
    private LotteryAdapter adapter;
    /**
     * Created in initViews and handed to each LotteryAdapter built for a first page; cancelled and
     * nulled in onDestroy.
     */
    private Timer timer;
    //滚动距离
    int scrollY;
    private RecyclerView.OnScrollListener scrollListener;


    /**
     * Blends the start and end colors below, which stay 0 until initViews loads them from
     * resources.
     */
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    protected int bgStartColor = 0;
    protected int textStartColor = 0;
    protected int bgEndColor = 0;
    protected int textEndColor = 0;

    /**
     * Scroll distance in pixels over which the title bar goes from start to end color, since
     * fraction = scrollY / scrollThreshold.
     */
    float scrollThreshold = CommonUtils.dpToPx(40);
    /**
     * True only after showBasicInfo received a non-empty winner list; every marquee visibility
     * change checks it.
     */
    private boolean hasPrizes;
    /**
     * True for the initial load and for pull-to-refresh, false after a load-more request;
     * showDraws reads it to replace or append.
     */
    private boolean isFirstPage = true;

    /**
     * The presenter is created before the listener is set because both refresh callbacks call it.
     */
    private void setupRefresh() {
        presenter = new LotteryPresenter(this, this);
        presenter.loadBasicInfo();
        presenter.loadDraws(null); //加载首页数据

        refreshLayout.setNoMoreData(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //以最后一条的drawId加载下一页
                if (adapter != null && adapter.getItemCount() > 0) {
                    DrawsList.DrawsBean bean = adapter.getData().get(adapter.getItemCount() - 1);
                    if (bean != null) {
                        // Cleared before the request so that showDraws appends the returned page
                        // instead of rebuilding the list.
                        isFirstPage = false;
                        presenter.loadDraws(bean.getDrawId());
                    } else {
                        // A null last item gives no cursor, so this load-more ends without a
                        // request and further loading stays enabled.
                        refreshLayout.setNoMoreData(false);
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // With no adapter or no rows there is nothing to page from, so the spinner is
                    // only stopped.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Setting the flag makes showDraws build a new adapter from the fresh first page.
                isFirstPage = true;
                presenter.loadDraws(null);
            }
        });
    }

    private void initViews() {
        timer = new Timer();
        titleLayout = findViewById(R.id.title);
        recyclerView = findViewById(R.id.rv_lottery);
        emptyView = findViewById(R.id.view_empty);
        backButton = findViewById(R.id.back);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        topMarquee = findViewById(R.id.tv_prize_marquee_top);
        prizeMarquee = findViewById(R.id.tv_prize_marquee);
        topMarqueeLayout = findViewById(R.id.ll_marquee_top);
        marqueeLayout = findViewById(R.id.ll_prize_marquee);
        mineLottery = findViewById(R.id.tv_mine_lottery);
        titleText = findViewById(R.id.tv_title);

        bgStartColor = ContextCompat.getColor(this, R.color.transparent);
        textStartColor = ContextCompat.getColor(this, R.color.c01);
        textEndColor = ContextCompat.getColor(this, R.color.c12);
        bgEndColor = ContextCompat.getColor(this, R.color.c01);

        backButton.setOnClickListener(v -> {
            finish();
        });
        mineLottery.setOnClickListener(v -> {
            Intent intent = new Intent(this, MyLotteryActivity.class);
            startActivity(intent);
        });
    }

    /**
     * True while the list is being dragged or is settling; false before the views exist.
     */
    public boolean isScrolling() {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_list);
        CjConstants.clearShown();
        initViews();
        setupRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (adapter != null) {
            adapter.cancelCountDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When there are no winners, nothing changes.
        if (hasPrizes) {
            if (topMarqueeLayout.getVisibility() == View.VISIBLE) {
                topMarquee.setVisibility(View.VISIBLE);
            } else {
                // Visibility is checked now, but the hide is posted 200 ms later on the view's
                // queue.
                topMarquee.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topMarquee.setVisibility(View.GONE);
                    }
                }, 200);
            }

            if (marqueeLayout.getVisibility() == View.VISIBLE) {
                prizeMarquee.setVisibility(View.VISIBLE);
            } else {
                prizeMarquee.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prizeMarquee.setVisibility(View.GONE);
                    }
                }, 200);
            }
        }


    }

    /**
     * True when index lies in the inclusive range of the first to the last visible position; false
     * until the first page creates layoutManager.
     */
    public boolean isItemVisible(int index) {
        if (recyclerView == null) {
            return false;
        }
        if (layoutManager == null) {
            return false;
        }
        return index >= layoutManager.findFirstVisibleItemPosition()
                && index <= layoutManager.findLastVisibleItemPosition();
    }


    /**
     * Chooses one of three bands. At fraction 0 or below it returns startColor, shows the white
     * back icon and the top marquee, and hides the title. At 1 or above it returns endColor and
     * shows the gray icon, the title and the lower marquee. In between it returns a blend. The
     * scroll listener calls it twice per event, once for the background and once for the text
     * color, so these view changes run twice.
     */
    protected int interpolateColor(int startColor, int endColor, float fraction) {
        if (fraction <= 0f) {
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_icon_back_default_white));
            if (hasPrizes) {
                topMarqueeLayout.setVisibility(View.VISIBLE);
            }
            titleText.setVisibility(View.GONE);
            return startColor;
        } else if (fraction >= 1f) {
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_icon_back_default_gray));
            titleText.setVisibility(View.VISIBLE);
            if (hasPrizes) {
                topMarqueeLayout.setVisibility(View.INVISIBLE);
                marqueeLayout.setVisibility(View.VISIBLE);
                prizeMarquee.invalidate();
            }
            return endColor;
        } else {//在0和1之间，渐变
            titleText.setVisibility(View.GONE);
            if (hasPrizes) {
                topMarqueeLayout.setVisibility(View.INVISIBLE);
                marqueeLayout.setVisibility(View.INVISIBLE);
            }
            // ArgbEvaluator.evaluate returns an Object; the cast unboxes it to the packed ARGB
            // int, e.g. fraction 0.5 gives the halfway color.
            return (Integer) argbEvaluator.evaluate(fraction, startColor, endColor);
        }
    }


    @Override
    public void showBasicInfo(DrawBasicInfo t) {
        // A null info object or an empty winner list clears hasPrizes and leaves the marquee views
        // as they were.
        if (t == null || ListUtils.isEmpty(t.getDrawUsers())) {
            hasPrizes = false;
        } else {
            hasPrizes = true;
            topMarqueeLayout.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (DrawBasicInfo.DrawUsersBean user : t.getDrawUsers()) {
                // Each winner becomes "name(prize)" plus two spaces, so two winners give
                // "name1(prize1)  name2(prize2)  ".
                builder.append(user.getName() + "(" + user.getPrize() + ")" + "  ");
            }
            // Both marquees get the same text, so whichever one is visible shows the same list.
            prizeMarquee.setText(builder.toString());
            topMarquee.setText(builder.toString());
        }
    }

    @Override
    public void showDraws(DrawsList t) {
        // Called for every result, load-more pages included, so a pending refresh spinner always
        // stops here.
        refreshLayout.finishRefresh();
        // The empty view is shown only for an empty first page; an empty later page goes on to the
        // append branch.
        if (isFirstPage && (t == null || ListUtils.isEmpty(t.getDraws()))) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (isFirstPage) {
            // Each first page gets a new adapter, which drops the old rows, and shares the
            // activity's Timer.
            adapter = new LotteryAdapter(this, t.getDraws(), timer);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setAdapter(adapter);
            // The old listener is removed first; otherwise each refresh would add one more
            // listener, and each would add dy to scrollY.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Running sum of dy, which is negative when scrolling up, so scrolling back to
                    // the top brings scrollY toward 0.
                    scrollY += dy;
                    // Example: if scrollThreshold were 120 px, scrollY 60 gives 0.5 (a half blend)
                    // and scrollY 150 gives 1.25, which is clamped to the end color.
                    float fraction = scrollY / scrollThreshold;
                    titleLayout.setBackgroundColor(interpolateColor(bgStartColor, bgEndColor, fraction));
                    mineLottery.setTextColor(interpolateColor(textStartColor, textEndColor, fraction));
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            if (adapter != null) {
                // The load-more spinner is finished only when an adapter exists to take the new
                // rows.
                refreshLayout.finishLoadMore();
                adapter.addData(t.getDraws());
            }
        }
    }
}
