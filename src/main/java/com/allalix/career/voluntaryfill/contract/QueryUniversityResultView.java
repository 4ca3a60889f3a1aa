/*
 * Callback side for university query results: either a list to render, which may be null, or a
 * signal that there is nothing to show.
 */
package com.allalix.career.voluntaryfill.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.voluntaryfilling.entity.UniversityInfo;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface QueryUniversityResultView extends BaseView {

    void showUniversities(@Nullable List<UniversityInfo> universityList);

    void showEmpty();

}
