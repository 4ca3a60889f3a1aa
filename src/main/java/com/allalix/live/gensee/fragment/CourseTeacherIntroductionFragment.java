/*
 * Inflates the course page's teacher tab, shows the name of the LiveTeacher passed in its
 * arguments, and gives the page's scroll layout its scroll view through getScrollableView.
 */
package com.allalix.live.gensee.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.live.gensee.R;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.yxrequest.lives.entity.LiveTeacher;

/**
 * The course page's teacher tab.
 */
public class CourseTeacherIntroductionFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private static final String ARG_TEACHER = "teacher";
    private View scrollView;

    public static CourseTeacherIntroductionFragment newInstance(LiveTeacher teacher) {
        CourseTeacherIntroductionFragment fragment = new CourseTeacherIntroductionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TEACHER, teacher);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_teacher, container, false);
        scrollView = view.findViewById(R.id.scroll_view);
        // With no teacher the name is left blank.
        LiveTeacher teacher = (LiveTeacher) getArguments().getSerializable(ARG_TEACHER);
        ((TextView) view.findViewById(R.id.tv_teacher_name)).setText(teacher == null ? "" : teacher.getLiveTeacherName());
        return view;
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run.
        return scrollView;
    }
}
