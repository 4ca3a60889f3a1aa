/*
 * Runs the app's bottom-tab shell, in which tab indices 0 to 4 (home, find, VIP, mine, shop) map
 * to fragments that selectTab shows or hides inside the content container in a single transaction.
 * onCreate either sends an unbound user to student binding, which returns with request 10000, or
 * calls initSession, which builds the layout through initUserSession and setupContent and then
 * loads the profile, popups and config. Network requests run through RxJava into addDisposable,
 * and their results update tab visibility or reload the fragments. EventBus events, a broadcast
 * receiver and activity results feed back into the same refresh and tab methods, steered by the
 * shared flags currentTab, firstLaunch, needRefresh and pendingRecharge.
 */
package com.allalix.hfs4p.homepage;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.bugly.crashreport.CrashReport;
import com.allalix.career.school.fragment.FXFragment;
import com.allalix.event.FindDotStatus;
import com.allalix.hfs.CheckMemberItem;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.V2WaitPayOrder;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.ad.AdTask;
import com.allalix.hfs.ad.CheckMainPopItem;
import com.allalix.hfs.ad.ExamReleaseTask;
import com.allalix.hfs.ad.SyPopManager;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.mutiAdapter.OnMultiTypeAdapterListener;
import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.check.CheckItem;
import com.allalix.hfs.check.CheckReply;
import com.allalix.hfs.event.BindLoadEvent;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.event.ReBindStudentInfoEvent;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.event.RefreshHomePageEvent;
import com.allalix.hfs.event.RefreshInformEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.h5.export.ExportTaskManager;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserBehaviorSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.hfs.vip.VipMainFragment;
import com.allalix.fudao.hfs4p.FudaoModule;
import com.allalix.hfs4p.ConfigTask;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.GetCustomProfilePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.push.YxPush;
import com.allalix.user.UserTask;
import com.allalix.user.bind.activity.BindLoadingActivity;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.user.noticecenter.NoticeCenterActivity;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.career.vip.entity.RefreshCareerVipEvent;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;
import com.allalix.yxrequest.users.entity.PushTagInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Registered as a router destination under "/app/mainActivity", so other modules can open it by
 * path; it acts as the click handler for the tab bar and as the view for the custom-profile
 * presenter.
 */
@Route(path = "/app/mainActivity")
public class MainActivity extends BaseActivity implements View.OnClickListener, UserCenterContract.GetCustomProfileView {

    public static final String TAG = "MainActivity";

    /**
     * Bundle key under which onSaveInstanceState stores currentTab and setupContent reads it back.
     */
    public static final String KEY_CURRENT_POSITION = "current_position";
    public static final String KEY_HAS_INIT_PUSH = "has_init_push";
    /**
     * Intent extra read in onCreate; when true, student binding is skipped even for an unbound
     * user, and the KEY_H5 page may be opened.
     */
    public static final String KEY_TO_GET_CUSTOM_PROFILE = "ToGetCustomProfile";
    public static final String KEY_H5 = "h5";
    public static final String KEY_VIRTUAL = "virtual";
    public static final int TAB_HOME = 0;
    public static final int TAB_FX = 1;
    public static final boolean DEBUG = HfsApp.GLOBAL_DEBUG;

    /**
     * Static, so it is shared by every instance; when true, the next selectTab(3) adds a fresh
     * NewMineFragment instead of showing the old one, and then clears the flag.
     */
    public static boolean mineRecreateRequired = false;

    /**
     * Last requested tab index, 0 to 4; it is saved across recreation, and the value 4 changes how
     * back presses and updateShopTab behave.
     */
    public int currentTab = TAB_HOME;
    /**
     * Set by the first back press and reset by handler message 0 three seconds later; a second
     * back press while it is true lets the activity close.
     */
    public boolean exitPrompted = false;

    public View shoppingTabView;
    public TextView tabScoreText, tabMyText, tabShengyaText, tabVipText, tabShoppingText;
    public View findTabView;
    public View vipTabView;
    public View findTabDot;
    public ImageView liveCircleImage;

    public View contentView;

    public FragmentManager fragmentManager;
    public HomeFragment homeFragment;
    public FXFragment fxFragment;
    public VipMainFragment vipFragment;
    public ShopFragment shopFragment;
    public NewMineFragment mineFragment;
    public GetCustomProfilePresenter profilePresenter = new GetCustomProfilePresenter(this);
    public ConfigTask configTask = new ConfigTask();
    public ControlConfig controlConfig;
    /**
     * Stays true until initUserSession runs; showCustomProfile and request 1100 call
     * initUserSession only while it is true, so the content is built once per session start.
     */
    public boolean firstLaunch = true;

    /**
     * Runs on the main looper: what 0 clears the exit prompt (posted with a 3000 ms delay by
     * handleBackPressed), and what 1 uploads the user log through adTask (posted once by showAd).
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    exitPrompted = false;
                    break;
                case 1:
                    if (null != adTask)
                        adTask.uploadUserLog(getContext2());
                    break;
            }
        }
    };
    /**
     * Created lazily by showAd; message 1 does nothing while it is null.
     */
    public AdTask adTask = null;
    public boolean toGetCustomProfile = false;
    public boolean isVirtual = false;
    /**
     * Set by the degrade-popup broadcast and consumed by showRechargeIfPending once the home tab
     * is active.
     */
    public boolean pendingRecharge = false;
    /**
     * Built on the first showPopups call; later calls cancel the pending checks and run them again
     * on the same manager.
     */
    public SyPopManager syPopManager;
    /**
     * Reply handed to the guide check item; it is proceeded once the home guide finishes, and it
     * is cleared when the item is cancelled.
     */
    public CheckReply checkReply;
    public OnMultiTypeAdapterListener checkListener;
    /**
     * Registered once in onResume and unregistered in onDestroy.
     */
    public BroadcastReceiver degradeReceiver = null;
    /**
     * Bundle from onCreate, kept so that initUserSession can pass it to setupContent when the
     * session starts later, for example after binding.
     */
    public Bundle savedState;
    /**
     * Set by a child-switch event; the next onResume reruns showPopups and clears it.
     */
    public boolean needRefresh = false;
    public String h5Url;

    @SuppressLint("ResourceType")
    private void initViews() {
        shoppingTabView = findViewById(R.id.id_tab_bottom_shopping);
        tabScoreText = findViewById(R.id.tv_tab_bottom_score);
        tabMyText = findViewById(R.id.tv_tab_bottom_my);
        findTabDot = findViewById(R.id.iv_tab_find_circle);
        contentView = findViewById(R.id.id_content);
        tabShengyaText = findViewById(R.id.tv_tab_bottom_shengya);
        tabShoppingText = findViewById(R.id.tv_tab_bottom_shopping);
        tabVipText = findViewById(R.id.tv_tab_bottom_vip);

        findViewById(R.id.id_tab_bottom_score).setOnClickListener(this);
        findTabView = findViewById(R.id.id_tab_bottom_shengya);
        findTabView.setOnClickListener(this);
        vipTabView = findViewById(R.id.id_tab_bottom_vip);
        vipTabView.setOnClickListener(this);
        findViewById(R.id.id_tab_bottom_my).setOnClickListener(this);
        liveCircleImage = findViewById(R.id.iv_tab_bottom_live_circle);
        // Applies the find-tab rule as soon as the view exists, because loadControlConfig may
        // already have run while findTabView was still null.
        updateFindTabVisibility();
    }

    @Override
    public void showEmptyCustomProfile() {

    }

    /**
     * Builds the popup queue on the first call. When the guide has not been shown, a guide item at
     * position 1 stores its reply and proceeds at once only if the guide has been shown meanwhile;
     * otherwise it waits for getCheckListener to proceed after the home guide. Member and
     * main-popup checks are added only for users that are not new. Later calls cancel and rerun
     * the same checks. Every call ends by reloading the recent exam id.
     */
    public final void showPopups() {
        if (syPopManager == null) {
            syPopManager = new SyPopManager(this);
            if (!CommonSPCache.hasSyShowGuide()) {
                syPopManager.insertItem(1, new CheckItem() {
                    @Override
                    public void check(@NotNull CheckReply reply) {
                        checkReply = reply;
                        if (CommonSPCache.hasSyShowGuide()) {
                            reply.proceed();
                        }
                    }

                    @Override
                    public void cancel() {
                        checkReply = null;
                    }
                });
            }
            List<CheckItem> list = new ArrayList<>();
            if (!HfsApp.getInstance().newUser) {
                list.add(new CheckMemberItem(this));
                list.add(new CheckMainPopItem(this));
            }
            syPopManager.addItems(list);
        } else {
            syPopManager.cancelAll();
            syPopManager.runChecks();
        }
        loadRecentExam();
    }

    /**
     * The find tab is visible only when the account is not a review account, the control config
     * (or its default) enables find, and a student is logged in; any failing condition hides it
     * with GONE.
     */
    public final void updateFindTabVisibility() {
        if (findTabView != null) {
            findTabView.setVisibility(!UserInfoSPCache.isReviewAccount()
                    && HfsCommonPref.getControlConfigOrDefault().showFind()
                    && HfsCommonPref.isStudentLogged()
                    ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * The VIP tab follows the same review-account rule, combined with the school config's parent
     * VIP flag.
     */
    public final void updateVipTabVisibility() {
        if (vipTabView != null)
            vipTabView.setVisibility(!UserInfoSPCache.isReviewAccount()
                    && HfsCommonPref.getSchoolConfig().isParentVipTabShow() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when the back press is consumed. On the shop tab the shop fragment may first go
     * back internally. Otherwise the first press shows a toast, sets exitPrompted and schedules
     * message 0 after 3000 ms; a second press within those 3 seconds returns false, and onKeyDown
     * passes the key on to default handling.
     */
    public final boolean handleBackPressed() {
        if (currentTab == 4 && shopFragment != null
                && shopFragment.goBackIfPossible())
            return true;
        if (!exitPrompted) {
            Toast.makeText(getApplicationContext(), "再按一次离开好分数", Toast.LENGTH_SHORT).show();
            exitPrompted = true;
            if (mainHandler != null) {
                mainHandler.sendEmptyMessageDelayed(0, 3000);
            }
            return true;
        }
        return false;
    }

    /**
     * Requests the control config, but onValue reads it back from
     * HfsCommonPref.getControlConfigOrDefault instead of from the response, then refreshes the
     * shop and find tabs before invoking the optional callback; loadInitialData passes a null
     * callback.
     */
    public void loadControlConfig(Function1<ControlConfig, Unit> callback) {
        addDisposable(configTask.getControlConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new YxSubscriber<YxHttpResult<ControlConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<ControlConfig> schoolConfig) {
                        controlConfig = HfsCommonPref.getControlConfigOrDefault();
                        updateShopTab();
                        updateFindTabVisibility();
                        if (callback != null) {
                            callback.invoke(controlConfig);
                        }
                    }
                }));
    }

    public String getSubtitle() {
        return "";
    }

    public HomeFragment getCurrentHomeFragment() {
        return homeFragment;
    }

    /**
     * Fetches the repayment info on the IO thread and handles it on the main thread; the info is
     * saved only when the result is non-null and its code is 0, and other results are ignored.
     */
    public final void loadRePaymentInfo() {
        addDisposable(new PaymentsTask().getRePaymentInfo()
                .compose(YxSchedulers.<YxHttpResult<RePaymentInfo>>ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {

                    @Override
                    public void onValue(YxHttpResult<RePaymentInfo> result) {
                        if (result != null && result.getCode() == 0) {
                            HfsCommonPref.saveRePaymentInfo(result.getData());
                        }
                    }
                })
        );
    }

    /**
     * Creates the adapter listener once and reuses it. When the guide has not been shown and the
     * home fragment is visible, the home fragment shows the guide anchored on contentView at the
     * given locations; finishing it proceeds the stored checkReply, resuming the popup queue. When
     * home is not visible, nothing happens and the guide check stays pending.
     */
    public OnMultiTypeAdapterListener getCheckListener() {
        if (this.checkListener == null) {
            this.checkListener = (locations) -> {
                if (!CommonSPCache.hasSyShowGuide()) {
                    if (homeFragment != null && this.homeFragment.isVisible()) {
                        homeFragment.showGuide(() -> {
                            if (this.checkReply != null) this.checkReply.proceed();
                            return Unit.INSTANCE;
                        }, contentView, locations);
                    }
                }
            };
        }
        return checkListener;
    }

    /**
     * examId stays empty when the result has no data, so the home fragment receives "" rather than
     * a stale id; it is passed on only while the home fragment is added.
     */
    public final void loadRecentExam() {
        addDisposable(new ExamReleaseTask().requestExamOverview()
                .subscribeWith(new YxSubscriber<YxHttpResult<RecentlyExamOverview>>() {
                    @Override
                    public void onValue(YxHttpResult<RecentlyExamOverview> result) {
                        String examId = "";
                        if (result != null && result.haveData()) {
                            examId = result.getData().getExamId();
                        }
                        if (null != homeFragment && homeFragment.isAdded()) {
                            homeFragment.setRecentExamId(examId);
                        }
                    }
                }));
    }

    /**
     * Requests the school config with a no-op subscriber; the result is not used here.
     */
    public void refreshConfig() {
        addDisposable(configTask.getSchoolConfig()
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(YxSubscriber.createNoOp()));
    }

    /**
     * Reads the int extra first, with -1 meaning absent, and then tries the string form. For
     * example, the string "2" gives 2, while a missing or non-numeric string makes
     * Integer.parseInt throw NumberFormatException and the method returns -1. An int extra that
     * really is -1 also falls through to the string lookup.
     */
    public final int getLaunchTab(Intent intent) {
        int tabIndex = intent.getIntExtra("launch_tab_key", -1);
        if (tabIndex == -1) {
            String tabIndexStr = intent.getStringExtra("launch_tab_key");
            try {
                tabIndex = Integer.parseInt(tabIndexStr);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return tabIndex;
    }

    /**
     * Picks the pad or phone device type, fetches the user snapshot, and then chains the
     * school-config request through flatMap, which ignores the snapshot result. On the main thread
     * it reloads the find, VIP and mine fragments that are added; the home fragment is not
     * reloaded here.
     */
    public void refreshSchoolConfig() {
        int deviceType = CommonUtils.isTablet(this) ? DeviceType.ANDROIDPAD.getValue() : DeviceType.ANDROIDPHONE.getValue();
        addDisposable(new UserTask().fetchUserSnapshot(deviceType)
                .flatMap((result) -> configTask.getSchoolConfig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolConfig>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolConfig> schoolConfig) {
                        if (null != fxFragment && fxFragment.isAdded()) {
                            fxFragment.reload();
                        }
                        if (null != vipFragment && vipFragment.isAdded()) {
                            vipFragment.reload();
                        }
                        if (null != mineFragment && mineFragment.isAdded()) {
                            mineFragment.reloadPage();
                        }
                    }
                }));
    }

    /**
     * A status of 0 hides the find-tab dot, and any other status shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findTabDot(FindDotStatus findStatus) {
        if (findStatus != null && findTabDot != null) {
            findTabDot.setVisibility(findStatus.getStatus() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public final void startBindLoading() {
        startActivity(new Intent(this, BindLoadingActivity.class));
    }

    /**
     * initUserSession runs first: it builds the layout and clears firstLaunch, so the profile
     * callbacks that follow find the home fragment and do not start the session a second time.
     */
    public final void initSession() {
        initUserSession();
        profilePresenter.loadCustomProfile();
        profilePresenter.loadProfile();
        YxPush.INSTANCE.recoverNotifications();
    }

    /**
     * fragmentManager must be assigned before selectTab, which begins a transaction on it. A
     * launch tab from 0 to 3 wins here; 4 (shop) and -1 fall through to the saved position, or to
     * 0 when there is no saved state. For example, launch_tab_key "4" with no saved state opens
     * home. The layout is set on every call, so initViews rebinds all of the tab views.
     */
    public final void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        initViews();
        fragmentManager = getSupportFragmentManager();
        int launchTab = -1;
        Intent intent = getIntent();
        if (intent != null) {
            launchTab = getLaunchTab(intent);
        }
        if (-1 < launchTab && launchTab <= 3) {
            selectTab(launchTab);
        } else if (savedInstanceState == null) {
            selectTab(0);
        } else {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without the position
            // opens home.
            selectTab(savedInstanceState.getInt(KEY_CURRENT_POSITION));
        }
        showPopups();
        loadInitialData();
    }

    /**
     * Marks the session as started so showCustomProfile and request 1100 do not build the
     * content a second time. Ends in setupContent, which calls setContentView again, so each call
     * rebuilds the views.
     */
    public final void initUserSession() {
        firstLaunch = false;
        if (!HfsApp.isUserLogin()) {
            HfsApp.setIsLogin(true);
        }
        // The crash reporter's user id is the session id concatenated directly with the user's
        // open id.
        CrashReport.setUserId(HfsCommonPref.getCommonSessionId() + HfsCommonPref.getUserOpenId());
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // A LayoutTransition on the window's content root animates the swap to the new content
        // view.
        contentView.setLayoutTransition(new LayoutTransition());
        setupContent(savedState);
    }

    /**
     * Initializes push with the session id and then loads the push tags; the PaymentsResult passed
     * in is not read by setPushTags, which uses only the server response.
     */
    public final void registerPushTags() {
        YxPush.INSTANCE.initWithAppKey(HfsCommonPref.getCommonSessionId());
        PaymentsResult result = new PaymentsResult();
        setPushTags(result);
    }

    /**
     * Profile callback from the presenter: it refreshes the home fragment's grade and city, and it
     * starts the session only if initUserSession has not run yet.
     */
    @Override
    public void showCustomProfile(BookProfileReq result) {
        HomeFragment currentHomeFragment = getCurrentHomeFragment();
        if (currentHomeFragment != null) {
            currentHomeFragment.updateGradeCity();
        }
        if (firstLaunch) {
            initUserSession();
        }
    }

    @Override
    public void showCustomProfileError() {

    }

    public void openNoticeCenter() {
        UmengEvent.onEvent(getContext2(), "kf_zdh_Btz");
        Intent intent = new Intent(getContext2(), NoticeCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Acts only on the home tab. The flag is cleared before the order is fetched, so one broadcast
     * leads to at most one fetch; on another tab the flag stays set until selectTab(0) calls this
     * again. For example, unpayId 12 and aid 3 give a member page URL ending in
     * "?unpayId=12&aid=3&cid=sy_tc".
     */
    public void showRechargeIfPending() {
        if (pendingRecharge && currentTab == 0) {
            pendingRecharge = false;
            new V2WaitPayOrder(this, true).fetchOrderAndShow((unpayId, aid) -> {
                Intent intent = new Intent(this, RechargeActivity.class);
                intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/memberPages/member/member?unpayId=")
                        + unpayId + "&aid=" + aid + "&cid=sy_tc");
                startActivity(intent);
                return Unit.INSTANCE;
            });
        }

    }

    /**
     * Dispatches on requestCode alone, with resultCode not checked: 1 is forwarded to the mine
     * fragment; 1100 starts the session or, if it has already started, reloads home; 10000, from
     * startBindStudent, reruns the whole session setup, resets the DAO session, refreshes the
     * school config and reloads home.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (null != mineFragment && mineFragment.isAdded()) {
                    mineFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1100:
                if (firstLaunch) {
                    initUserSession();
                } else if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.initData();
                }
                break;
            case 10000:
                initSession();
                HfsApp.resetDaoSession();
                refreshSchoolConfig();
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.initData();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindLoadEvent(BindLoadEvent bindLoadEvent) {
        if (bindLoadEvent != null) {
            startBindLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccEvent(BindSuccEvent bindSuccEvent) {
        try {
            String sid = CommonSPCache.getStudentId();
            if (!TextUtils.isEmpty(sid) && StudentInfoSPCache.isRealStudent()) {
                UserBehaviorSPCache.saveLastLoginTime(sid);
            }
            UserBehaviorManager.INSTANCE.record(
                    UserBehaviorEnum.LOGIN_SUCCESS.getButton(),
                    UserBehaviorEnum.LOGIN_SUCCESS.getPage(),
                    null,
                    false);
        } catch (Exception e) {

        }


        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.initData();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.id_tab_bottom_score) {
            UmengEvent.onEvent(this, "kf_zdh_Bsy");
            selectTab(0);
        } else if (id == R.id.id_tab_bottom_shengya) {
            selectTab(1);
            if (null != fxFragment) {
                fxFragment.setPageName("sy_fx");
            }
        } else if (id == R.id.id_tab_bottom_vip) {
            selectTab(2);
            if (vipFragment != null) {
                vipFragment.selectVipTab();
            }
        } else if (id == R.id.id_tab_bottom_my) {
            UmengEvent.onEvent(this, "kf_zdh_Bwd");
            selectTab(3);
            if (mineFragment != null) {
                mineFragment.notifyTabClick();
            }
        } else if (id == R.id.notice_view) {
            openNoticeCenter();
        } else if (id == R.id.id_tab_bottom_shopping) {
            selectTab(4);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // The tutoring module's screens and its sign-in run on top of the host's activities, which show its
        // expired-session and update prompts.
        FudaoModule.INSTANCE.addActivity(this);
        FudaoModule.INSTANCE.start(this, getCompositeDisposable());
        // setupContent later reads this bundle through initUserSession, so it must be stored
        // before initSession runs below.
        savedState = savedInstanceState;
        EventBus.getDefault().register(this);
        registerPushTags();
        Intent intent = getIntent();
        toGetCustomProfile = intent.getBooleanExtra(KEY_TO_GET_CUSTOM_PROFILE, false);
        h5Url = intent.getStringExtra(KEY_H5);
        isVirtual = intent.getBooleanExtra(KEY_VIRTUAL, false);

        // An unbound user outside the custom-profile flow is sent to binding, and the session
        // starts when request 10000 returns; otherwise the session starts now.
        if (!HfsApp.isBindStudent() && !toGetCustomProfile) {
            startBindStudent();
        } else {
            initSession();
            if (toGetCustomProfile) {
                // The web page opens only for a non-virtual profile flow with a non-empty h5Url;
                // the flag is then reset, whether or not a page was opened.
                if (!isVirtual) {
                    if (!TextUtils.isEmpty(h5Url)) {
                        Intent intentWeb = new Intent(this, WebViewActivity.class);
                        intentWeb.putExtra("IS_HIDE_TITLE", false);
                        intentWeb.putExtra("url", h5Url);
                        startActivityForResult(intentWeb, 100);
                    }
                }
                toGetCustomProfile = false;
            }
        }

        // The app-level flag makes the startup ad load once per process, not once per activity
        // instance.
        if (!HfsApp.getInstance().isCopySyWord) {
            new AdPresenter().loadStartupAd(this);
            HfsApp.getInstance().isCopySyWord = true;
        }
    }

    @Override
    public void onDestroy() {
        ExportTaskManager.getInstance().finishExportActivity();
        if (degradeReceiver != null) unregisterReceiver(degradeReceiver);
        super.onDestroy();
        FudaoModule.INSTANCE.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPressed()) {
                return true;
            }
        }
        StudentInfoSPCache.setExamList("");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (tabScoreText == null || tabMyText == null) {
            setupContent(null);
            return;
        }
        int launchTab = -1;
        intent = getIntent();
        if (intent != null) {
            launchTab = getLaunchTab(intent);
        }
        if (-1 < launchTab && launchTab <= 4) {
            selectTab(launchTab);
        } else {
            selectTab(currentTab);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReBindStudentInfoEvent(ReBindStudentInfoEvent event) {
        if (TextUtils.equals(event.getType(), "gender")) {
            profilePresenter.loadCustomProfile();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        if (TextUtils.equals(event.getType(), "vip")) {
            //刷新校内配置
            refreshSchoolConfig();
            loadRePaymentInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (degradeReceiver == null) {
            degradeReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    pendingRecharge = true;
                    showRechargeIfPending();
                }
            };
            IntentFilter filter = new IntentFilter("com.allalix.updateDegradePopup");
            registerReceiver(degradeReceiver, filter);
        }
        if (needRefresh) {
            showPopups();
            needRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_POSITION, currentTab);
        super.onSaveInstanceState(outState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScoreRefreshEvent(RefreshHomePageEvent refreshEvent) {
        if (null != homeFragment && homeFragment.isAdded()) {
            homeFragment.initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchChildrenEvent(RefreshInformEvent refreshEvent) {

        try {
            String sid = CommonSPCache.getStudentId();
            if (!TextUtils.isEmpty(sid) && StudentInfoSPCache.isRealStudent()) {
                UserBehaviorSPCache.saveLastLoginTime(sid);
            }
            UserBehaviorManager.INSTANCE.record(
                    UserBehaviorEnum.LOGIN_SUCCESS.getButton(),
                    UserBehaviorEnum.LOGIN_SUCCESS.getPage(),
                    null,
                    false);
        } catch (Exception e) {

        }

        refreshSchoolConfig();
        profilePresenter.loadCustomProfile();
        selectTab(0);
        if (null != homeFragment && homeFragment.isAdded()) {
            homeFragment.initData();
        }
        needRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openCareerVipSuccess(RefreshCareerVipEvent event) {
        if (null != homeFragment && homeFragment.isAdded()) {
            homeFragment.loadUserInfo();
        }
        selectTab(3);
    }


    /**
     * Creates the AdTask on the first call only and posts message 1 so the log upload runs on the
     * main handler; later calls do nothing.
     */
    public void showAd() {
        if (adTask == null) {
            adTask = new AdTask();
            if (null != mainHandler)
                mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The repayment and school-config requests need a bound student; the VIP tab visibility and
     * the control config are refreshed either way.
     */
    public void loadInitialData() {
        if (HfsApp.isBindStudent()) {
            loadRePaymentInfo();
            refreshConfig();
        }
        updateVipTabVisibility();
        loadControlConfig(null);
    }

    public void refreshMineFragment() {
        if (null != mineFragment && mineFragment.isAdded()) {
            mineFragment.refreshPage();
        }
    }

    /**
     * Hides every fragment that exists, and also creates and adds the mine, find and VIP fragments
     * when they are missing, so from the first tab selection these three exist hidden in the
     * container. Home and shop are only hidden, never created here.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (null != transaction) {
            if (homeFragment != null)
                transaction.hide(homeFragment);
            if (null == mineFragment) {
                mineFragment = new NewMineFragment();
                transaction.add(R.id.id_content, mineFragment);
            }
            transaction.hide(mineFragment);
            if (fxFragment == null) {
                fxFragment = new FXFragment();
                transaction.add(R.id.id_content, fxFragment);
            }
            transaction.hide(fxFragment);
            if (vipFragment == null) {
                vipFragment = new VipMainFragment();
                transaction.add(R.id.id_content, vipFragment);
            }
            transaction.hide(vipFragment);
            if (null != shopFragment) {
                transaction.hide(shopFragment);
            }
        }
    }

    /**
     * Disables all five tab labels; selectTab re-enables only the chosen one, so the enabled state
     * marks the selected tab.
     */
    public final void disableTabs() {
        tabScoreText.setEnabled(false);
        tabMyText.setEnabled(false);
        tabShengyaText.setEnabled(false);
        tabVipText.setEnabled(false);
        tabShoppingText.setEnabled(false);
    }

    /**
     * Plays a 300 ms pulse that scales the view on both axes from 1.0 down to 0.3 and back to 1.0;
     * a null view is ignored.
     */
    public void setAnimation(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet animatorSetscaley = new AnimatorSet();
        animatorSetscaley.setDuration(300);
        animatorSetscaley.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1.0f,
                0.3f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f,
                0.3f, 1.0f));
        animatorSetscaley.start();
    }

    /**
     * Also receives PaymentsResult events from EventBus. Results that are not successful are
     * filtered out, the loading indicator is dismissed after the stream ends or fails, and push
     * tags are set only when the code is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPushTags(final PaymentsResult result) {
        addDisposable(new UserTask()
                .getPushTags()
                .compose(YxSchedulers.<YxHttpResult<PushTagInfo>>ioToMain())
                .filter(YxHttpResult::isSuccess)
                .doAfterTerminate(this::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<PushTagInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<PushTagInfo> result) {
                        if (result.getCode() == 0)
                            YxPush.INSTANCE.setTags(new HashSet<>(result.getData().getTags()));
                    }
                }));
    }

    public void onTitleSet(String title) {
    }

    /**
     * The shop tab is hidden when there is no control config, the account is a review account, the
     * config has no shop entry, or the school config hides the shop; if the shop tab is current,
     * home is selected first. Otherwise its label comes from the shop name: an empty mini-program
     * name routes clicks to selectTab(4), while a named one logs the click and opens that mini
     * program through WXUtil instead of ShopFragment.
     */
    public void updateShopTab() {
        if (controlConfig != null) {
            final ControlConfig.Shop shop = controlConfig.getShop();
            if (UserInfoSPCache.isReviewAccount() || shop == null
                    || !HfsCommonPref.getSchoolConfig().isShopTabShow()) {
                if (currentTab == 4) {
                    selectTab(0);
                }
                shoppingTabView.setVisibility(View.GONE);
            } else {
                shoppingTabView.setVisibility(View.VISIBLE);
                tabShoppingText.setText(shop.getName());
                if (TextUtils.isEmpty(shop.getMiniProgramName())) {
                    shoppingTabView.setOnClickListener(this);
                } else {
                    shoppingTabView.setOnClickListener(view -> {
                        UmengEvent.onEvent(MainActivity.this, "hfs_jksc_tab_click");
                        try {
                            UserBehaviorManager.INSTANCE.record(
                                    UserBehaviorEnum.TABBAR_MALL.getButton(),
                                    UserBehaviorEnum.TABBAR_MALL.getPage(),
                                    null,
                                    false);
                        } catch (Exception e) {

                        }

                        WXUtil.shareToWeChat(
                                MainActivity.this,
                                shop.getMiniProgramName(),
                                shop.getMiniProgramPath(),
                                null,
                                WXUtil.pendingScene);
                    });
                }
            }
        } else {
            if (currentTab == 4) {
                selectTab(0);
            }
            shoppingTabView.setVisibility(View.GONE);
        }
    }

    /**
     * currentTab is stored before the review-account remap, so a review account asking for tab 1
     * or 2 sees home while currentTab keeps the requested index. The home label shows no text and
     * the selected icon in the left slot when selected, and the text "首页" with the default icon on
     * top otherwise. All fragments are hidden before the chosen one is shown or added in the same
     * transaction.
     */
    public void selectTab(int tabId) {
        currentTab = tabId;
        tabScoreText.setText(tabId == 0 ? "" : "首页");
        tabScoreText.setCompoundDrawablesWithIntrinsicBounds(tabId == 0 ? ContextCompat.getDrawable(this, R.drawable.icon_selected_sy) : null,
                tabId == 0 ? null : ContextCompat.getDrawable(this, R.drawable.tab_icon_sy_default),
                null, null);
        disableTabs();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        UserBehaviorManager manager = UserBehaviorManager.INSTANCE;
        if (UserInfoSPCache.isReviewAccount() && (tabId == 1 || tabId == 2)) {
            tabId = 0;
        }
        switch (tabId) {
            case 0:
                try {
                    manager.record(
                            UserBehaviorEnum.TABBAR_HOME.getButton(),
                            UserBehaviorEnum.TABBAR_HOME.getPage(),
                            null,
                            false);
                } catch (Exception e) {

                }
                // Entering home is where a pending recharge from the broadcast gets shown.
                showRechargeIfPending();
                tabScoreText.setEnabled(true);
                setAnimation(tabScoreText);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.id_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                UmengEventParamsUtil.INSTANCE.logEvent(this, "sy_dhfx_Bfx", null);
                try {
                    manager.record(
                            UserBehaviorEnum.TABBAR_DISCOVER.getButton(),
                            UserBehaviorEnum.TABBAR_DISCOVER.getPage(),
                            null,
                            false);
                } catch (Exception e) {

                }
                tabShengyaText.setEnabled(true);
                setAnimation(tabShengyaText);
                UmengEvent.onEvent(this, "sy_fx");
                if (null == fxFragment) {
                    fxFragment = new FXFragment();
                    transaction.add(R.id.id_content, fxFragment);
                } else {
                    transaction.show(fxFragment);
                }
                break;
            case 2:
                UmengEventParamsUtil.INSTANCE.logEvent(this, "sy_vip_Bvip", null);
                try {
                    manager.record(
                            UserBehaviorEnum.TABBAR_VIP.getButton(),
                            UserBehaviorEnum.TABBAR_VIP.getPage(),
                            null,
                            false);
                } catch (Exception e) {

                }
                tabVipText.setEnabled(true);
                setAnimation(tabVipText);
                if (vipFragment == null) {
                    vipFragment = new VipMainFragment();
                    transaction.add(R.id.id_content, vipFragment);
                } else {
                    transaction.show(vipFragment);
                }
                break;
            case 3:
                UmengEventParamsUtil.INSTANCE.logEvent(this, "sy_dhwd_Bwd", null);
                try {
                    manager.record(
                            UserBehaviorEnum.TABBAR_MINE.getButton(),
                            UserBehaviorEnum.TABBAR_MINE.getPage(),
                            null,
                            false);
                } catch (Exception e) {

                }
                tabMyText.setEnabled(true);
                setAnimation(tabMyText);
                // A fresh mine fragment is added when none exists or when mineRecreateRequired
                // asks for one; the flag is cleared so only one rebuild happens.
                if (null != mineFragment && !mineRecreateRequired) {
                    transaction.show(mineFragment);
                } else {
                    mineFragment = new NewMineFragment();
                    mineRecreateRequired = false;
                    transaction.add(R.id.id_content, mineFragment);
                }
                break;
            case 4:
                UmengEventParamsUtil.INSTANCE.logEvent(this, "sy_dhyx_Byx", null);
                try {
                    manager.record(
                            UserBehaviorEnum.TABBAR_MALL.getButton(),
                            UserBehaviorEnum.TABBAR_MALL.getPage(),
                            null,
                            false);
                } catch (Exception e) {

                }
                tabShoppingText.setEnabled(true);
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    Bundle args = new Bundle();
                    shopFragment.setArguments(args);
                    transaction.add(R.id.id_content, shopFragment);
                } else {
                    transaction.show(shopFragment);
                }
                setAnimation(tabShoppingText);
                break;
        }
        // commitAllowingStateLoss lets a tab switch triggered after onSaveInstanceState, for
        // example from an event, go through without throwing.
        transaction.commitAllowingStateLoss();

        // Whenever the final tab is not find, the find fragment reports its page duration,
        // including selections made while it was already hidden.
        if (tabId != 1 && null != fxFragment) {
            fxFragment.reportPageDuration();
        }
    }

    /**
     * The flag marks the binding screen as opened from the user center; request 10000 is handled
     * in onActivityResult by starting the session.
     */
    public final void startBindStudent() {
        Intent intent = new Intent(this, NewBindStudentActivity.class);
        intent.putExtra("is_in_user_center", 1);
        startActivityForResult(intent, 10000);
    }

    /**
     * Shows or hides the live-circle marker on the tab bar; it does nothing before initViews has
     * bound the view.
     */
    public void setMessageDotVisible(boolean visible) {
        if (liveCircleImage != null)
            liveCircleImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
