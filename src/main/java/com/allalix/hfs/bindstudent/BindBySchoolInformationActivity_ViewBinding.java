/*
 * Assigns the eight view fields of BindBySchoolInformationActivity from a view tree, keyed by
 * layout id, and sets them back to null on unbind. The one-argument constructor takes the window's
 * decor view as the tree, so the content view must be set before binding.
 */
package com.allalix.hfs.bindstudent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allalix.hfs.R;
import com.allalix.ui.YxButton2;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;

public class BindBySchoolInformationActivity_ViewBinding implements Unbinder {
    private BindBySchoolInformationActivity target;

    @UiThread
    public BindBySchoolInformationActivity_ViewBinding(BindBySchoolInformationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindBySchoolInformationActivity_ViewBinding(BindBySchoolInformationActivity target, View source) {
        this.target = target;

        target.mTitle = butterknife.internal.d.b(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
        target.mAddressTv = butterknife.internal.d.b(source, R.id.address_tv, "field 'mAddressTv'", TextView.class);
        target.mSchoolTv = butterknife.internal.d.b(source, R.id.school_tv, "field 'mSchoolTv'", TextView.class);
        target.mNameEt = butterknife.internal.d.b(source, R.id.name_et, "field 'mNameEt'", YxEditText.class);
        target.mBtnConfirm = butterknife.internal.d.b(source, R.id.btn_confirm, "field 'mBtnConfirm'", YxButton2.class);
        target.mTvSeehelp = butterknife.internal.d.b(source, R.id.tv_seehelp, "field 'mTvSeehelp'", TextView.class);
        target.mAddressLl = butterknife.internal.d.b(source, R.id.address_ll, "field 'mAddressLl'", LinearLayout.class);
        target.mSchoolLl = butterknife.internal.d.b(source, R.id.school_ll, "field 'mSchoolLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws IllegalStateException: target is cleared before the fields,
        // so the second call finds it null.
        BindBySchoolInformationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mAddressTv = null;
        target.mSchoolTv = null;
        target.mNameEt = null;
        target.mBtnConfirm = null;
        target.mTvSeehelp = null;
        target.mAddressLl = null;
        target.mSchoolLl = null;
    }
}
