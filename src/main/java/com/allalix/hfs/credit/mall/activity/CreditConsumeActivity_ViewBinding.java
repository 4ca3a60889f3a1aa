/*
 * Binds the views of CreditConsumeActivity's layout into the activity's fields and routes six
 * clicks to its methods, then undoes all of it in unbind. The two-argument constructor does the
 * work. Each required view is looked up under source and cast where a typed field needs it, then
 * assigned to the target. Each clickable one also gets a DebouncingClickListener that calls one
 * target method. The views carrying listeners are kept in this object's own fields, so unbind can
 * detach the listeners after the target's fields are cleared. unbind may run only once per
 * binding, because a second call throws.
 */
package com.allalix.hfs.credit.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxButton2;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class CreditConsumeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    private CreditConsumeActivity target;
    /**
     * Holds each view that got a click listener, including the two earn views that have no field
     * on the target, because unbind needs these references to remove the listeners.
     */
    private View viewCreditBuyBtn;
    private View viewXuebiBuyBtn;
    private View viewImmediatelyUseBtn;
    private View viewTobeMemberBtn;
    private View viewEarnCreditTv;
    private View viewEarnXuebiTv;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set or every required lookup fails.
     */
    @UiThread
    public CreditConsumeActivity_ViewBinding(CreditConsumeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreditConsumeActivity_ViewBinding(final CreditConsumeActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is of another type, naming
        // the quoted field, so every view bound here must exist in the layout with that type.
        target.mCardNameTv = Utils.findRequiredViewAsType(source, R.id.cardNameTv, "field 'mCardNameTv'", TextView.class);
        target.mNeedCreditCountTv = Utils.findRequiredViewAsType(source, R.id.needCreditCountTv, "field 'mNeedCreditCountTv'", TextView.class);
        target.mOrTv = Utils.findRequiredViewAsType(source, R.id.orTv, "field 'mOrTv'", TextView.class);
        target.mNeedXuebiCountTv = Utils.findRequiredViewAsType(source, R.id.needXuebiCountTv, "field 'mNeedXuebiCountTv'", TextView.class);
        target.mCardCountTv = Utils.findRequiredViewAsType(source, R.id.cardCountTv, "field 'mCardCountTv'", TextView.class);
        // Clickable views are found untyped first and cast separately, so the same View reference
        // can receive the listener and be kept for unbind; the description names both field and
        // method for the error message.
        View view = Utils.findRequiredView(source, R.id.creditBuyBtn, "field 'mCreditBuyBtn' and method 'creditBuy'");
        target.mCreditBuyBtn = Utils.castView(view, R.id.creditBuyBtn, "field 'mCreditBuyBtn'", YxButton2.class);
        this.viewCreditBuyBtn = view;
        // DebouncingClickListener suppresses rapid repeat taps, so a fast double tap on this
        // button calls creditBuy once rather than twice.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.creditBuy();
            }
        });
        // The local view variable is reused for each clickable view, so each per-view field must
        // be assigned before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.xuebiBuyBtn, "field 'mXuebiBuyBtn' and method 'xuebiBuy'");
        target.mXuebiBuyBtn = Utils.castView(view, R.id.xuebiBuyBtn, "field 'mXuebiBuyBtn'", YxButton2.class);
        this.viewXuebiBuyBtn = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.xuebiBuy();
            }
        });
        target.mBuyCardLy = Utils.findRequiredViewAsType(source, R.id.buyCardLy, "field 'mBuyCardLy'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.immediatelyUseBtn, "field 'mImmediatelyUseBtn' and method 'useCard'");
        target.mImmediatelyUseBtn = Utils.castView(view, R.id.immediatelyUseBtn, "field 'mImmediatelyUseBtn'", YxButton2.class);
        this.viewImmediatelyUseBtn = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.useCard();
            }
        });
        target.mCreditCountTv = Utils.findRequiredViewAsType(source, R.id.creditCountTv, "field 'mCreditCountTv'", TextView.class);
        target.mXuebiCountTv = Utils.findRequiredViewAsType(source, R.id.xuebiCountTv, "field 'mXuebiCountTv'", TextView.class);
        target.mExtendFl = Utils.findRequiredViewAsType(source, R.id.extendFl, "field 'mExtendFl'", FrameLayout.class);
        target.mCreditCountRl = Utils.findRequiredViewAsType(source, R.id.creditCountRl, "field 'mCreditCountRl'", RelativeLayout.class);
        // Bound as a plain View with no cast, since the field only needs the View type.
        target.mTopMiddleLine = Utils.findRequiredView(source, R.id.topMiddleLine, "field 'mTopMiddleLine'");
        view = Utils.findRequiredView(source, R.id.tobeMemberBtn, "field 'mTobeMemberBtn' and method 'tobeMember'");
        // Unlike the other three buttons this one is cast to YxButton, not YxButton2; changing its
        // type in the layout makes the cast fail at bind time.
        target.mTobeMemberBtn = Utils.castView(view, R.id.tobeMemberBtn, "field 'mTobeMemberBtn'", YxButton.class);
        this.viewTobeMemberBtn = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.tobeMember();
            }
        });
        target.mMemberLy = Utils.findRequiredViewAsType(source, R.id.memberLy, "field 'mMemberLy'", LinearLayout.class);
        target.mZlTipIv = Utils.findRequiredViewAsType(source, R.id.zlTipIv, "field 'mZlTipIv'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.mFreeChanceTv = Utils.findRequiredViewAsType(source, R.id.freeChanceTv, "field 'mFreeChanceTv'", TextView.class);
        // Only a listener is bound here; the activity has no field for this view, so
        // viewEarnCreditTv is the only handle unbind has on it.
        view = Utils.findRequiredView(source, R.id.earnCreditTv, "method 'earnCredit'");
        this.viewEarnCreditTv = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.earnCredit();
            }
        });
        view = Utils.findRequiredView(source, R.id.earnXuebiTv, "method 'earnXuebi'");
        this.viewEarnXuebiTv = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.earnXuebi();
            }
        });
    }

    /**
     * Clears this.target first so a repeated call hits the guard, then nulls all nineteen view
     * fields on the activity, then detaches each of the six listeners before dropping the view
     * references.
     */
    @Override
    @CallSuper
    public void unbind() {
        CreditConsumeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCardNameTv = null;
        target.mNeedCreditCountTv = null;
        target.mOrTv = null;
        target.mNeedXuebiCountTv = null;
        target.mCardCountTv = null;
        target.mCreditBuyBtn = null;
        target.mXuebiBuyBtn = null;
        target.mBuyCardLy = null;
        target.mImmediatelyUseBtn = null;
        target.mCreditCountTv = null;
        target.mXuebiCountTv = null;
        target.mExtendFl = null;
        target.mCreditCountRl = null;
        target.mTopMiddleLine = null;
        target.mTobeMemberBtn = null;
        target.mMemberLy = null;
        target.mZlTipIv = null;
        target.mTitle = null;
        target.mFreeChanceTv = null;
        // Removing the listener matters because the anonymous listener captured the activity as
        // target, so a view left with it would still call into the activity.
        this.viewCreditBuyBtn.setOnClickListener(null);
        this.viewCreditBuyBtn = null;
        this.viewXuebiBuyBtn.setOnClickListener(null);
        this.viewXuebiBuyBtn = null;
        this.viewImmediatelyUseBtn.setOnClickListener(null);
        this.viewImmediatelyUseBtn = null;
        this.viewTobeMemberBtn.setOnClickListener(null);
        this.viewTobeMemberBtn = null;
        this.viewEarnCreditTv.setOnClickListener(null);
        this.viewEarnCreditTv = null;
        this.viewEarnXuebiTv.setOnClickListener(null);
        this.viewEarnXuebiTv = null;
    }
}
