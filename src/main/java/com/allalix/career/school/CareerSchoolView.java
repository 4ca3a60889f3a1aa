/*
 * View contract for the career school list screen: it adds a list callback that accepts null and a
 * second loading-hide hook on top of BaseView.
 */
package com.allalix.career.school;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity;

import org.jetbrains.annotations.Nullable;

public interface CareerSchoolView extends BaseView {

	void showCareerSchoolList(@Nullable CareerSchoolListEntity careerSchoolList);

	void hideLoading2();
}
