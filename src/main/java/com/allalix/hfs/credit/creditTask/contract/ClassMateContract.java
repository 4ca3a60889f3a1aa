package com.allalix.hfs.credit.creditTask.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.students.entity.ClassMateBindInfo;

import java.util.List;

/**
 * The classmates list and its presenter: the child's classmates and whether each has bound the app.
 */
public interface ClassMateContract {

    interface View extends BaseView {
        void showClassMates(List<ClassMateBindInfo> list);

        void onLoadFailed(YxHttpResult yxHttpResult);
    }

    interface Presenter {
        void requestClassMates();
    }
}
