/*
 * Lists push messages in a RecyclerView and shows an empty-state view when the list is empty. The
 * list comes from mPresenter, inherited from BaseMsgActivity, through setMsgList and
 * onUnreadMsgsUpdated. New IM push messages that arrive by local broadcast while the screen is
 * open are inserted at the top. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.allalix.hfs.noticeCenter.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.greendao.entity.PushMsg;
import com.allalix.ui.YxTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MsgRemindActivity extends BaseMsgActivity
{

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.rv_system_list)
    RecyclerView mRvSystemList;
    @BindView(R.id.empty)
    TextView mEmpty;

    /**
     * The adapter holds the displayed data. mMsgList is handed over only at construction, and
     * later lists go through setData.
     */
    MsgRemindAdapter mAdapter;
    List<PushMsg> mMsgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "kf_zdh_Btz");
        setContentView(R.layout.activity_msg_remind);
        ButterKnife.bind(this);
        mTitle.setOnLeftButtonClickListener(v -> finish());
        // The adapter is created and attached before loadMsgList so the presenter's setMsgList
        // callback has somewhere to put data.
        mAdapter = new MsgRemindAdapter(this, mMsgList);
        mAdapter.setEmptyView(mEmpty);
        mRvSystemList.setLayoutManager(new LinearLayoutManager(this));
        mRvSystemList.setAdapter(mAdapter);
        // mPresenter is inherited from BaseMsgActivity.
        mPresenter.loadMsgList();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.allalix.hfs4p.add.unreadMsg");
        intentFilter.addAction("com.allalix.hfs4p.add.readMsg");
        // PushMsgReceiver sends both actions as local broadcasts, which no other app can send.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUnreadReceiver, intentFilter);
        trackEvent("tzzx_home_self_in");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUnreadReceiver);
    }

    @Override
    public void setMsgList(List<PushMsg> msgList)
    {
        mAdapter.setData(msgList);
    }

    private BroadcastReceiver mUnreadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (TextUtils.equals(intent.getAction(), "com.allalix.hfs4p.add.unreadMsg"))
            {
                Object extra = intent.getSerializableExtra("push_msg_db_key");
                PushMsg pushMsg = extra instanceof PushMsg ? (PushMsg)extra : null;
                if (pushMsg != null && TextUtils.equals(pushMsg.getType(), "0"))
                {
                    // Push messages of type "0" go in at position 0, so the newest is shown first.
                    // Other types and non-PushMsg extras are ignored.
                    mAdapter.addItem(0, pushMsg);
                }
            }
        }
    };

    @Override
    public void onUnreadMsgsUpdated(List<PushMsg> pushMsgList)
    {
        MobclickAgent.onEvent(this, "other_tzzx_Bswyd");
        // Skipped when the adapter has not been created yet.
        if(mAdapter!=null)
        {
            mAdapter.setData(pushMsgList);
        }
    }
}
