/*
 * Shared base for the account page fragment. It builds the grid of feature tabs, sends each tab
 * and header action to its screen along with an analytics event, and keeps the profile area
 * current. Subclasses supply setProfile and feedReadShow and must attach adapter and
 * layoutManager, which setGridViews only creates. Profile data goes out through getProfile to
 * MinePresenter, and showUserInfo stores the returned snapshot before asking the subclass to
 * redraw. EventBus registration lasts from onActivityCreated to onDestroy, and the activity field
 * is set only in onActivityCreated.
 */
package com.allalix.hfs4p.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.event.RefreshInformEvent;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.mine.MineTabItem;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.raise.activity.PractiseRecordActivity;
import com.allalix.hfs.raise.activity.RaiseParentActivity;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.mine.activity.ChildrenInfoActivity;
import com.allalix.hfs4p.mine.activity.FaqActivity;
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.psychology.PsychologyTestActivity;
import com.allalix.live.gensee.activity.MyCourseActivity;
import com.allalix.log.LogUtils;
import com.allalix.user.ClientServiceActivity;
import com.allalix.user.bind.activity.BindStudentActivity;
import com.allalix.user.mine.activity.MyReadActivity;
import com.allalix.user.mine.activity.PrizeActivity;
import com.allalix.user.mine.activity.TuCaoActivity;
import com.allalix.user.mine.activity.WalletActivity;
import com.allalix.user.mine.adapter.MyFragmentAdapter;
import com.allalix.user.set.activity.SettingActivity;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMyFragment extends BaseFragment implements UserCenterContract.MineView {
    /**
     * Fixed page that the DayPractice tab opens in WebViewActivity.
     */
    private static final String dayPracticeUrl="https://ttlx.aipublish.cn/#/user/hfsLogin";
    /**
     * Request code for BindStudentActivity, matched in onActivityResult; subclasses use a
     * different code for their own results.
     */
    private static final int requestCodeBindStudent = 1;
    /**
     * Created by setGridViews but attached to a view only by the subclass.
     */
    MyFragmentAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Identity seen at the last onStart; -1 means no identity has been recorded yet.
     */
    private int lastIdentity=-1;
    /**
     * Host activity, captured in onActivityCreated and null until then; the tab clicks and most go
     * methods use it as their context.
     */
    private Activity activity;
    /**
     * Read once when the fragment is constructed and not refreshed here, so setGridViews chooses
     * tabs by the membership held at that moment.
     */
    private boolean isMember = HfsCommonPref.isMember();
    /**
     * Tabs in grid order; each click position from the adapter indexes into this array.
     */
    private MineTabItem[] tabItems;

    @Override
    public void onStart() {
        super.onStart();
        // The first start only records the identity. Later starts rebuild the grid only when the
        // identity has changed, so a change from 10 to 40 removes the DayPractice tab.
        if (lastIdentity<0){
            lastIdentity=HfsCommonPref.getIdentity();
        }else {
            if (lastIdentity != HfsCommonPref.getIdentity()){
                lastIdentity=HfsCommonPref.getIdentity();
                setGridViews();
            }
        }
    }

    @Override
    public void showUserInfo(UserSnapshot snapshot) {
        // The snapshot is saved before setProfile because subclasses draw the profile from
        // HfsCommonPref, not from the snapshot passed in.
        HfsCommonPref.saveUserSnapshot(snapshot);
        setProfile();
    }

    public abstract void setProfile();

    public abstract void feedReadShow();

    /**
     * Picks one of eight fixed tab lists from three tests: the identity check adds DayPractice, a
     * shielded build drops Tucao, and a non-member with the psychology test shielded loses
     * XinLiCeping. For example, identity 20, unshielded and a member, gives nine tabs, while
     * identity 40, shielded and a non-member with the test shielded, gives six. It then replaces
     * adapter and layoutManager without attaching them to any view.
     */
    public void setGridViews() {
        // identities 10, 20 and 30 also get the daily practice tab
        if (HfsCommonPref.getIdentity() == 10 || HfsCommonPref.getIdentity() == 20 || HfsCommonPref.getIdentity() == 30) {
            if (ShieldUtil.isShield()) {
                if (!isMember&&ShieldUtil.isShieldPsychologyTest()) {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse,
                            MineTabItem.Activity, MineTabItem.RaiseScore, MineTabItem.DayPractice, MineTabItem.CommonProblem, MineTabItem.CustomerService};
                } else {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse,
                            MineTabItem.Activity,MineTabItem.XinLiCeping, MineTabItem.RaiseScore, MineTabItem.DayPractice, MineTabItem.CommonProblem, MineTabItem.CustomerService};
                }
            } else {
                if (!isMember&&ShieldUtil.isShieldPsychologyTest()) {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse, MineTabItem.Activity,
                            MineTabItem.RaiseScore, MineTabItem.DayPractice, MineTabItem.CommonProblem, MineTabItem.CustomerService, MineTabItem.Tucao};
                } else {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse, MineTabItem.Activity,
                            MineTabItem.XinLiCeping, MineTabItem.RaiseScore, MineTabItem.DayPractice, MineTabItem.CommonProblem, MineTabItem.CustomerService, MineTabItem.Tucao};
                }
            }
        } else {
            if (ShieldUtil.isShield()) {
                if (!isMember&&ShieldUtil.isShieldPsychologyTest()) {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse,
                            MineTabItem.Activity, MineTabItem.RaiseScore, MineTabItem.CommonProblem, MineTabItem.CustomerService};
                } else {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse,
                            MineTabItem.Activity,MineTabItem.XinLiCeping, MineTabItem.RaiseScore, MineTabItem.CommonProblem, MineTabItem.CustomerService};
                }
            } else {
                if (!isMember&&ShieldUtil.isShieldPsychologyTest()) {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse, MineTabItem.Activity,
                            MineTabItem.RaiseScore, MineTabItem.CommonProblem, MineTabItem.CustomerService, MineTabItem.Tucao};
                } else {
                    tabItems = new MineTabItem[]{MineTabItem.Practice, MineTabItem.ChildCourse, MineTabItem.Activity,
                            MineTabItem.XinLiCeping, MineTabItem.RaiseScore, MineTabItem.CommonProblem, MineTabItem.CustomerService, MineTabItem.Tucao};
                }
            }
        }
        adapter = new MyFragmentAdapter(getActivity(), tabItems);
        // Four columns, so nine tabs fill rows of 4, 4 and 1.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        // One intent is shared by every click on this adapter. setClass swaps the target each
        // time, but the extras that the DayPractice case adds stay on it for later clicks that
        // reuse it; Practice, ChildCourse and Tucao build fresh intents instead.
        final Intent intent = new Intent();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the field at click time; it matches the adapter because both are replaced
                // together in each setGridViews call.
                MineTabItem item = tabItems[position];
                switch (item) {
                    case Practice:
                        UmengEvent.onEvent(activity, "kf_wd_Bzsdlxjl");
                        startActivity(new Intent(activity, PractiseRecordActivity.class));
                        break;
                    case Activity:
                        UmengEvent.onEvent(activity, "kf_wd_Byjhd");
                        intent.setClass(activity, PrizeActivity.class);
                        startActivity(intent);
                        break;
                    case ChildCourse:
                        UmengEvent.onEvent(activity, "kf_wd_Bhzkc");
                        startActivity(new Intent(activity,MyCourseActivity.class));
                        break;
                    case RaiseScore:
                        UmengEvent.onEvent(activity, "kf_wd_Btf");
                        intent.setClass(activity, RaiseParentActivity.class);
                        startActivity(intent);
                        break;
                    case Tucao:
                        UmengEvent.onEvent(activity, "kf_wd_Bwytc");
                        Intent tucaoIntent = new Intent(activity, TuCaoActivity.class);
                        startActivity(tucaoIntent);
                        break;
                    case CustomerService:
                        UmengEvent.onEvent(activity, "kf_wd_Blhfw");
                        intent.setClass(activity, ClientServiceActivity.class);
                        startActivity(intent);
                        break;
                    case DayPractice:
                        UmengEvent.onEvent(activity, "kf_wd_Bttlx");
                        intent.setClass(activity, WebViewActivity.class);
                        intent.putExtra("url", dayPracticeUrl);
                        intent.putExtra("title", "天天练习");
                        intent.putExtra("backMode", false);
                        startActivity(intent);
                        break;
                    case CommonProblem:
                        UmengEvent.onEvent(activity, "kf_wd_Bcjwt");
                        intent.setClass(activity, FaqActivity.class);
                        startActivity(intent);
                        break;
                    case XinLiCeping:
                        UmengEvent.onEvent(activity, "kf_wd_Bxlcp");
                        intent.setClass(activity, PsychologyTestActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured here because getActivity returns the host only once the fragment is attached;
        // registering here pairs with the unregister in onDestroy.
        activity=getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events keep arriving while the fragment is hidden or stopped, and stop only once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume so that preference changes made while another screen was in
        // front show when the user returns.
        setProfile();
        feedReadShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switches do not resume the fragment, so feed visibility is checked again
        // here each time it becomes visible.
        if (!hidden){
            feedReadShow();
        }
    }
    public void getProfile() {
       // A new presenter is made on each call, with this fragment passed in as its MineView so
       // results can come back through showUserInfo.
       new MinePresenter(this).getUserInfo();
    }
    /**
     * Runs on the main thread; each recharge event fetches the profile again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        getProfile();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind started by switchChild is acted on. The database session is reset
        // and RefreshInformEvent posted before ChildrenInfoActivity opens; other codes or results
        // do nothing here.
        if (requestCode == requestCodeBindStudent) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(activity, ChildrenInfoActivity.class);
                App.resetDaoSession();
                EventBus.getDefault().post(new RefreshInformEvent());
                startActivity(intent);
            }
        }
    }


    public void goSetting(){
        Intent intent = new Intent();
        UmengEvent.onEvent(activity, "kf_wd_Bsz");
        intent.setClass(activity, SettingActivity.class);
        startActivity(intent);
    }

    public void goPersonInfo(){
        Intent intent = new Intent();
        UmengEvent.onEvent(getContext(), "kf_wd_Bgrzx");
        intent.setClass(activity, PersonalInfoActivity.class);//个人中心
        startActivity(intent);
    }

    public void switchChild(){
        // Without a bound student the bind screen opens for a result, handled in onActivityResult;
        // otherwise the children screen opens directly.
        if (!App.isBindStudent()) {
            startActivityForResult(new Intent(getContext(), BindStudentActivity.class), requestCodeBindStudent);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, ChildrenInfoActivity.class);
            startActivity(intent);
        }
    }

    public void goWallet(){
        Intent intent = new Intent();
        UmengEvent.onEvent(activity, "kf_wd_Bwdqb");
        intent.setClass(activity, WalletActivity.class);
        startActivity(intent);
    }

    public void goReader() {
        UmengEvent.onEvent(activity, "kf_wd_Bwdyd");
        // A single tap on the reading entry records two log events.
        LogUtils.logEvent("wd_home_wdsc_click");
        LogUtils.logEvent("wd_home_wdyd_click");
        startActivity(new Intent(activity, MyReadActivity.class));
    }
}
