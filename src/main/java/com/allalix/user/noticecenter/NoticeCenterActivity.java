/*
 * Shows a notice-center screen with three NoticeItem entries for system mail, school messages and
 * instant messages, each carrying a badge count. onCreate binds the items by hand, registers a
 * push-message broadcast receiver and an EventBus subscriber, then asks the presenter for three
 * values that come back through the View setters. The mail badge is derived by comparing the
 * latest mail time with the stored user sync time, and it is recomputed when a mail notice event
 * of type 1 arrives. onDestroy undoes both registrations.
 */
package com.allalix.user.noticecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.noticeCenter.MailNoticeEvent;
import com.allalix.hfs.noticeCenter.ReceiverAction;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.ui.NoticeItem;
import com.allalix.user.R;
import com.allalix.user.noticecenter.message.MsgRemindActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/noticecenter/system/NoticeCenterActivity")
public class NoticeCenterActivity extends BaseActivity implements NoticeCenterContract.View {

    public NoticeItem systemMailItem;
    public NoticeItem schoolMsgItem;
    public NoticeItem imItem;
    public NoticeCenterContract.Presenter presenter;

    /**
     * Holds 0 until setLatestMailTime runs, which keeps the mail badge at 0 for any non-negative
     * sync time.
     */
    public long latestMailTime;

    public BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ReceiverAction.PUSH_MESSAGE)) {
                // The extra is read as a Serializable and cast to String, so an extra of another
                // type throws ClassCastException.
                String type = (String) intent.getSerializableExtra("push_msg_type_key");
                // Each type "5" push lowers the school badge by one, e.g. a count of 3 becomes 2.
                if (TextUtils.equals(type, "5")) {
                    schoolMsgItem.setNoticeCount(schoolMsgItem.getNoticeCount() - 1);
                }
            }
        }
    };

    public void openSystemMail() {
        // The analytics event is recorded before routing to the mail list by path.
        UmengEvent.onEvent(this, "other_tzzx_Bxtyj");
        ARouter.getInstance().build("/user/SystemMailActivity").navigation();
    }

    public void openSchoolMessages() {
        UmengEvent.onEvent(this, "other_tzzx_Bxxtz");
        ARouter.getInstance().build("/exam/NoticeSchoolListActivity").navigation();
    }

    public void openImMessages() {
        // Opens the message screen with an explicit Intent instead of an ARouter path.
        Intent messageIntent = new Intent(this, MsgRemindActivity.class);
        startActivity(messageIntent);
    }

    public void refreshMailCount() {
        // The badge shows 1 only when the newest mail is strictly later than the sync time, e.g.
        // mail 1500 against sync 1000 gives 1, and equal times give 0; it never shows a real mail
        // count.
        int count = latestMailTime > HfsCommonPref.getUserSyncTime() ? 1 : 0;
        systemMailItem.setNoticeCount(count);
    }

    /**
     * 绑定各通知项并设置点击事件
     */
    @UiThread
    public void bindViews(NoticeCenterActivity target, View view) {
        // Butterknife throws if the layout lacks this id; the quoted field name is used only in
        // that error message.
        target.systemMailItem = Utils.findRequiredViewAsType(view, R.id.systemMailItem,
                "field 'mSystemMailItem'", NoticeItem.class);
        target.systemMailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.openSystemMail();
            }
        });
        target.schoolMsgItem = Utils.findRequiredViewAsType(view, R.id.schoolMsgItem,
                "field 'mSchoolMsgItem'", NoticeItem.class);
        target.schoolMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.openSchoolMessages();
            }
        });
        target.imItem = Utils.findRequiredViewAsType(view, R.id.imItem,
                "field 'mImItem'", NoticeItem.class);
        target.imItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.openImMessages();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("tzzx_home_self_in");
        UmengEvent.onEvent(this, "kf_zdh_Btz");
        // The layout must be set before bindViews searches the decor view for the items.
        setContentView(R.layout.activity_mail);
        bindViews(this, getWindow().getDecorView());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverAction.PUSH_MESSAGE);
        // A later setSchoolMsgCount from the presenter overwrites any decrement a push made before
        // it.
        registerReceiver(noticeReceiver, intentFilter);
        EventBus.getDefault().register(this);
        // The three loads run independently, and each result arrives through its own View setter.
        presenter = new NoticeCenterPresenter(this);
        presenter.loadImUnreadCount();
        presenter.loadSchoolMsgCount();
        presenter.loadLatestMailTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration from onCreate is removed here; without this the receiver and the
        // subscriber stay attached to a destroyed activity.
        unregisterReceiver(noticeReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setSchoolMsgCount(int count) {
        schoolMsgItem.setNoticeCount(count);
    }

    @Override
    public void setImNotice(boolean show) {
        imItem.setNoticeCount(show ? 1 : 0);
    }

    @Override
    public void setLatestMailTime(long lastestMailTime) {
        this.latestMailTime = lastestMailTime;
        refreshMailCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailNoticeEvent(MailNoticeEvent event) {
        // Type 0 and unknown types change nothing; type 1 recomputes the badge from the stored
        // mail time and the current sync time, so the badge drops to 0 once the sync time reaches
        // the mail time.
        if (event.getType() == 0) {
            // type 0 needs no refresh here
        } else if (event.getType() == 1) {
            refreshMailCount();
        }
    }
}
