/*
 * Hosts the rankings screen with two tabs, personal and collective, over one container that holds
 * both fragments and shows one at a time. onCreate binds views, wires the time-range popup and
 * asks RankingsPresenter for weekly personal class rankings. The presenter's showRankings callback
 * fills in the countdown and the last-week summary, and only then creates and adds the fragments.
 * The chosen time range lives in timeDimension and is pushed into whichever fragment is visible
 * when a tab or popup item is picked. Until the fragments exist, tab and popup picks change only
 * headers and analytics.
 */
package com.allalix.hfs.credit.rangkings.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.rangkings.ChoicePopupWindow;
import com.allalix.hfs.credit.rangkings.presenter.RankingsContract;
import com.allalix.hfs.credit.rangkings.presenter.RankingsPresenter;
import com.allalix.hfs.credit.rangkings.eumes.RangeDimension;
import com.allalix.hfs.credit.rangkings.eumes.RankingType;
import com.allalix.hfs.credit.rangkings.eumes.TimeDimension;
import com.allalix.hfs.credit.rangkings.fragment.CollectiveFragment;
import com.allalix.hfs.credit.rangkings.fragment.MyRankingsFragment;
import com.allalix.log.EventLogger;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.tasks.entity.Rankings;

/**
 * 榜单界面  我的排名  集体排名
 *
 */
public class RankingsActivity extends BaseActivity implements RankingsContract.RankingsView2 {
    @BindView(R.id.scroll_layout)
    ScrollableLayout mScrollableLayout;
    @BindView(R.id.tv_my_rankings)
    TextView mMyRankingsTv;             //我的排名
    @BindView(R.id.tv_collective_rankings)
    TextView mCollectiveRankTv;           //集体排名
    @BindView(R.id.view_bottom_my_rank)
    View mMyRankView;                  //下划线
    @BindView(R.id.view_bottom_collective)
    View mCollectiveView;                 //下划线
    @BindView(R.id.title)
    YxTitleContainer mYxTitleContainer;

    @BindView(R.id.tv_choice)
    TextView mChoiceTv;
    @BindView(R.id.ll_choice_click)
    LinearLayout mChoiceLl;
    @BindView(R.id.tv_time_left)
    TextView mTimeLeftTv;               //榜单更新时间

    @BindView(R.id.tv_my_last_week_rank)
    TextView mMyLastWeekRank;        //上周的排名
    @BindView(R.id.tv_my_last_week_points)
    TextView mMyLastWeekPoints;      //上周的积分

    private RankingsPresenter presenter;
    /**
     * Last non-null result from the presenter; replaced on each showRankings call.
     */
    private Rankings rankings;

    /**
     * Width of the personal tab label, measured after the first layout and copied to both
     * underline views so they match it.
     */
    private int contentWidth;

    @OnClick(R.id.tv_instruction)
    void toRankingsIntroduce(){
      MobclickAgent.onEvent(this,"jf_phb_Bsm");
      EventLogger.logEvent("phb_home_sm_click");
      Intent intent=new Intent(RankingsActivity.this,RankIntroduceActivity.class);
      startActivity(intent);
    }
    /**
     * Starts as WEEK to match the first presenter request in onCreate. Only the popup changes it;
     * the tab handlers read it to pick their analytics event and to sync the fragment they reveal.
     */
    int timeDimension = TimeDimension.WEEK.getDimension();
    /**
     * A new transaction is begun for each change because a committed transaction cannot be
     * committed again.
     */
    FragmentTransaction fragmentTransaction;
    MyRankingsFragment myRankingsFragment;
    CollectiveFragment collectiveFragment;
    //展示我的排名
    @OnClick({R.id.tv_my_rankings})
    void showMyRankingsFm()
    {
      EventLogger.logEvent("phb_home_wdph_click");
        mMyRankingsTv.setTextColor(ContextCompat.getColor(this,R.color.r01));
        mCollectiveRankTv.setTextColor(ContextCompat.getColor(this,R.color.r12));
        mMyRankView.setVisibility(View.VISIBLE);
        mCollectiveView.setVisibility(View.INVISIBLE);
        // The event id depends on the range in force: WEEK sends one id, and any other value (ALL)
        // sends the other.
        if (timeDimension == TimeDimension.WEEK.getDimension())
        {
            MobclickAgent.onEvent(this,"jf_phb_zhph_Bgrph");
        }else
            {
                MobclickAgent.onEvent(this,"jf_phb_zph_Bgrph");
            }
        // Both fragments exist only after addFragments has run from showRankings; before that,
        // only the header styling changes.
        if (myRankingsFragment != null && collectiveFragment != null)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(myRankingsFragment);
            fragmentTransaction.hide(collectiveFragment);
            fragmentTransaction.commit();
            // The fragment being revealed may have missed range changes made while it was hidden,
            // so the current range is pushed to it and its list reloaded.
            myRankingsFragment.switchTimeDimension(timeDimension);
            myRankingsFragment.refreshListFragment();
        }
    }
    //展示集体排名
    @OnClick({R.id.tv_collective_rankings})
    void showCollectiveFm()
    {
      EventLogger.logEvent("phb_home_jtph_click");
        mCollectiveRankTv.setTextColor(ContextCompat.getColor(this,R.color.r01));
        mMyRankingsTv.setTextColor(ContextCompat.getColor(this,R.color.r12));
        mCollectiveView.setVisibility(View.VISIBLE);
        mMyRankView.setVisibility(View.INVISIBLE);
        if (timeDimension == TimeDimension.WEEK.getDimension())
        {
            MobclickAgent.onEvent(this,"jf_phb_zhph_Bjtph");
        }else
        {
            MobclickAgent.onEvent(this,"jf_phb_zph_Bjtph");
        }
        if(myRankingsFragment != null && collectiveFragment != null)
        {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(myRankingsFragment);
            fragmentTransaction.show(collectiveFragment);
            fragmentTransaction.commit();
            // Same sync as the personal tab, using the collective fragment's own refresh method.
            collectiveFragment.switchTimeDimension(timeDimension);
            collectiveFragment.updateMyRankingText();
        }
    }
    private FragmentManager fragmentManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankings);
        logPageEvent("phb_home_self_in");
        // Binding must follow setContentView, because the ids are looked up in that layout. It
        // must also come before initChoicePopup, which uses mChoiceLl and mChoiceTv.
        ButterKnife.bind(this);


        initChoicePopup();
        presenter = new RankingsPresenter(this);
        // The first request is fixed to weekly, personal, class-range rankings; its result arrives
        // through showRankings.
        presenter.requestRankings(TimeDimension.WEEK.getDimension(),
                RankingType.PERSON.getType(),
                RangeDimension.CLASS.getDimension());

        // addFragments and both tab handlers use this manager, so it has to be set before
        // showRankings runs.
        fragmentManager = getSupportFragmentManager();
        // The label's width is zero until layout has happened, so it is read in a global layout
        // callback.
        mMyRankingsTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentWidth = mMyRankingsTv.getWidth();
                ViewGroup.LayoutParams layoutParams = mMyRankView.getLayoutParams();
                layoutParams.width = contentWidth;
                mMyRankView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams2 = mCollectiveView.getLayoutParams();
                layoutParams2.width=contentWidth;
                mCollectiveView.setLayoutParams(layoutParams2);
                // Removing the listener makes this run once; otherwise it would fire again on
                // every later layout pass.
                mMyRankingsTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });

    }

    private void initTitleBar() {
        // The right button opens the introduction screen and the left button finishes the
        // activity.
        mYxTitleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                MobclickAgent.onEvent(RankingsActivity.this,"jf_phb_Bsm");
                startActivity(new Intent(RankingsActivity.this, RankIntroduceActivity.class));
            }

            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });
    }

    @Override
    public void showRankings(Rankings newRankings) {
        // A null result is ignored, which leaves the earlier text and fragments as they were.
        if (newRankings != null)
        {
            rankings = newRankings;
            // getTimeLeft is in milliseconds. For example, 200,000,000 ms gives day = 2
            // (172,800,000 ms), then hour = 27,200,000 / 3,600,000 = 7, with integer division
            // dropping the leftover minutes.
            int day = newRankings.getTimeLeft()/1000/60/60/24;
            int hour = (newRankings.getTimeLeft()-(day*1000*60*60*24))/1000/60/60;
            mTimeLeftTv.setText("本周排行榜还有"+day+"天"+hour+"小时更新");
            showLastWeekRank(rankings);
            // Fragments are created here rather than in onCreate, so they appear only once ranking
            // data exists.
            addFragments();
        }


    }
    private void addFragments()
    {
        // Existing instances are reused; the transaction below then adds both to fl_contain.
        if (myRankingsFragment == null)
        {
            myRankingsFragment = new MyRankingsFragment();
        }
        if (collectiveFragment == null)
        {
            collectiveFragment = new CollectiveFragment();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_contain,myRankingsFragment);
        fragmentTransaction.add(R.id.fl_contain,collectiveFragment);
        // Both fragments share one container, so hiding the collective one leaves the personal
        // fragment as the visible one.
        fragmentTransaction.hide(collectiveFragment);
        fragmentTransaction.commit();
    }
    private void initChoicePopup() {
        choicePopup = new ChoicePopupWindow(getContext());
        // 选择时间维度：第 0 项为本周，其余为至今
        choicePopup.setOnChoiceSelectedListener((view, position) -> {
            choicePopup.dismissPopup();
            choicePopup.selectItem(view, position);
            // The header label is taken from the popup's own item list at the picked index.
            choiceText = choicePopup.items.get(position);
            mChoiceTv.setText(choiceText);
            if (position == 0)
            {
                timeDimension = TimeDimension.WEEK.getDimension();
                MobclickAgent.onEvent(this,"jf_phb_Bzph");
                EventLogger.logEvent("phb_home_week_click");
            }else
            {
                timeDimension = TimeDimension.ALL.getDimension();
                MobclickAgent.onEvent(this,"jf_phb_Bzhp");
                EventLogger.logEvent("phb_home_sofar_click");
            }
            // When the fragments exist, only the visible one gets the new range now. The hidden
            // one is synced by its tab handler when it is shown.
            if (myRankingsFragment != null && collectiveFragment != null)
            {
                if (myRankingsFragment.isHidden)
                {
                    collectiveFragment.switchTimeDimension(timeDimension);
                    collectiveFragment.updateMyRankingText();
                }else
                {
                    myRankingsFragment.switchTimeDimension(timeDimension);
                    myRankingsFragment.refreshListFragment();
                }
            }
        });
        // Toggles the popup; the arrow points up while the popup is open and down when it is
        // closed.
        mChoiceLl.setOnClickListener(view -> {
            if (choicePopup.isPopupShowing())
            {
                choicePopup.dismissPopup();
                Drawable drawable = getResources().getDrawable(R.drawable.ranking_icon_down);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are first
                // set to the drawable's natural size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mChoiceTv.setCompoundDrawables(null, null, drawable, null);
            }else
            {
                Drawable drawable = getResources().getDrawable(R.drawable.ranking_icon_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mChoiceTv.setCompoundDrawables(null, null, drawable, null);
                choicePopup.showPopup(view);
            }
        });
        // Resets the arrow on every dismissal, including ones not started by the click handler
        // above.
        choicePopup.setOnPopupDismissListener(() -> {
            Drawable drawable = getResources().getDrawable(R.drawable.ranking_icon_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mChoiceTv.setCompoundDrawables(null, null, drawable, null);
        });

    }

    ChoicePopupWindow choicePopup;
    String choiceText;

    public void showLastWeekRank(Rankings rankings) {
        // A place of -1 shows a text saying the user is outside the top 100,000, 0 shows "no
        // ranking yet", and any other value is shown as the place number. Points are shown in all
        // three cases.
        if (rankings.getRankingPlace() == -1) {
            mMyLastWeekRank.setText("我的上周排名：10万名外");
        } else if (rankings.getRankingPlace() == 0) {
            mMyLastWeekRank.setText("暂无排名");
        } else {
            mMyLastWeekRank.setText("我的上周排名：" + rankings.getRankingPlace());
        }
        mMyLastWeekPoints.setText(String.valueOf(rankings.getPointsNumber()));
    }
}
