/*
 * Home feed fragment: initData loads career user info and, when a student is bound, the avatar,
 * the user snapshot and the control config from MainActivity. The control config is passed to
 * HomeConfigsPresenter, which calls back showConfigs. showConfigs flattens the server HomeConfigs
 * into one list of banners, ad, operation entries, titles, themes and articles for a
 * ConfigsAdapter in a two-span grid. A score-feature header is rebuilt on every successful or
 * failed load. initData runs on the first resume, on pull-to-refresh and after request 10000. The
 * fragment also hosts the new-user guide overlay, which MainActivity drives through showGuide, and
 * its casts assume MainActivity is the host.
 */
package com.allalix.hfs4p.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.ExamReleaseTask;
import com.allalix.hfs.feed.BaseHomeFragment;
import com.allalix.hfs.feed.HomeConfigsContract;
import com.allalix.hfs.feed.HomeConfigsPresenter;
import com.allalix.hfs.feed.adapter.ConfigsAdapter;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.score.helper.FeaturesHolder;
import com.allalix.hfs.score.helper.NewGuideLocations;
import com.allalix.hfs.view.BaseNewUserGuideView;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.impl.IntentHelpImpl;
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.home.HomeConfigs;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseHomeFragment
        implements HomeConfigsContract.HomeConfigsView {

    /**
     * Makes onResume trigger initData only once; later reloads come from pull-to-refresh or the
     * request-10000 result.
     */
    public boolean firstLoad = true;

    /**
     * Created lazily in loadConfigs and reused for every later reload.
     */
    public HomeConfigsContract.HomeConfigsPresent presenter;
    /**
     * Created in onViewCreated; showConfigs, onLoadFailed and addScoreFeatureHeader all need it to
     * exist.
     */
    public ConfigsAdapter adapter;
    /**
     * Read only when the header is rebuilt: an empty or null id hides the recent-exam label in the
     * new header.
     */
    public String recentExamId;
    /**
     * Kept in a field so the begin-button listener, created once, uses the target from the latest
     * showGuide call.
     */
    private View guideTarget;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            initData();
        }
    }

    @Override
    public void initData() {
        loadUserInfo();
        // For an unbound account only the user info is loaded and the refresh indicator is
        // stopped, so no configs are requested and showConfigs is not reached.
        if (!HfsApp.isBindStudent()) {
            stopRefreshing();
            return;
        }
        loadAvatar();
        loadSnapshot();
        // The host is cast to MainActivity, so this fragment must live inside it; configs are
        // loaded only once the control config callback fires.
        if (getActivity() != null) {
            ((MainActivity) getActivity())
                    .loadControlConfig(controlConfig -> {
                        loadConfigs(controlConfig);
                        return Unit.INSTANCE;
                    });
        }
    }

    public void loadConfigs(ControlConfig controlConfig) {
        if (presenter == null) {
            presenter = new HomeConfigsPresenter(this);
        }
        presenter.loadConfigsWithAd(controlConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pull-to-refresh is enabled only after the first load has been started.
        if (firstLoad) {
            initData();
            refreshLayout.setEnableRefresh(true);
            firstLoad = false;
        }
    }

    @Override
    public void showLoading() {

    }


    @Override
    public Flowable<List<View>> loadThirdAdViews(ControlConfig controlConfig) {
        return null;
    }

    @Override
    public void refreshAds(ControlConfig controlConfig) {

    }

    @Override
    public void showConfigs(HomeConfigs configs) {
        // A null result leaves the list and the refresh indicator as they are.
        if (configs == null) {
            return;
        }
        List<HomeConfigs.BaseConfigs> dataList = new ArrayList<>();
        //add banner
        if (!UserInfoSPCache.isReviewAccount()) {
            for (HomeConfigs.Banner banner : configs.getBanner()) {
                // A banner qualifies only when it is shown, has items and has a positive size, and
                // it is added at most once: the loop breaks at the first item with materials. For
                // example, items holding 0 and then 2 materials add the banner once.
                if (banner.isShow()
                        && banner.getItems().size() > 0
                        && banner.getWidth() > 0
                        && banner.getHeight() > 0) {
                    for (HomeConfigs.Banner.Items items : banner.getItems()) {
                        if (items.getMateriaList().size() > 0) {
                            dataList.add(banner);
                            break;
                        }
                    }
                }
            }
        }
        //add ad
        if (configs.getAd() != null && configs.getAd().getAdDataList().size() != 0) {
            dataList.add(configs.getAd());
        }


        //入口
        if (!UserInfoSPCache.isReviewAccount()) {
            for (HomeConfigs.Operation operationXX : configs.getOperation()) {
                // Operations with no items or a non-positive width or height are skipped entirely.
                if (operationXX.getItems().size() == 0
                        || operationXX.getWidth() <= 0
                        || operationXX.getHeight() <= 0) {
                    continue;
                }
                // With showType true the operation is one list entry; otherwise its items are
                // expanded into separate grid cells.
                if (operationXX.showType()) {
                    dataList.add(operationXX);
                } else {
                    operationXX.setSpanSize(operationXX.getColumn());
                    // At most column × column cells are taken; for example, column 3 with 12 items
                    // keeps the first 9, at positions 0 to 8, each carrying the operation's size
                    // and span.
                    int size = operationXX.getColumn() * operationXX.getColumn();
                    List<HomeConfigs.Operation.ItemsX> dataX = new ArrayList<>();
                    int index = 0;
                    while (index < operationXX.getItems().size() && dataX.size() < size) {
                        HomeConfigs.Operation.ItemsX itemsX =
                                operationXX.getItems().get(index);
                        itemsX.setWidth(operationXX.getWidth());
                        itemsX.setHeight(operationXX.getHeight());
                        itemsX.setPosition(index);
                        itemsX.setSpanSize(operationXX.getColumn());
                        dataX.add(itemsX);
                        index++;
                    }
                    dataList.addAll(dataX);
                }
            }
        }

        // 内容
        for (HomeConfigs.Content content : configs.getContent()) {
            List<HomeConfigs.Content.ItemsXX> articleList = new ArrayList<>();
            List<HomeConfigs.BaseConfigs> items = new ArrayList<>();
            // Themes are appended to this copy's item list, and the copy is then added as a single
            // entry ahead of the articles.
            HomeConfigs.Content contentNew =
                    new HomeConfigs.Content(
                            content);
            if (content.isShow() && content.getItems().size() > 0) {
                for (int i = 0; i < content.getItems().size(); i++) {
                    HomeConfigs.Content.ItemsXX itemsXX =
                            content.getItems().get(i);
                    // Only "article" and "theme" items are used; every other type is dropped.
                    switch (itemsXX.getType()) {
                        case "article":
                            articleList.add(itemsXX);
                            break;
                        case "theme":
                            if(!UserInfoSPCache.isReviewAccount()){
                                contentNew.getItems()
                                        .add(itemsXX);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // One title entry is added per content block that yields any articles or themes.
                if (!ListUtils.isEmpty(articleList) || contentNew.getItems().size() > 0) {
                    dataList.add(new HomeConfigs.ConfigsTitle("推荐阅读"));
                }

                if(!ListUtils.isEmpty(articleList)) {
                    // A single article gets index 3; with several, the first gets 0 and the last
                    // gets 2, and the middle ones keep their value. For example, three articles
                    // end as 0, unchanged, 2.
                    if (articleList.size() == 1) {
                        articleList.get(0)
                                .setIndex(3);
                    } else {
                        articleList.get(0).setIndex(0);
                        articleList.get(articleList.size() - 1).setIndex(2);
                    }
                }
                if (contentNew.getItems().size() > 0) {
                    //专题
                    items.add(contentNew);
                    dataList.addAll(items);
                }
                dataList.addAll(articleList);
            }
        }
        // The header is rebuilt before the new data is set, so the recent-exam label reflects the
        // current recentExamId.
        addScoreFeatureHeader();
        adapter.setNewData(dataList);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadFailed() {
        // On failure the current list stays, but the header is still rebuilt and the refresh
        // indicator is stopped.
        addScoreFeatureHeader();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setNestedScrollingEnabled(false);
        // Two spans; operation items use setSpanSize to control how many cells they occupy.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        adapter = new ConfigsAdapter();
        recyclerView.setAdapter(adapter);

        // The header is added at creation, so it shows before any configs arrive.
        addScoreFeatureHeader();
        setupRefresh();
        setupAvatarClick();

        intentHelp = new IntentHelpImpl();
    }

    public void setRecentExamId(String recentExamId) {
        this.recentExamId = recentExamId;
    }

    public void addScoreFeatureHeader() {
        // Inflates a fresh header on every call and replaces the previous one through
        // setHeaderView.
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_score_feature, null, false);
        View tvRecentlyExam = header.findViewById(R.id.tvRecentlyExam);
        tvRecentlyExam
                .setVisibility(TextUtils.isEmpty(recentExamId) ? View.GONE : View.VISIBLE);
        // The holder's callback opens the live course screen through ARouter with NEW_TASK and
        // CLEAR_TOP, but only while the fragment is attached.
        FeaturesHolder holder = new FeaturesHolder(() -> {
            if (getActivity() != null ) {
                ARouter.getInstance().build("/live/activity/LiveCourseActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
            return Unit.INSTANCE;
        }, header);
        // Guide locations reported by the tools are forwarded to MainActivity's check listener,
        // only when the host is MainActivity and is not finishing.
        holder.refreshTools(newGuideLocations -> {
            if (getActivity() instanceof MainActivity) {
                if (!getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).getCheckListener().onCallback(newGuideLocations);
                }
            }
        });
        adapter.setHeaderView(header);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(refreshLayout -> initData());
    }

    private void setupAvatarClick() {
        memberIcon.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);
                }
        );
    }

    public void loadAvatar() {
        // The avatar is loaded only when a stored avatar URL exists; otherwise the icon keeps its
        // current image.
        if (getActivity() != null && memberIcon != null && !TextUtils.isEmpty(HfsCommonPref.getUserAvatar())) {
            GlideUtil.loadImage(getActivity(), HfsCommonPref.getUserAvatar(), R.drawable.mine_img_avatar_defalt, memberIcon);
        }

    }

    /**
     * Needs the adapter, and updates the label in the header currently attached rather than
     * rebuilding it; the label shows only for code 0 with a non-empty exam id.
     */
    public void loadRecentExam() {
        if (adapter == null) {
            return;
        }
        addDisposable(new ExamReleaseTask().requestExamOverview()
                .subscribeWith(new YxSubscriber<YxHttpResult<RecentlyExamOverview>>() {
                    @Override
                    public void onValue(YxHttpResult<RecentlyExamOverview> result) {
                        if (result != null && result.getCode() == 0) {
                            RecentlyExamOverview data = result.getData();
                            View header = adapter.getHeaderLayout();
                            View tvRecentlyExam = header.findViewById(R.id.tvRecentlyExam);
                            tvRecentlyExam.setVisibility(data != null
                                    && !TextUtils.isEmpty(data.getExamId()) ? View.VISIBLE : View.GONE);
                        }
                    }
                }));
    }

    /**
     * The first call inflates the guide ViewStub and wires its buttons; later calls only update
     * the overlay's target and locations. Both are stored in fields first so the begin button uses
     * the newest values.
     */
    public void showGuide(Function0<Unit> finish, View target, NewGuideLocations locations) {
        guideLocations = locations;
        guideTarget = target;
        if (guideView == null) {
            // Refreshing is stopped and the list is scrolled to the top before the overlay
            // appears.
            refreshLayout.finishRefresh();
            scrollToTop();
            guideViewStub.setLayoutResource(R.layout.layout_home_guide);
            guideView = (BaseNewUserGuideView) guideViewStub.inflate();
            View beginBtn = guideView.findViewById(R.id.ivBegin);
            beginBtn.setOnClickListener(v -> {
                guideView.setGuideLocations(guideLocations);
                guideView.findViewById(R.id.beginContainer).setVisibility(View.GONE);
                guideView.updateLocations(guideTarget, guideLocations);
            });
            // After the steps bound to these four ids, the finish container is shown. Tapping
            // finish hides the overlay, records that the guide was shown and invokes the finish
            // callback if given.
            guideView.bindNextClick(() -> {
                View finshContainer = guideView.findViewById(R.id.finishContainer);
                finshContainer.setVisibility(View.VISIBLE);
                View ivFinshNewUserGuide = guideView.findViewById(R.id.ivFinsh);
                ivFinshNewUserGuide.setOnClickListener(v -> {
                    finshContainer.setVisibility(View.GONE);
                    guideView.setVisibility(View.GONE);
                    CommonSPCache.setSyHasShowGuide(true);
                    if (finish != null) {
                        finish.invoke();
                    }
                });
                return Unit.INSTANCE;
            }, R.id.ivStep0, R.id.ivStep1,
                    R.id.ivStep2, R.id.ivStep3);
        } else {
            guideView.updateLocations(target, locations);
        }
    }

    /**
     * @describe 从服务拉取生涯的学生信息
     */
    public void loadUserInfo() {
        // The stored account is cleared first, so it stays empty unless the token request returns
        // data. The user info request runs in either case.
        HfsCommonPref.setUserAccount("");
        addDisposable(new UserTask().getCareerToken()
                .flatMap(googleBooleanYxHttpResult -> {
                    if (googleBooleanYxHttpResult.haveData()) {
                        HfsCommonPref.setUserAccount(googleBooleanYxHttpResult.getData().getToken());
                    }
                    return new UserTask().getCareerWxUserInfo();
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<CareerWxUserInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<CareerWxUserInfo> result) {
                        if (result.haveData()) {
                            HfsCommonPref.saveCareerWxUserInfo(result.getData());
                            //刷新生涯我的页面
                            EventBus.getDefault().postSticky(result.getData());
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).refreshMineFragment();
                            }
                        }
                    }
                }));


    }

    public void loadSnapshot() {
        // The snapshot is fetched for the device type matching this screen: pad or phone.
        DeviceType currentDeviceType = CommonUtils.isPad(getActivity()) ? DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE;
        addDisposable(new UserTask().fetchUserSnapshot(currentDeviceType.getValue())
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> value) {
                        // On success the avatar is reloaded from preferences and, if the host is
                        // MainActivity, its ad is shown.
                        if (value.isSuccess()) {
                            loadAvatar();
                            if (getActivity() != null && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showAd();
                            }
                        }
                    }
                }));
    }

}
