/*
 * View contract that receives the merged elective result. The argument is nullable, so
 * implementations must accept null.
 */
package com.allalix.career.elective.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.elective.entity.ElectiveMergeResult;

import org.jetbrains.annotations.Nullable;

public interface IntelligentElectiveContentView
        extends BaseView {
    //展示合并结果
    void showMergeResult(@Nullable ElectiveMergeResult result);
}
