/*
 * Builds a home screen with four sections: an auto-scrolling ad banner, a horizontal list of
 * recently updated exam papers, a list of raise-book items, and a two-column grid of exam
 * questions. onCreate first finds and configures every view, then creates the two presenters and
 * fires all four loads at once behind a single progress indicator. The presenters call back into
 * the show and failure methods, which fill adapters and toggle empty views. Taps on section
 * headers, banner pages and the title bar log an analytics event and open the matching activity.
 */
package com.allalix.hfs.knowledge.index;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.download.DownloadManagerActivity;
import com.allalix.hfs.knowledge.exampaper.activity.ExamPaperActivity;
import com.allalix.hfs.knowledge.exampaper.adapter.ExamPaperLastUpdateAdapter;
import com.allalix.hfs.knowledge.examquestion.activity.ExamQuestionActivity;
import com.allalix.hfs.knowledge.examquestion.adapter.ExamQuestionAdapter;
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookActivity;
import com.allalix.hfs.knowledge.raisebook.adapter.RaiseBookOverViewAdapter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

import java.util.List;

@Route(path = "/knowledge/index/KnowledgeBaseActivity")
public class KnowledgeBaseActivity extends BaseActivity implements KnowledgeHomeContract.View, AdContract.View {
    /**
     * Read from KnowledgePref in loadPreferences and passed to the exam paper and exam question
     * loads.
     */
    private String versionId;
    /**
     * Passed to loadExamPaper together with versionId.
     */
    private String subjectId;

    /**
     * Created in initData and used for loading the banner ads and for building the intent of a
     * tapped banner.
     */
    private AdContract.Presenter adPresenter;


    private AutoScrollViewPager adPager;
    private CirclePageIndicator pageIndicator;
    private FrameLayout bannerLayout;
    /**
     * Replaced by a new adapter on each showBanner call that has at least one ad.
     */
    private BannerAdapter bannerAdapter;

    private RecyclerView lastUpdateRecycler;
    /**
     * Fed by showExamPaperLastUpdate; examPaperEmptyView is registered as its empty view.
     */
    private ExamPaperLastUpdateAdapter examPaperAdapter;
    private LinearLayout examPaperEmptyView;
    private TextView lastUpdateSizeText;

    private RecyclerView raiseBookRecycler;
    private RaiseBookOverViewAdapter raiseBookAdapter;
    private LinearLayout noRaiseBookLayout;
    /**
     * Shown only when the last raise-book load returned a non-empty list, so "more" is hidden when
     * there is nothing to open.
     */
    private View raiseBookMoreView;

    private RecyclerView examQuestionRecycler;
    private ExamQuestionAdapter examQuestionAdapter;
    private LinearLayout examQuestionEmptyView;

    /**
     * Created in initData; it holds this activity as its view and reports results through the
     * KnowledgeHomeContract.View callbacks.
     */
    private KnowledgeHomePresenter presenter;

    /**
     * Must run before the loads in initData, because versionId is read here and then passed to
     * them.
     */
    private void loadPreferences() {
        versionId = KnowledgePref.getVersionId();
    }

    private void onDownloadClick(View view) {
        UmengEvent.onEvent(getContext(), "kb_zsk_Bxzgl");
        Intent intent = new Intent(this, DownloadManagerActivity.class);
        startActivity(intent);
    }


    private void initExamQuestionView() {
        examQuestionRecycler = findViewById(R.id.exam_question_recycler_view);
        // Lays the exam questions out in two columns.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        examQuestionRecycler.setLayoutManager(manager);
        // Disables nested scrolling so this list does not take part in nested scroll handling with
        // its parent.
        examQuestionRecycler.setNestedScrollingEnabled(false);
        examQuestionAdapter = new ExamQuestionAdapter(this);
        examQuestionEmptyView = findViewById(R.id.exam_question_no_data_ll);
        // The adapter manages this empty view, so onExamQuestionFailed does not set its visibility
        // itself.
        examQuestionAdapter.setEmptyView(examQuestionEmptyView);
        examQuestionRecycler.setAdapter(examQuestionAdapter);
    }

    private void initLastUpdateView() {
        lastUpdateRecycler = findViewById(R.id.last_update_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal, so the recently updated papers scroll sideways in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lastUpdateRecycler.setLayoutManager(manager);
        lastUpdateRecycler.setNestedScrollingEnabled(false);
        examPaperAdapter = new ExamPaperLastUpdateAdapter(this);
        examPaperEmptyView = findViewById(R.id.exam_paper_no_data_ll);
        // showExamPaperLastUpdate does not touch this view, but onExamPaperFailed forces it
        // visible.
        examPaperAdapter.setEmptyView(examPaperEmptyView);
        lastUpdateRecycler.setAdapter(examPaperAdapter);
        lastUpdateSizeText = findViewById(R.id.last_update_size_tv);

        findViewById(R.id.exam_paper_more_tv).setOnClickListener(view -> openExamPaper());
    }

    private void initRaiseBookView() {
        raiseBookRecycler = findViewById(R.id.raise_book_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        raiseBookRecycler.setNestedScrollingEnabled(false);
        raiseBookRecycler.setLayoutManager(manager);
        raiseBookAdapter = new RaiseBookOverViewAdapter(this);
        // The mode value is passed to the adapter as it stands.
        raiseBookAdapter.setMode(1001);
        raiseBookRecycler.setAdapter(raiseBookAdapter);

        noRaiseBookLayout = findViewById(R.id.no_raise_book_ll);
        raiseBookMoreView = findViewById(R.id.raise_book_more_ll);
        raiseBookMoreView.setOnClickListener(view -> openRaiseBook());
    }

    private void initBannerView() {
        bannerLayout = findViewById(R.id.banner_layout);

        // banner spans the screen width with a 996:210 aspect ratio
        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        layoutParams.width = CommonUtils.getScreenWidth(this);
        // Multiplies before dividing so integer division keeps precision; for a 1080 px screen the
        // height is 1080 * 210 / 996 = 227 px after truncation.
        layoutParams.height = layoutParams.width * 210 / 996;
        bannerLayout.setLayoutParams(layoutParams);

        adPager = findViewById(R.id.ad_auto_scroll_pager);
        pageIndicator = findViewById(R.id.indicator);
    }

    private void initData() {
        // Starting label that stays in place if the exam paper load fails or returns null data.
        lastUpdateSizeText.setText("最近更新 0套");

        loadPreferences();
        presenter = new KnowledgeHomePresenter(this);
        adPresenter = new AdPresenter(this);
        // One progress indicator serves all four loads, and each result callback dismisses it, so
        // it goes away as soon as the first response arrives.
        showProgress();
        presenter.loadExamPaper(versionId, subjectId);
        // Requests a page size of 3 with order type 0, as named in the contract.
        presenter.loadRaiseBook(3, 0);
        presenter.loadExamQuestion(versionId);
        // The banner is filled through showAds once this load succeeds.
        adPresenter.loadAd(104);
    }

    private void initView() {
        // The title bar's right-hand text opens the download manager.
        YxTitleBar3 titleBar = (YxTitleBar3a) findViewById(R.id.title);
        titleBar.getRightTitleView().setOnClickListener(this::onDownloadClick);
        titleBar.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.c12));
        // Every view lookup happens here, before initData, because the load callbacks and the
        // first label update expect these fields to be set.
        initBannerView();
        initLastUpdateView();
        initRaiseBookView();
        initExamQuestionView();
    }

    private void openExamPaper() {
        UmengEvent.onEvent(this, "kb_zsk_Bgdsj");
        startActivity(new Intent(this, ExamPaperActivity.class));
    }

    private void openRaiseBook() {
        UmengEvent.onEvent(this, "kb_zsk_Bgdwjzt");
        // Raise books are only opened once a student is bound. Otherwise a toast asks the user to
        // bind a child (parent client) or a student (any other client).
        if (!KnowledgePref.isStudentBound()) {
            ToastUtils.showShortText(this, getString(HfsApp.getInstance().isParentClient() ? R.string.bind_child : R.string.bind_student));
        } else {
            startActivity(new Intent(this, RaiseBookActivity.class));
        }
    }

    @Override
    public void onRaiseBookFailed(YxHttpResult result) {
        // A toast shows the server message only for code 2. The -1 result the presenter builds for
        // a null response shows no toast.
        if (result.getCode() == 2) {
            ToastUtils.showShortText(this, result.getMsg());
        }
        dismissProgress();
        // Same layout state as an empty raise-book list in showRaiseBook: the placeholder is shown
        // and "more" is hidden.
        noRaiseBookLayout.setVisibility(View.VISIBLE);
        raiseBookMoreView.setVisibility(View.GONE);
    }

    public void onBannerClick(AdData ad) {
        // Logs the click before building the intent, so a click counts even when no intent is
        // returned.
        HfsCommonPref.logAdsEvent(ad.getId(), ad.getMateriaId(), AdUpdteType.CLICK.getValue());
        Intent intent = adPresenter.buildAdIntent(this, ad);
        // A null intent means this ad has no destination, and the tap does nothing more.
        if (intent != null) {
            startActivity(intent);
        }
    }


    @Override
    public void onExamPaperFailed(YxHttpResult result) {
        dismissProgress();
        // Shows the empty placeholder directly; the last-update label keeps its previous text.
        examPaperEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExamQuestionFailed(YxHttpResult result) {
        // Only hides the progress indicator; the grid's empty view is left to its adapter.
        dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        initView();
        // Runs after initView because initData writes to lastUpdateSizeText and starts loads whose
        // callbacks use the other views.
        initData();
        setEventId("zsk_home_self_in");
    }

    @Override
    public void showExamPaperLastUpdate(ExamPaperLastUpdateInfo info) {
        dismissProgress();
        if (info != null) {
            // Caps the label at 30: a total of 45 shows "30", while a total of 12 shows "12". The
            // list itself is set from getExampapers regardless of the total.
            if (info.getTotalNum() >= 30) {
                lastUpdateSizeText.setText("最近更新 30套");
            } else {
                lastUpdateSizeText.setText("最近更新 " + info.getTotalNum() + "套");
            }

            examPaperAdapter.setData(info.getExampapers());
        }
    }

    @Override
    public void showRaiseBook(RaiseBookOverView raiseBookOverView) {
        dismissProgress();
        if (raiseBookOverView != null) {
            // A null or empty list counts as no raise books: the placeholder is shown and the
            // "more" link is hidden.
            if (raiseBookOverView.getExampapers() == null || raiseBookOverView.getExampapers().size() == 0) {
                noRaiseBookLayout.setVisibility(View.VISIBLE);
                raiseBookMoreView.setVisibility(View.GONE);
            } else {
                noRaiseBookLayout.setVisibility(View.GONE);
                raiseBookMoreView.setVisibility(View.VISIBLE);
            }
            // The list is passed to the adapter even when null or empty.
            raiseBookAdapter.setItems(raiseBookOverView.getExampapers());
        }
    }

    protected void showBanner(final List<AdData> ads) {
        // Hides the whole banner area when there are no ads, so no blank space of the computed
        // height is left.
        if (ads == null || ads.size() <= 0) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);
        bannerAdapter = new BannerAdapter(this, ads);
        bannerAdapter.setOnItemClickListener(this::onBannerClick);
        // Advances every 3000 ms; the duration factor of 4 sets how slowly the auto-scroll
        // animation moves.
        adPager.setInterval(3000);
        adPager.setAutoScrollDurationFactor(4);
        adPager.setAdapter(bannerAdapter);
        pageIndicator.setViewPager(adPager);
        adPager.startAutoScroll();
        // Dot indicators are shown only when there is more than one page to swipe through.
        pageIndicator.setVisibility(ads.size() > 1 ? View.VISIBLE : View.GONE);
        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page logs a SHOW event for its ad. The size check skips
                // positions outside the list.
                if (ads != null && ads.size() > position)
                    HfsCommonPref.logAdsEvent(ads.get(position).getId(), ads.get(position).getMateriaId(), AdUpdteType.SHOW.getValue());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the exam question list without logging an analytics event, unlike the other navigation
     * methods.
     */
    public void openExamQuestion() {
        Intent intent = new Intent(this, ExamQuestionActivity.class);
        startActivity(intent);
    }

    @Override
    public void showExamQuestion(ExamQuestion examQuestion) {
        dismissProgress();
        if (examQuestion != null) {
            examQuestionAdapter.setExamQuestion(examQuestion);
        }
    }

    @Override
    public void showAds(List<AdData> adDatas, int type) {
        // The ad type argument is not used; every delivered list goes to the banner.
        showBanner(adDatas);
    }

    @Override
    public void showAdLoadFailed(int code) {

    }
}
