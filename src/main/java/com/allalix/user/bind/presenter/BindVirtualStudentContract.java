/*
 * Declares the contract between a virtual-student binding view and its presenter, with one method
 * on each side.
 */
package com.allalix.user.bind.presenter;

import com.allalix.hfs.base.BaseView;

public interface BindVirtualStudentContract {
    interface View extends BaseView {
        void onVirtualStudentBound();
    }

    interface Presenter {
        void bindVirtualStudent();
    }
}
