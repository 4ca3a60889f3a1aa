/*
 * View contract for subject search. SubjectSearchQueryPresenter calls showSubjectResult when a
 * response carries data and showEmpty otherwise.
 */
package com.allalix.career.elective.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.elective.entity.SubjectSearchQueryEntity;

import org.jetbrains.annotations.NotNull;

public interface SubjectSearchQueryView
        extends BaseView {
    void showSubjectResult(@NotNull SubjectSearchQueryEntity result);

    void showEmpty();
}
