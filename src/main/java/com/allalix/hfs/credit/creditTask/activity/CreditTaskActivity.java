/*
 * Credit task screen with a header of user info and weekly points, a two-tab pager of task
 * fragments, a one-line announcement and a sign-in dialog flow. onCreate builds the fragment list
 * first, because the pager and scroll container read it, and creates presenters last, because
 * their callbacks (showWeekPoints, showSignInState, showSignInReward, showAds) write into views
 * found during setup. The sign-in date stored in CreditConfig decides whether the sign-in state is
 * fetched when the screen opens. Confirming, closing or backing out of the dialog stores today's
 * server date. signInClicked separates a user tap from that automatic check.
 */
package com.allalix.hfs.credit.creditTask.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.creditTask.contract.TaskContract;
import com.allalix.hfs.credit.creditTask.fragment.FreshManTaskFragment;
import com.allalix.hfs.credit.creditTask.fragment.TaskFragment;
import com.allalix.hfs.credit.creditTask.fragment.WeekTaskFragment;
import com.allalix.hfs.credit.creditTask.presenter.TaskPresenterImpl;
import com.allalix.hfs.credit.creditTask.enums.CreditTaskType;
import com.allalix.hfs.credit.creditTask.event.RefreshCreditTaskRecNumEvent;
import com.allalix.hfs.credit.signIn.contract.SignInContract;
import com.allalix.hfs.credit.signIn.dialog.BonusBoxDialog;
import com.allalix.hfs.credit.signIn.dialog.SignInDialog;
import com.allalix.hfs.credit.signIn.dialog.SignInRewardDialog;
import com.allalix.hfs.credit.signIn.presenter.SignInPresenterImpl;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.NoticeRedView;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.ui.titlebarfactory.BTitleBarFactory;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.TitleBarType;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ImageLoader;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.ad.entity.AdUpdteType;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.tasks.entity.CreditSignInReward;
import com.allalix.yxrequest.tasks.entity.CreditSignInState;
import com.allalix.yxrequest.tasks.entity.WeekPoints;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity itself is the view for the ad, task and sign-in presenters and the listener for the
 * sign-in dialog's confirm and close buttons.
 */
public class CreditTaskActivity extends BaseActivity implements AdContract.View, TaskContract.TaskView, SignInContract.SignInView, SignInDialog.OnCloseListener, SignInDialog.OnConfirmListener {

    private static final String logTag = "CreditTaskActivity";

    private ImageView avatarView;
    private TextView userNameView;
    private TextView schoolNameView;
    private TextView awardView;
    private TextView marqueeView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ScrollableLayout scrollableLayout;

    private TaskPagerAdapter pagerAdapter;
    /**
     * Indexed by tab position, so the order must match taskFragments: weekly at 0, newcomer at 1.
     */
    private String[] tabTitles = { "每周", "新手" };
    /**
     * Filled once in initFragments before initViews. The adapter, the page listener and the scroll
     * container all index into it by pager position.
     */
    private List<TaskFragment> taskFragments = new ArrayList<>();
    private TaskContract.TaskPresenter taskPresenter;
    private SignInContract.SignInPresenter signInPresenter;

    private AdPresenter adHelper;

    private SignInDialog signInDialog;
    private SignInRewardDialog signInRewardDialog;
    private BonusBoxDialog bonusBoxDialog;
    /**
     * Set to true only by the title bar's right button and never set back to false here, so it
     * stays true for the rest of this activity's life. showSignInState and onKeyDown branch on it.
     */
    private boolean signInClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_task);

        logPageEvent("rw_home_self_in");
        // Must run before initViews: initViewPager and the scroll container setup read
        // taskFragments, and an empty list would give the pager zero pages.
        initFragments();
        initViews();
        // Runs last because presenter results fill awardView, marqueeView and the dialogs, which
        // need the views found in initViews.
        initPresenters();
    }

    private void initFragments() {
        // Insertion order fixes the tab position: weekly first, newcomer second, matching
        // tabTitles.
        taskFragments.add(WeekTaskFragment.newInstance(0));
        taskFragments.add(FreshManTaskFragment.newInstance(1));
    }


    private void initPresenters() {
        taskPresenter = new TaskPresenterImpl(this);
        signInPresenter = new SignInPresenterImpl(this);

        // The result arrives in showWeekPoints, which fills the header's award text.
        taskPresenter.loadWeekPoints();
        checkSignIn();
        initAdHelper();
    }

    /**
     * With no stored date, or a stored date different from today's server day, the sign-in state
     * is fetched and may open the dialog. When the stored date equals today, nothing is fetched,
     * so the dialog opens automatically at most once per server day.
     */
    private void checkSignIn() {
        String lastClickDate = CreditConfig.getSignInDate();
        if(!TextUtils.isEmpty(lastClickDate)) {
            // Uses server time rather than the device clock, so changing the phone's date does not
            // reopen the dialog.
            if(!TextUtils.equals(DateUtils.formatDay(YxServerAPI.getServerTimestamp()), lastClickDate)) {
                signInPresenter.loadSignInState();
            } else {
                // Rewrites the same day string that is already stored; no request is made.
                CreditConfig.setSignInDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
            }
        } else {
            signInPresenter.loadSignInState();
        }
    }

    private void initAdHelper() { //获取轮播公告数据
        adHelper = new AdPresenter(this);
        // showAds ignores every type except this same 401, so the slot code here and there must
        // match.
        adHelper.loadAd(401);
    }

    private void initViews() {
        initTitleBar();
        initHeader();
        initViewPager();
        initTabs();
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        if(taskFragments != null && taskFragments.size() > 0) {
            // Page 0 is shown first, so the first fragment becomes the scroll container;
            // onPageSelected keeps this in step afterwards.
            scrollableLayout.getHelper().setCurrentScrollableContainer(taskFragments.get(0));
        }
    }

    private void initTitleBar() {
        YxTitleContainer titleContainer = (YxTitleContainer) findViewById(R.id.title);
        // The right-hand text button starts a user-initiated sign-in; the back image closes the
        // screen.
        titleContainer.createFactory(BTitleBarFactory.class, TitleBarType.RIGHT_TEXT)
                .setRightText("签到")
                .setTitle("任务")
                .showBackImage()
                .setClickListener(new TitleBarClickListener() {

                    @Override
                    public void onLeftClick() {
                        TitleBarClickListener.super.onLeftClick();
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        TitleBarClickListener.super.onRightClick();
                        MobclickAgent.onEvent(CreditTaskActivity.this, "jf_rw_Bqd");
                        EventLogger.i("rw_home_qd_click");
                        // Set before the request so that showSignInState shows the dialog even
                        // when today's reward was already received.
                        signInClicked = true;
                        signIn();
                    }
                });
    }

    private void signIn() {
        // Only fetches the state; the actual sign-in request is sent later from onConfirm through
        // signInPresenter.signIn().
        signInPresenter.loadSignInState();
    }

    private void initHeader() {
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        userNameView = (TextView) findViewById(R.id.user_name_tv);
        schoolNameView = (TextView) findViewById(R.id.school_name_tv);
        awardView = (TextView) findViewById(R.id.award_tv);
        marqueeView = (TextView) findViewById(R.id.marquee_tv);

        // Shows the bundled student drawable while the avatar loads, or if it fails.
        ImageLoader.loadImage(this, CreditConfig.getAvatar(), R.drawable.bitmap_student, avatarView);
        userNameView.setText(CreditConfig.getStudentName());
        schoolNameView.setText(CreditConfig.getSchoolName());
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(taskFragments != null && taskFragments.size() > 0) {
                    // Keeps nested scrolling tied to the visible page. position indexes
                    // taskFragments directly, so the pager count must equal the list size.
                    scrollableLayout.getHelper().setCurrentScrollableContainer(taskFragments.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page with the titles from getPageTitle. The loop below then
        // replaces each tab's view with a custom layout.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                EventLogger.d(logTag, "tab selected position == " + tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());

                View tabCustom = tab.getCustomView();
                if(tabCustom != null) {
                    TextView tabTextView = (TextView) tabCustom.findViewById(R.id.tab_tv);
                    // Selected tabs use colour r01 and unselected ones use r12, as onTabUnselected
                    // sets it.
                    tabTextView.setTextColor(getResources().getColor(R.color.r01));
                    NoticeRedView noticeView = (NoticeRedView) tabCustom.findViewById(R.id.notice_view);
                    // Both branches clear the tab's notice-shown flag, and the badge is hidden
                    // only when its count is zero. With the flag cleared, updateTabNotice with
                    // recNum 0 will not bring back an empty badge for this tab.
                    if(noticeView.getNoticeCount() == 0) {
                        noticeView.setVisibility(View.GONE);
                        switch (tab.getPosition()) {
                            case 0:
                                CreditConfig.setTaskNoticeShown(CreditTaskType.WEEK_TASK.getType(), false);
                                break;
                            case 1:
                                CreditConfig.setTaskNoticeShown(CreditTaskType.FRESH_MAN_TASK.getType(), false);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (tab.getPosition()) {
                            case 0:
                                CreditConfig.setTaskNoticeShown(CreditTaskType.WEEK_TASK.getType(), false);
                                break;
                            case 1:
                                CreditConfig.setTaskNoticeShown(CreditTaskType.FRESH_MAN_TASK.getType(), false);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Analytics event per tab position; positions other than 0 and 1 log nothing.
                switch (tab.getPosition()) {
                    case 0:
                        MobclickAgent.onEvent(CreditTaskActivity.this, "jf_rw_Bxsrw");
                        break;
                    case 1:
                        MobclickAgent.onEvent(CreditTaskActivity.this, "jf_rw_Bmzrw");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                EventLogger.d(logTag, "tab un selected position == " + tab.getPosition());
                View tabCustom = tab.getCustomView();
                if(tabCustom != null) {
                    TextView tabTextView = (TextView) tabCustom.findViewById(R.id.tab_tv);
                    tabTextView.setTextColor(getResources().getColor(R.color.r12));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs after setupWithViewPager, so getTabCount equals the adapter's count of 2 and i
        // stays within tabTitles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_custom_view, null);
                TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_tv);
                TextPaint tp = tabTextView.getPaint();
                // Fake bold draws a bold look on the regular typeface of the tab text.
                tp.setFakeBoldText(true);
                NoticeRedView tabNoticeView = (NoticeRedView) tabView.findViewById(R.id.notice_view);
                tabTextView.setText(tabTitles[i]);
                // Only tab 0 gets the selected colour and a starting badge from the stored count.
                // For example, a stored count of 3 shows a badge of 3, while 0 hides the badge and
                // clears the weekly notice flag. Tab 1 keeps its layout defaults until
                // updateTabNotice or selection changes it.
                if(i == 0) {
                    tabTextView.setTextColor(getResources().getColor(R.color.r01));
                    int recNum = CreditConfig.getTaskRecNum(CreditTaskType.WEEK_TASK.getType());
                    if(recNum == 0) {
                        tabNoticeView.setVisibility(View.GONE);
                        CreditConfig.setTaskNoticeShown(CreditTaskType.WEEK_TASK.getType(), false);
                    } else {
                        tabNoticeView.setNoticeCount(recNum);
                        tabNoticeView.setVisibility(View.VISIBLE);
                    }
                }
                // The custom view replaces the default tab view only after it is fully set up.
                tab.setCustomView(tabView);
            }
        }
    }

    @Override
    public void showWeekPoints(WeekPoints points) {
        // A null result leaves the award text unchanged.
        if(points != null) {
            awardView.setText(String.valueOf(points.getPointsSum()));
        }
    }

    /**
     * Posts the refresh event first, then updates the badge of the tab at position. A nonzero
     * recNum shows that count. A zero recNum hides the badge unless that tab's notice-shown flag
     * is set, in which case an empty badge with count 0 is shown. For example, position 1 with
     * recNum 0 and the flag true gives a visible badge showing 0.
     */
    public void updateTabNotice(int position, int recNum) {
        // Posted on every call, even when no tab exists at position.
        EventBus.getDefault().post(new RefreshCreditTaskRecNumEvent());
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if(tab != null) {
            View tabView = tab.getCustomView();
            if(tabView != null) {
                NoticeRedView noticeView = (NoticeRedView) tabView.findViewById(R.id.notice_view);
                if(recNum == 0) {
                    noticeView.setVisibility(View.GONE);
                    switch (position) {
                        case 0:
                            EventLogger.i("rw_home_xs_click");
                            if(CreditConfig.isTaskNoticeShown(CreditTaskType.WEEK_TASK.getType())) {
                                noticeView.setVisibility(View.VISIBLE);
                                noticeView.setNoticeCount(0);
                            }
                            break;
                        case 1:
                            EventLogger.i("rw_home_mz_click");
                            if(CreditConfig.isTaskNoticeShown(CreditTaskType.FRESH_MAN_TASK.getType())) {
                                noticeView.setVisibility(View.VISIBLE);
                                noticeView.setNoticeCount(0);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Any nonzero count, for example 5, shows the badge with that number whatever
                    // the notice flag says.
                    noticeView.setVisibility(View.VISIBLE);
                    noticeView.setNoticeCount(recNum);
                }
            }
        }
    }

    /**
     * Reloads only the weekly points; the task fragments are not touched here.
     */
    public void refreshTasks() {
        taskPresenter.loadWeekPoints();
    }

    @Override
    public void showSignInState(CreditSignInState creditSignInState) {
        if(creditSignInState != null) {
            if(creditSignInState.isTodayHadReceived()) {
                if(signInClicked) {
                    signInDialog = new SignInDialog(this);
                    signInDialog.setSignInState(creditSignInState);
                    signInDialog.setOnConfirmListener((SignInDialog.OnConfirmListener) this);
                    signInDialog.setOnCloseListener((SignInDialog.OnCloseListener) this);
                    signInDialog.show(getWindow().getDecorView());
                }
                // Marks today as handled, so checkSignIn skips the fetch on the next open during
                // the same server day.
                CreditConfig.setSignInDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
            } else {
                signInDialog = new SignInDialog(this);
                signInDialog.setSignInState(creditSignInState);
                signInDialog.setOnConfirmListener((SignInDialog.OnConfirmListener) this);
                signInDialog.setOnCloseListener((SignInDialog.OnCloseListener) this);
                signInDialog.show(getWindow().getDecorView());
            }
        }
    }

    @Override
    public void showSignInStateError(YxHttpResult result) {
        // Shows the server message and code. result is dereferenced without a null check.
        ToastUtils.showShortText(this, result.getMessage() + " code == " + result.getCode());
    }

    @Override
    public void showSignInReward(CreditSignInReward creditSignInReward) {
        if(creditSignInReward != null) {
            if(creditSignInReward.getBonusBox() == null) {
                signInRewardDialog = new SignInRewardDialog(this);
                signInRewardDialog.setPoints(creditSignInReward.getPointsNumber());
                signInRewardDialog.show(getWindow().getDecorView());
            } else {
                bonusBoxDialog = new BonusBoxDialog(this);
                bonusBoxDialog.setReward(creditSignInReward);
                bonusBoxDialog.show(getWindow().getDecorView());
            }
        }
    }

    @Override
    public void showSignInRewardError(YxHttpResult result) {
        ToastUtils.showShortText(this, result.getMessage() + " ,code == " + result.getCode());
    }

    @Override
    public void onConfirm() {
        EventLogger.i("rw_home_qdtcqd_click");
        CreditConfig.setSignInDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
        EventBus.getDefault().post(new RefreshCreditTaskRecNumEvent());
        signInPresenter.signIn();
    }

    @Override
    public void onClose() {
        EventLogger.i("rw_home_qdtcgb_click");
        CreditConfig.setSignInDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
        EventBus.getDefault().post(new RefreshCreditTaskRecNumEvent());
    }

    @Override
    public void showAds(final List<AdData> adDataList, int type) {
        if(type == 401) {
            if(adDataList != null && adDataList.size() > 0) {
                marqueeView.setText(adDataList.get(0).getText());
                marqueeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.i("rw_home_xx_click");
                        // adDataList is final so this click handler can read it. The click is
                        // logged and the activity started only when an intent is built.
                        Intent intent = adHelper.buildAdIntent(getContext(), adDataList.get(0));
                        if (intent != null) {
                            HfsCommonPref.logAdsEvent(adDataList.get(0).getId(), adDataList.get(0).getMateriaId(), AdUpdteType.CLICK.getValue());
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showAdLoadFailed(int type) {
        // No announcement: the line stays empty.
    }

    /**
     * Serves the pre-built fragments from taskFragments by position instead of creating new ones.
     */
    private class TaskPagerAdapter extends FragmentStatePagerAdapter {

        public TaskPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // Gives the list size, or 0 for a null list.
            return taskFragments == null ? 0 : taskFragments.size() == 0 ? 0 : taskFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance each time, so a page the state adapter destroys
            // and recreates reuses the object kept in taskFragments.
            return taskFragments == null ? null : taskFragments.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && signInDialog != null) {
            if(signInDialog.isShowing()) {
               if(signInClicked) {
                   signInDialog.dismiss();
               } else {
                   CreditConfig.setSignInDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
                   EventBus.getDefault().post(new RefreshCreditTaskRecNumEvent());
                   finish();
               }
               return true;
           }
        }
        return super.onKeyDown(keyCode, event);
    }

}
