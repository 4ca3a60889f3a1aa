/*
 * Binds the ten view fields of GiveSelectStudentActivity by resource id and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view, so the layout must
 * already be set; onCreate calls setContentView before ButterKnife.bind. Each lookup is a required
 * one, so a layout missing any of these ids, or holding a view of another class under one, fails
 * at bind time rather than later. After unbind, every field the constructor set is null again, and
 * any later access to those views on the activity would see null.
 */
package com.allalix.hfs.credit.give.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class GiveSelectStudentActivity_ViewBinding implements Unbinder {
    private GiveSelectStudentActivity target;

    @UiThread
    public GiveSelectStudentActivity_ViewBinding(GiveSelectStudentActivity target) {
        // Binding against the decor view lets any id in the window be found from its root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiveSelectStudentActivity_ViewBinding(GiveSelectStudentActivity target,
            View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is of another class,
        // naming the field in the message.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.mStudentListRv = Utils.findRequiredViewAsType(source, R.id.studentListRv, "field 'mStudentListRv'", RecyclerView.class);
        target.mWishBtn = Utils.findRequiredViewAsType(source, R.id.wishBtn, "field 'mWishBtn'", Button.class);
        target.mGiveBtn = Utils.findRequiredViewAsType(source, R.id.giveBtn, "field 'mGiveBtn'", Button.class);
        target.mMoreDesBtn = Utils.findRequiredViewAsType(source, R.id.moreDesBtn, "field 'mMoreDesBtn'", TextView.class);
        target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollableLayout'", ScrollableLayout.class);
        target.mCardNameTv = Utils.findRequiredViewAsType(source, R.id.cardNameTv, "field 'mCardNameTv'", TextView.class);
        target.mNeedCreditCountTv = Utils.findRequiredViewAsType(source, R.id.needCreditCountTv, "field 'mNeedCreditCountTv'", TextView.class);
        target.mOrTv = Utils.findRequiredViewAsType(source, R.id.orTv, "field 'mOrTv'", TextView.class);
        target.mNeedXuebiCountTv = Utils.findRequiredViewAsType(source, R.id.needXuebiCountTv, "field 'mNeedXuebiCountTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiveSelectStudentActivity target = this.target;
        // A second unbind throws, because the first call cleared target on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity keeps no references
        // to its views after unbinding.
        target.mTitle = null;
        target.mStudentListRv = null;
        target.mWishBtn = null;
        target.mGiveBtn = null;
        target.mMoreDesBtn = null;
        target.mScrollableLayout = null;
        target.mCardNameTv = null;
        target.mNeedCreditCountTv = null;
        target.mOrTv = null;
        target.mNeedXuebiCountTv = null;
    }
}
