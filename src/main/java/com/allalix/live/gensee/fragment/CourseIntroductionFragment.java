/*
 * Inflates the course page's introduction tab and fills four text sections from the CourseDetail
 * passed in its arguments; any empty or missing section shows a placeholder. The page's scroll
 * layout reads the tab's scroll view through getScrollableView.
 */
package com.allalix.live.gensee.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.live.gensee.R;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.yxrequest.lives.entity.CourseDetail;

/**
 * The course page's first tab: what the course is, whom it is for, its aim and what to mind.
 */
public class CourseIntroductionFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private static final String ARG_COURSE_DETAIL = "course_detail";
    private View scrollView;

    public static CourseIntroductionFragment newInstance(CourseDetail courseDetail) {
        CourseIntroductionFragment fragment = new CourseIntroductionFragment();
        Bundle args = new Bundle();
        // Stored as Serializable so it survives the fragment being recreated; onCreateView reads
        // it back.
        args.putSerializable(ARG_COURSE_DETAIL, courseDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_introduction, container, false);
        scrollView = view.findViewById(R.id.scroll_view);
        // With no detail, the four text views keep whatever the layout gives them.
        CourseDetail courseDetail = (CourseDetail) getArguments().getSerializable(ARG_COURSE_DETAIL);
        if (courseDetail != null) {
            setSection(view, R.id.tv_intro_description, courseDetail.getDescription());
            setSection(view, R.id.tv_intro_target_people, courseDetail.getTargetPeople());
            setSection(view, R.id.tv_intro_target, courseDetail.getTarget());
            setSection(view, R.id.tv_intro_attention, courseDetail.getAttention());
        }
        return view;
    }

    private void setSection(View view, int textId, String text) {
        TextView textView = view.findViewById(textId);
        // Null or empty text shows the fixed placeholder instead of a blank section.
        textView.setText(TextUtils.isEmpty(text) ? "暂无" : text);
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run.
        return scrollView;
    }
}
