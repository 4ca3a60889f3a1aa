/*
 * View contract for university search. ElectiveQueryResultPresenter calls one of these two per
 * response, choosing by whether the result has data.
 */
package com.allalix.career.elective.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.elective.entity.SearchUniversityEntity;

import org.jetbrains.annotations.NotNull;

public interface ElectiveQueryResultView
        extends BaseView {
    //展示搜索结果
    void showSearchResult(@NotNull SearchUniversityEntity result);
    //无数据
    void showEmpty();
}
