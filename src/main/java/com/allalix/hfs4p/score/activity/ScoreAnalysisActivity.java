/*
 * Shows one exam's whole-score analysis for a parent. It resolves the exam's trend and then its
 * overview, trying TrendCache and OverviewCache first and falling back to network requests, then
 * builds a ScoreAnalysisAdapter on the RecyclerView. Control runs onCreate → loadTrend →
 * loadOverview → showOverview, and the network branches resume through onResult, which dispatches
 * on the request tag. When the overview's visible value is 1 or 3, showOverview seeds the adapter
 * with cached analyses and fires four analysis requests; each reply is cached and pushed into the
 * adapter as it arrives. The sign button sends a signing request, and success updates the button,
 * TrendCache and the adapter and posts a ScoreRefreshEvent.
 */
package com.allalix.hfs4p.score.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AnalysisCache;
import com.allalix.hfs4p.busness.impl.OverviewCache;
import com.allalix.hfs4p.busness.impl.TrendCache;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.event.ScoreRefreshEvent;
import com.allalix.hfs4p.membercenter.activity.MemberCenterActivity;
import com.allalix.hfs4p.score.adapter.ScoreAnalysisAdapter;
import com.allalix.hfs4p.score.request.ScoreRequester;
import com.allalix.hfs4p.score.entity.BeatAnalysis;
import com.allalix.hfs4p.score.entity.ExamOverView;
import com.allalix.hfs4p.score.entity.OverAllAnalysis;
import com.allalix.hfs4p.score.entity.RankAnalysis;
import com.allalix.hfs4p.score.entity.SameLevelAnalysis;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.hfs4p.utils.ShareManager;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.networkmodule.result.ResultCodes;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.DrawableCenterTextView;
import com.allalix.ui.YxTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the exam id. Every cache lookup and request URL in this activity is keyed by
     * that id.
     */
    public static final String EXTRA_EXAM_ID = "extra_examid";
    private String examId;
    /**
     * Filled from TrendCache. showOverview dereferences it, so it must be non-null before any
     * overview is shown.
     */
    private Trend trend;
    /**
     * Latest overview, taken from OverviewCache or from the "overview" reply. Its visible value
     * decides whether the analyses are requested.
     */
    ExamOverView overview;
    RecyclerView recyclerView;
    /**
     * Replaced on every showOverview call. The analysis handlers in onResult update whichever
     * instance is current, and those requests are only issued after an adapter exists.
     */
    private ScoreAnalysisAdapter adapter;
    private YxTitleBar titleBar;
    private DrawableCenterTextView signButton;
    /**
     * Overlay that stays hidden until a signing succeeds, then is shown for a fixed delay.
     */
    View rootView;
    /**
     * Released and set back to null in onDestroy.
     */
    ShareManager shareManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_analysis);
        initTitleBar();
        // Read before loadTrend, because every cache lookup and URL below depends on it.
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        signButton = (DrawableCenterTextView) findViewById(R.id.btn_sign);
        rootView = findViewById(R.id.root);
        // The overlay starts hidden, and only the successful-sign branch of onResult shows it.
        rootView.setVisibility(View.GONE);
        // This may finish synchronously from the caches, or it may start a network request whose
        // reply arrives in onResult.
        loadTrend();
        final View button = findViewById(R.id.btn_see_member);
        final View line = findViewById(R.id.bottom_vertical_line);
        // Members get neither the membership button nor its divider line. Only non-members get a
        // click listener on the button, and onClick sends that click to MemberCenterActivity.
        if (UserSession.isMember()) {
            button.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_see_member).setOnClickListener(this);
        }
        // Registered once the views are set up and unregistered in onDestroy, so recharge events
        // only reach a live activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeEvent(ReChargeEvent event) {
        // After a VIP recharge the overview is fetched again. The trend check stops showOverview
        // from running on a null trend when that reply comes back.
        if (TextUtils.equals(event.type, "vip") && trend != null) {
            requestOverview();
        }
    }

    /**
     * Checks the cache first. A hit goes straight to loadOverview; a miss shows the progress pager
     * and requests the trend.
     */
    private void loadTrend() {
        trend = TrendCache.getInstance().getTrend(examId);
        if (trend == null) {
            showProgress(true);
            requestTrend();
        } else {
            loadOverview();
        }
    }

    private void requestTrend() {
        ScoreRequester requester = new ScoreRequester(this);
        // onResult and onRequestError match the tag "trend" to resume or fail the load.
        requester.requestTrend("trend");
    }

    /**
     * Follows the same cache-then-network order as loadTrend. The cached path hides the progress
     * pager itself because no reply will arrive to do it.
     */
    private void loadOverview() {
        overview = OverviewCache.getInstance().getOverview(examId);
        if (overview == null) {
            showProgress(true);
            requestOverview();
        } else {
            showProgress(false);
            showOverview();
        }
    }


    /**
     * Rebuilds the screen from trend and overview. It sets the sign button from the trend's signed
     * flag, creates a fresh adapter, and attaches that adapter only at the end, after seeding it.
     */
    private void showOverview() {
        // A signed exam gets a disabled button with the gray icon and no listener. An unsigned
        // exam gets an enabled button whose clicks go to onClick.
        if (trend.isSign()) {
            signButton.setEnabled(false);
            signButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analysis_icon_sign_gray, 0, 0, 0);
            signButton.setText("家长已签字");
        } else {
            signButton.setEnabled(true);
            signButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analysis_icon_sign_white, 0, 0, 0);
            signButton.setText("家长签字");
            signButton.setOnClickListener(this);
        }

        adapter = new ScoreAnalysisAdapter(this, trend, overview);
        // For visible values 1 and 3, the cached analyses go into the adapter first so the list
        // has content before the four refetches reply. For example, visible 2 skips all requests
        // and hides the share button.
        if (overview.getVisible() == 1 || overview
                .getVisible() == 3) {
            OverAllAnalysis overAllAnalysis = AnalysisCache.getInstance().getOverAllAnalysis(examId);
            SameLevelAnalysis sameLevelAnalysis = AnalysisCache.getInstance().getSameLevelAnalysis(examId);
            BeatAnalysis beatAnalysis = AnalysisCache.getInstance().getBeatAnalysis(examId);
            RankAnalysis rankAnalysis = AnalysisCache.getInstance().getRankAnalysis(examId);
            adapter.setOverAllAnalysis(overAllAnalysis)
                    .setSameLevelAnalysis(sameLevelAnalysis)
                    .setBeatAnalysis(beatAnalysis)
                    .setRankAnalysis(rankAnalysis);
            showProgressDialog(R.string.progressloading);
            requestOverAll();
            requestSameLevel();
            requestBeat();
            requestRank();
            setShareButton("我是学霸还是学酥，哪科成绩优异，哪科需要提升，就在好分数全科分析报告。", "我的专属全科报告");
        } else {
            titleBar.hideRightButton();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Substitutes examId for the first {examId} placeholder in the path template, sends the
     * request with the session token, and tags it "overview" for onResult.
     */
    private void requestOverview() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        String urlRaw = YXServerAPI.EXAM_OVERVIEW_PATH.replaceFirst("\\{examId\\}",
                examId);
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, urlRaw));
        // The type token tells the parser to produce an ExamOverView, which is the type onResult
        // casts result.getData() to.
        request.setType(new ScoreOverviewTypeToken(this).getType());
        HttpRequests.send(App.a(), request, "overview", this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // events to, and holding, a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
    }


    /**
     * Updates the current adapter in place and fires the analysis requests again for visible
     * values 1 and 3. It needs showOverview to have created the adapter first.
     */
    public void onOverviewLoaded(ExamOverView overview) {
        adapter.setOverview(overview);
        if (overview.getVisible() == 1 || overview.getVisible() == 3) {
            requestOverAll();
            requestSameLevel();
            requestBeat();
            requestRank();
            setShareButton("我是学霸还是学酥，哪科成绩优异，哪科需要提升，就在好分数全科分析报告。", "我的专属全科报告");
        } else {
            titleBar.hideRightButton();
        }
    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new TitleLeftClickListener(this));
    }

    /**
     * Each of the four analysis requests has the same shape: examId substituted into a path
     * template, the token, a type token, and a distinct tag that onResult dispatches on.
     */
    private void requestOverAll() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        String urlRaw = YXServerAPI.EXAM_OVERALL_ANALYSIS_PATH.replaceFirst("\\{examId\\}",
                examId);
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, urlRaw));
        request.setType(new OverAllTypeToken(this).getType());
        HttpRequests.send(App.a(), request, "overAll", this);
    }

    private void requestSameLevel() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        String urlRaw = YXServerAPI.EXAM_SAME_LEVEL_ANALYSIS_PATH
                .replaceFirst("\\{examId\\}", examId);
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, urlRaw));
        request.setType(new SameLevelTypeToken(this).getType());
        HttpRequests.send(App.a(), request, "sameLevel", this);
    }

    private void requestBeat() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        String urlRaw = YXServerAPI.EXAM_BEAT_ANALYSIS_PATH.replaceFirst("\\{examId\\}", examId);
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, urlRaw));
        request.setType(new BeatTypeToken(this).getType());
        HttpRequests.send(App.a(), request, "beat", this);
    }

    private void requestRank() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        String urlRaw = YXServerAPI.EXAM_HISTORY_BEAT_ANALYSIS_PATH
                .replaceFirst("\\{examId\\}", examId);
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, urlRaw));
        request.setType(new RankTypeToken(this).getType());
        HttpRequests.send(App.a(), request, "rank", this);
    }

    @Override
    public <T> void onResult(String tag, YxHttpResult<T> result) {
        super.onResult(tag, result);
        if (TextUtils.equals(tag, "trend")) {
            // The trend is re-read from TrendCache rather than taken from result, so this branch
            // relies on the trend request having stored it. A null read ends the load with the
            // progress pager hidden and nothing else shown.
            trend = TrendCache.getInstance().getTrend(examId);
            if (trend != null) {
                loadOverview();
            } else {
                showProgress(false);
            }
        }

        if (TextUtils.equals(tag, "overview")) {
            showProgress(false);
            // The reply is cached and a ScoreRefreshEvent is posted before showOverview rebuilds
            // the adapter from it.
            overview = (ExamOverView) result.getData();
            OverviewCache.getInstance().saveOverview(examId, overview);
            EventBus.getDefault().post(new ScoreRefreshEvent(false));
            showOverview();
        }

        // Each analysis reply is saved to AnalysisCache so the next showOverview can seed the
        // adapter at once, then set on the adapter. The follow-up adapter call passes 1 for
        // overall, 2 for same level and 5 for rank, while beat calls d() instead.
        if (TextUtils.equals("overAll", tag)) {
            OverAllAnalysis analysis = (OverAllAnalysis) result.getData();
            AnalysisCache.getInstance().saveOverAllAnalysis(examId, analysis);
            adapter.setOverAllAnalysis(analysis);
            adapter.c(1);
        }

        if (TextUtils.equals("sameLevel", tag)) {
            SameLevelAnalysis analysis = (SameLevelAnalysis) result.getData();
            AnalysisCache.getInstance().saveSameLevelAnalysis(examId, analysis);
            adapter.setSameLevelAnalysis(analysis);
            adapter.c(2);
        }

        if (TextUtils.equals("beat", tag)) {
            BeatAnalysis analysis = (BeatAnalysis) result.getData();
            AnalysisCache.getInstance().saveBeatAnalysis(examId, analysis);
            adapter.setBeatAnalysis(analysis);
            adapter.d();
        }

        if (TextUtils.equals("rank", tag)) {
            RankAnalysis analysis = (RankAnalysis) result.getData();
            AnalysisCache.getInstance().saveRankAnalysis(examId, analysis);
            adapter.setRankAnalysis(analysis);
            adapter.c(5);
        }

        // The signing reply is matched by the SIGN_EXAM_PATH tag. The button, TrendCache and the
        // adapter are all updated, so a later showOverview from cache also shows the exam as
        // signed.
        if (TextUtils.equals(YXServerAPI.SIGN_EXAM_PATH, tag)) {
            signButton.setEnabled(false);
            signButton.setText("家长已签字");
            signButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analysis_icon_sign_gray, 0, 0, 0);
            TrendCache.getInstance().markSigned(examId);
            adapter.setSigned(true);
            EventBus.getDefault().post(new ScoreRefreshEvent(false));
            // Either show the server's message or briefly show the signed overlay
            if (result.getCode() == ResultCodes.SHOW_MESSAGE) {
                result.showMessage(this);
            } else {
                // HideRootRunnable is posted to run 2000 ms after the overlay appears.
                rootView.setVisibility(View.VISIBLE);
                rootView.postDelayed(new HideRootRunnable(this), 2000);
            }
        }
    }

    @Override
    public void onRequestError(String tag, YxHttpResult result) {
        super.onRequestError(tag, result);
        // Only failures of the two page-level loads replace the screen with the no-network pager.
        // A failed analysis request gets nothing here beyond what the base class does.
        if (TextUtils.equals(tag, "overview") || TextUtils.equals(tag, "trend")) {
            showProgress(false);
            showNoNetwork(true);
        }
        if (TextUtils.equals(YXServerAPI.SIGN_EXAM_PATH, tag)) {
            result.showMessage(this);
        }
    }

    private void showNoNetwork(boolean show) {
        // The pager view is looked up on each call rather than kept in a field.
        findViewById(R.id.rl_no_network_pager).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showProgress(boolean show) {
        findViewById(R.id.rl_progress_pager).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setShareButton(String shareContent, String shareTitle) {
        titleBar.setRightButton(R.drawable.nav_button_share_selector, new ShareClickListener(this, shareContent, shareTitle));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Records an analytics event, shows a progress message and sends the signing request. The
        // reply returns through onResult or onRequestError under the sign path tag.
        if (id == R.id.btn_sign) {
            com.umeng.analytics.c.b(this, "click_analysis_signature");
            showProgressMessage("签字中~~~");
            ScoreRequester requester = new ScoreRequester(this);
            requester.signExam(examId);
        }

        // Non-members reach this branch because only they get the listener in onCreate. It records
        // an analytics event and opens the member center.
        if (id == R.id.btn_see_member) {
            com.umeng.analytics.c.b(this, "click_analysis_score_understand_member");
            Intent intent = new Intent(this, MemberCenterActivity.class);
            startActivity(intent);
        }
    }

    // Forwards the result to the share SDK's single sign-on handler, if any
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            com.umeng.socialize.sso.y ssoHandler = shareManager
                    .getController().c().a(
                            requestCode);
            if (ssoHandler != null) {
                ssoHandler.a(requestCode,
                        resultCode, data);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
