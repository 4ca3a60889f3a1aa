/*
 * Assigns the six view fields of BindStudentActivity from a view tree and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as the tree, so the
 * content view must already be set.
 */
package com.allalix.hfs.bindstudent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allalix.hfs.R;
import com.allalix.ui.YxButton2;
import com.allalix.ui.YxTitleBar;

public class BindStudentActivity_ViewBinding implements Unbinder {
    private BindStudentActivity target;

    @UiThread
    public BindStudentActivity_ViewBinding(BindStudentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindStudentActivity_ViewBinding(BindStudentActivity target, View source) {
        this.target = target;

        target.mTitle = butterknife.internal.d.b(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
        target.mNoRegisterView = butterknife.internal.d.a(source, R.id.no_register_view, "field 'mNoRegisterView'");
        target.mRegisterSuccessTipTv = butterknife.internal.d.b(source, R.id.register_success_tip_tv, "field 'mRegisterSuccessTipTv'", TextView.class);
        target.mBottomOtherView = butterknife.internal.d.a(source, R.id.bottom_other_view, "field 'mBottomOtherView'");
        target.mCertificateBindYb2 = butterknife.internal.d.b(source, R.id.certificate_bind_yb2, "field 'mCertificateBindYb2'", YxButton2.class);
        target.mSchoolBindYb2 = butterknife.internal.d.b(source, R.id.school_bind_yb2, "field 'mSchoolBindYb2'", YxButton2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws IllegalStateException because target is nulled first. The fields
        // are then set to null so the activity no longer holds its views.
        BindStudentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mNoRegisterView = null;
        target.mRegisterSuccessTipTv = null;
        target.mBottomOtherView = null;
        target.mCertificateBindYb2 = null;
        target.mSchoolBindYb2 = null;
    }
}
