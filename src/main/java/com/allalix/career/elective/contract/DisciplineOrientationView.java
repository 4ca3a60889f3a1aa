/*
 * View contract for the discipline orientation screen, which receives the raw HTTP result of a
 * confirmation submission.
 */
package com.allalix.career.elective.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;

import org.jetbrains.annotations.NotNull;

public interface DisciplineOrientationView
        extends BaseView {
    void showConfirmResult(@NotNull YxHttpResult<String> result);
}
