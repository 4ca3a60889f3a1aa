/*
 * Home-page fragment that shows a member greeting, an ad-mixed feed list, or a bind-student panel.
 * onCreateView inflates the layout once, then binds views, creates AdPresenter and FeedPresenter
 * with itself as their view, and wires pull-refresh and the RecyclerView. refreshData runs after
 * the activity is created, on each pull-down refresh and after returning from the bind screen. If
 * no student is bound it only shows the bind panel; otherwise it loads member info, ads of type
 * 101 and the first 15 feeds. The presenters report back through onAdsLoaded, onFeedsLoaded,
 * onMoreFeedsLoaded and onLoadComplete. A scroll listener blends the title bar colours by distance
 * scrolled, and time spent visible is logged.
 */
package com.allalix.hfs4p.homepage;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.BindStudentPresenter;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.bindstudent.BindStudentActivity;
import com.allalix.hfs.score.delegate.BannerDelegate;
import com.allalix.hfs.score.delegate.ContentDelegate;
import com.allalix.hfs.score.delegate.FudaoDelegate;
import com.allalix.hfs.score.delegate.FunctionDelegate;
import com.allalix.hfs.score.delegate.LiveDelegate;
import com.allalix.hfs.score.enums.FeedCustomType;
import com.allalix.hfs.score.presenter.FeedContract;
import com.allalix.hfs.score.presenter.FeedPresenter;
import com.allalix.hfs.utils.EventStatistics;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.homepage.delegate.FeatureDelegate;
import com.allalix.hfs4p.mine.membercenter.MemberCenterActivity;
import com.allalix.log.EventLogger;
import com.allalix.ui.dialog.builder.AlertDialogBuilder;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ImageLoader;
import com.allalix.utils.MoneyFormatter;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.feed.entity.Feed;

import java.util.List;

public class ScoreFragment extends BaseFragment implements AdContract.View, FeedContract.View {
    /**
     * bindStudent sends this code, and onActivityResult reloads data when it comes back.
     */
    private static final int REQUEST_CODE_BIND = 10000;

    @BindView(R.id.member_icon_iv)
    ImageView mMemberIconIv;
    @BindView(R.id.member_iv)
    ImageView mMemberIv;
    @BindView(R.id.member_text_tv)
    TextView mMemberTextTv;
    @BindView(R.id.feedRecycler)
    RecyclerView mFeedRecycler;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mRefreshLy;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.bottom_tip)
    TextView mBottomTip;
    @BindView(R.id.rl_score_bind_student)
    RelativeLayout mRlScoreBindStudent;
    /**
     * Kept between onCreateView calls, so the layout is inflated only once while binding and
     * presenters are redone each time.
     */
    private View rootView;
    private AdPresenter adPresenter;
    private FeedAdapter feedAdapter;
    private FeedContract.Presenter scorePresenter;
    /**
     * Set in onVisible and read in onInvisible to measure time spent on screen.
     */
    private long resumeTime;


    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Scrolled distance divided by the 135dp blend length; it starts at 0 and is not clamped, so
     * it may pass 1.
     */
    private float scrollFraction=0.0f;
    /**
     * Running sum of dy in pixels since the current listener was attached, not a position read
     * from the layout manager.
     */
    private float scrollOffset;
    /**
     * Kept so a later initFeedList can remove the old listener instead of stacking a second one.
     */
    private RecyclerView.OnScrollListener scrollListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_score, container, false);
        }
        ButterKnife.bind(this, rootView);
        // initRefresh's callbacks read feedAdapter only when they fire, so wiring them before
        // initFeedList creates the adapter is fine.
        initPresenters();

        return rootView;
    }


    private void initPresenters() {

        adPresenter = new AdPresenter(this);
        scorePresenter = new FeedPresenter(this);

        initRefresh();
        initFeedList();
    }

    void initFeedList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecycler.setLayoutManager(linearLayoutManager);
        feedAdapter = new FeedAdapter(getActivity(), adPresenter);
        feedAdapter.setBottomTip(mBottomTip);
        // Delegates are registered before setAdapter so every feed type can be drawn on the first
        // bind.
        registerFeedTypes();
        mFeedRecycler.setAdapter(feedAdapter);

        // title bar and member text colours follow the scrolled distance
        final int blendFrom = getResources().getColor(R.color.transparent);
        final int blendTo = getResources().getColor(R.color.c01);
        final int textBlendFrom = getResources().getColor(R.color.c01);
        final int textBlendTo = getResources().getColor(R.color.y07);
        // Blend length in pixels. If this returns 405, scrolling 202px gives a fraction of about
        // 0.499 (white icons), and 203px gives about 0.501 (yellow icons).
        final float alphaBlendEnd = MoneyFormatter.dp2px(135.0F);
        if (scrollListener != null) {
            mFeedRecycler.removeOnScrollListener(scrollListener);
        }
        // The new listener starts counting from zero, matching a list that starts at the top.
        scrollOffset = 0;
        scrollFraction = 0.0f;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScoreFragment.this.scrollOffset += dy;
                // Values outside 0..1 are clamped by blendColor, not here.
                scrollFraction = scrollOffset / alphaBlendEnd;
                mTitleLayout.setBackgroundColor(blendColor(blendFrom, blendTo, scrollFraction));
                mMemberTextTv.setTextColor(blendColor(textBlendFrom, textBlendTo, scrollFraction));
                updateMessageIcon(true);
                // The icon switches at halfway through the blend, the same threshold
                // updateMessageIcon uses.
                mMemberTextTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, scrollFraction < 0.5f ? R.drawable.icon_more_white : R.drawable.icon_more_yellow, 0);
            }
        };
        mFeedRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * Only acts when hosted by MainActivity. false picks the message1 selector (used when no
     * student is bound); true picks the plain or the score-notice selector by whether
     * scrollFraction is under 0.5.
     */
    public void updateMessageIcon(boolean isDark) {
        if (getActivity() instanceof MainActivity) {
            if (isDark) {
                if(scrollFraction<0.5f) {
                    ((MainActivity) getActivity()).setMessageIcon(R.drawable.nav_button_message_selector);
                } else {
                    ((MainActivity) getActivity()).setMessageIcon(R.drawable.nav_button_score_message_notice_selector);
                }

            } else {
                ((MainActivity) getActivity()).setMessageIcon(R.drawable.nav_button_message1_selector);
            }
        }
    }

    void registerFeedTypes() {
        feedAdapter.register(FeedCustomType.BANNER, new BannerDelegate());
        feedAdapter.register(FeedCustomType.FEATURE, new FeatureDelegate());
        feedAdapter.register(FeedCustomType.FEED_FUDAO, new FudaoDelegate());
        feedAdapter.register(FeedCustomType.FEED_LIVE, new LiveDelegate());
        feedAdapter.register(FeedCustomType.FEED_CONTENT, new ContentDelegate());
        feedAdapter.register(FeedCustomType.FEED_FUNCTION, new FunctionDelegate());
    }

    /**
     * Clamps the fraction: at 0 or below it returns the start colour, at 1 or above the end
     * colour, and between them ArgbEvaluator mixes each channel; for example 1.7 returns to.
     */
    private int blendColor(int color, int to, float newFraction) {
        int newColor;
        if (newFraction <= 0) {
            newColor = color;
        } else if (newFraction >= 1) {
            newColor = to;
        } else {
            newColor = (int) argbEvaluator.evaluate(newFraction, color, to);
        }

        return newColor;
    }

    void initRefresh() {
        // a asks the presenter for the next 15 feeds when the adapter holds a cursor; otherwise it
        // sends no request and calls M(false) and o() on the layout. b refreshes MainActivity's
        // messages, then runs refreshData.
        mRefreshLy.a(new com.scwang.smartrefresh.layout.f.e() {
            @Override
            public void a(@NonNull com.scwang.smartrefresh.layout.a.i refreshlayout) {
                String cursor = feedAdapter.getCursor();
                if (!TextUtils.isEmpty(cursor)) {
                    scorePresenter.loadMoreFeeds(feedAdapter.getLoadMoreKey(), cursor, 15);
                } else {
                    refreshlayout.M(false);
                    refreshlayout.o();
                }

            }

            @Override
            public void b(@NonNull com.scwang.smartrefresh.layout.a.i refreshlayout) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshMessage();
                }
                refreshData();
            }
        });

        mRefreshLy.a(new com.scwang.smartrefresh.layout.f.g() {
            @Override
            public void a(@NonNull com.scwang.smartrefresh.layout.a.i refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                super.a(refreshLayout, oldState, newState);
                // The title is hidden (alpha 0) while the new state is any header state other than
                // None, and shown (alpha 1) for every other state.
                if (!(newState == RefreshState.None) && newState.isHeader) {
                    setTitleAlpha(0f);
                } else {
                    setTitleAlpha(1f);
                }
            }
        });
    }

    /**
     * MainActivity's title and this fragment's title layout always get the same alpha.
     */
    void setTitleAlpha(float alpha) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitleAlpha(alpha);
        }
        mTitleLayout.setAlpha(alpha);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, once the host activity exists for the MainActivity checks.
        refreshData();
    }

    public void refreshData() {
        // When no student is bound nothing is requested; only the bind panel and the light message
        // icon are shown.
        if (!HFSApplicationLike.isBindStudent()) {
            mRlScoreBindStudent.setVisibility(View.VISIBLE);
            updateMessageIcon(false);
        } else {
            mRlScoreBindStudent.setVisibility(View.GONE);
            updateMessageIcon(true);
            updateMemberInfo();
            loadAds();
            // An empty cursor asks for the first page, 15 items, matching PAGE_COUNT.
            scorePresenter.loadFeeds("", 15);
        }

    }

    void updateMemberInfo() {
        if (BindStudentPresenter.isMember()) {
            mMemberTextTv.setText("会员" + BindStudentPresenter.getStudentName() + "的家长，你好");
            mMemberIconIv.setImageResource(R.drawable.vip_icon_huiyuan);
        } else {
            mMemberTextTv.setText(BindStudentPresenter.getStudentName() + "，开通会员享特权");
            mMemberIconIv.setImageResource(R.drawable.vip_icon_feihuiyuan);
        }
        // bitmap_student is passed as the placeholder for the avatar image.
        ImageLoader.loadImage(getActivity(), BindStudentPresenter.getStudentAvatar(), R.drawable.bitmap_student, mMemberIv);
    }

    @OnClick({R.id.member_ll})
    public void startMemberCenter() {
        // Both analytics events are logged before the member center opens.
        MobclickAgent.onEvent(getActivity(), "kf_sy_Bhy1");
        EventStatistics.logEvent(getActivity(), "hy017");
        startActivity(new Intent(getActivity(), MemberCenterActivity.class));
    }

    @OnClick({R.id.iv_bind_student})
    public void bindStudent() {
        // onActivityResult reloads for this request code whatever the result code is.
        startActivityForResult(new Intent(getActivity(), BindStudentActivity.class), REQUEST_CODE_BIND);
    }

    @OnClick({R.id.tv_how_bind_student})
    public void showHowBindStudentDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_text, null);
        builder
                .setTitle(R.string.bind_student_description_title)
                .setContentView(customView)
                .setPositiveButton(R.string.i_know, null);
        TextView message = customView.findViewById(R.id.message);
        message.setText(R.string.bind_student_description);
        message.setGravity(Gravity.LEFT);
        // Scrolling movement lets a long description scroll inside the dialog's text view.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }


    private void loadAds() {
        // Cached ads are shown at once, and the fresh request's results replace them through
        // onAdsLoaded.
        List<AdData> ads = BindStudentPresenter.getCachedAds(101);
        adPresenter.requestAds(101);
        feedAdapter.setAds(ads);
    }

    @Override
    public void onAdsLoaded(List<AdData> ads, int type) {
        // Ads of other types are ignored, so only type 101 reaches the feed.
        if (type == 101) {
            feedAdapter.setAds(ads);
        }
    }

    /**
     * Page size; it matches the literal 15 passed to loadFeeds and loadMoreFeeds.
     */
    private static final int PAGE_COUNT = 15;

    @Override
    public void onFeedsLoaded(List<Feed> feeds) {
        // An empty or short first page, such as 12 of 15, calls a(false) on the layout; a full
        // page of 15 does not.
        if (CollectionUtils.isEmpty(feeds) || feeds.size() < PAGE_COUNT) {
            mRefreshLy.a(false);
        }

        feedAdapter.setFeeds(feeds);
    }

    @Override
    public void onMoreFeedsLoaded(List<Feed> feeds) {
        // An empty next page shows a toast and calls a(false); a non-empty one is appended to the
        // current feeds.
        if (CollectionUtils.isEmpty(feeds)) {
            ToastUtils.show(getContext(), "没有更多了");
            mRefreshLy.a(false);
        } else {
            feedAdapter.addFeeds(feeds);
        }
    }

    @Override
    public void onLoadComplete(boolean success) {
        // Success calls g() and a(true) on the layout; failure calls only h().
        if (success) {
            mRefreshLy.g();
            mRefreshLy.a(true);
        } else {
            mRefreshLy.h();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Logs the milliseconds between the last onVisible and this call.
        EventLogger.logDuration("sy_home_self_stay", System.currentTimeMillis() - resumeTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the bind screen reloads, since the bound state may have changed.
        if (requestCode == REQUEST_CODE_BIND) {
            refreshData();
        }
    }
}
