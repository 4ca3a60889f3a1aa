/*
 * Shows the notice center: four entries (gifts, system mail, school messages, IM), each with a
 * badge count, and each tap opens the matching page. onCreate binds the views and registers a
 * local broadcast receiver and an EventBus subscriber. It then asks the presenter to load gift and
 * wish times, IM unread state, the school notice count and the latest mail time, and the presenter
 * reports back through the View2 setters. Gift and mail badges come from comparing the stored
 * latest times with read times from MembershipHelper, so an event can recompute them without
 * reloading. Broadcasts move the IM and school badges up or down by one.
 */
package com.allalix.hfs.noticeCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.router.ArouterNavigator;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.greendao.entity.PushMsg;
import com.allalix.hfs.noticeCenter.message.MsgRemindActivity;
import com.allalix.ui.NoticeItem;
import com.allalix.ui.YxTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeCenterActivity extends BaseActivity implements NoticeCenterContract.View2 {

    NoticeCenterContract.Presenter mPresenter;

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.giftItem)
    NoticeItem mGiftItem;
    @BindView(R.id.systemMailItem)
    NoticeItem mSystemMailItem;
    @BindView(R.id.schoolMsgItem)
    NoticeItem mSchoolMsgItem;
    @BindView(R.id.imItem)
    NoticeItem mImItem;

    /**
     * Latest times reported by the presenter. They stay 0 until it reports and are kept so the
     * badges can be recomputed when read times change.
     */
    private long mGiftTime;
    private long mWishTime;
    private long mMailTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("tzzx_home_self_in");
        MobclickAgent.onEvent(this, "kf_zdh_Btz");
        setContentView(R.layout.activity_mail);
        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and mTitle is used on the next line.
        ButterKnife.bind(this);
        mTitle.setOnLeftButtonClickListener(view -> finish());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.allalix.hfs4p.add.unreadMsg");
        intentFilter.addAction("com.allalix.hfs4p.add.readMsg");
        // PushMsgReceiver sends both actions as local broadcasts, which no other app can send.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUnreadReceiver, intentFilter);
        // Delivers MailNoticeEvent to onMailNoticeEvent until the matching unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // The loads below come after binding because the setters they lead to write to the bound
        // items.
        mPresenter = new NoticeCenterPresenter(this);
        // When the gift center is hidden, gift times are never loaded, so mGiftTime and mWishTime
        // stay 0.
        if (AppConfig.getInstance().isGiftCenterHidden()) {
            mGiftItem.setVisibility(View.GONE);
        } else {
            mGiftItem.setVisibility(View.VISIBLE);
            mPresenter.loadGiftTimes();
        }
        mPresenter.loadImNotice();
        mPresenter.loadSchoolNoticeCount();
        mPresenter.loadMailTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUnreadReceiver);
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.giftItem)
    public void goGiftCenterPage() {
        MobclickAgent.onEvent(this, "other_tzzx_Blwzx");

        // mWishTime is passed on as "wish_time". It is 0 if the presenter has not reported gift
        // times yet.
        ArouterNavigator.getInstance()
                .build(this, UrlHelper.getCreditRoute("credit/GiftCenterActivity"))
                .withLong("wish_time", mWishTime)
                .navigate();
    }

    @OnClick(R.id.systemMailItem)
    public void goSystemMailPage() {
        MobclickAgent.onEvent(this, "other_tzzx_Bxtyj");

        ArouterNavigator.getInstance()
                .build(this, UrlHelper.getCreditRoute("credit/SystemMailActivity"))
                .navigate();
    }

    @OnClick(R.id.schoolMsgItem)
    public void goSchoolNoticePage() {
        MobclickAgent.onEvent(this, "other_tzzx_Bxxtz");

        ArouterNavigator.getInstance()
                .build(this, UrlHelper.getSchoolRoute("school/NoticeSchoolListActivity"))
                .navigate();
    }

    @OnClick(R.id.imItem)
    public void goImMsgPage() {
        // Unlike the other entries, the IM list opens directly by class instead of through a
        // route.
        startActivity(new Intent(this, MsgRemindActivity.class));
    }

    @Override
    public void setGiftTimes(long giftTimes, long wishTimes) {
        // Both times are stored before the refresh because the badge depends on both of them.
        mGiftTime = giftTimes;
        mWishTime = wishTimes;

        refreshGiftNotice();
    }

    @Override
    public void setMailTime(long mailTime) {
        mMailTime = mailTime;
        refreshMailNotice();
    }

    @Override
    public void setSchoolNoticeCount(int count) {
        mSchoolMsgItem.setNoticeCount(count);
    }

    @Override
    public void setImNotice(boolean hasUnRead) {
        // Maps the flag to 1 or 0. Later unread broadcasts add to whatever count is shown.
        mImItem.setNoticeCount(hasUnRead ? 1 : 0);
    }


    // ===============================================================================
    //
    //                                Inner Methods
    //
    // ===============================================================================


    // type 0 refreshes the gift notice, type 1 the system mail notice
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailNoticeEvent(MailNoticeEvent event){
        // Any type other than 0 or 1 is ignored.
        if(event.getType() == 0){
            refreshGiftNotice();
        }else if(event.getType() == 1){
            refreshMailNotice();
        }
    }

    /**
     * Shows 1 if either the gift or the wish time is newer than its read time. For example, gift
     * 200 against gift-read 150 gives 1 even when the wish is old. Equal times count as read
     * because the comparison is strict.
     */
    void refreshGiftNotice() {
        boolean hasNewGift = mGiftTime > MembershipHelper.getGiftReadTime();
        boolean hasNewWish = mWishTime > MembershipHelper.getWishReadTime();
        mGiftItem.setNoticeCount(hasNewGift || hasNewWish ? 1 : 0);
    }

    /**
     * Same rule for mail: 1 only when mMailTime is strictly greater than the mail read time, so
     * equal times show 0.
     */
    void refreshMailNotice() {
        boolean hasNewMail = mMailTime > MembershipHelper.getMailReadTime();
        mSystemMailItem.setNoticeCount(hasNewMail ? 1 : 0);
    }

    /**
     * An unreadMsg broadcast carrying a PushMsg of type "0" raises the IM badge. A readMsg
     * broadcast with type "5" lowers the school badge. An intent has one action, so at most one
     * branch runs.
     */
    private BroadcastReceiver mUnreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.allalix.hfs4p.add.unreadMsg")) {
                Object extra = intent.getSerializableExtra("push_msg_db_key");
                // A missing extra or one of another type fails instanceof and becomes null, so no
                // ClassCastException is thrown and the message is ignored.
                PushMsg pushMsg = extra instanceof PushMsg ? (PushMsg) extra : null;
                if (pushMsg != null && TextUtils.equals(pushMsg.getType(), "0")) {
                    mImItem.setNoticeCount(mImItem.getNoticeCount() + 1);
                }
            }
            if (TextUtils.equals(intent.getAction(), "com.allalix.hfs4p.add.readMsg")) {
                Object typeExtra = intent.getSerializableExtra("push_msg_type_key");
                String type = typeExtra instanceof String ? (String) typeExtra : null;
                if (TextUtils.equals(type, "5")) {
                    // Each matching read broadcast lowers the school badge by one from the count
                    // currently shown.
                    mSchoolMsgItem.setNoticeCount(mSchoolMsgItem.getNoticeCount() - 1);
                }
            }
        }
    };
}
