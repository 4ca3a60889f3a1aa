/*
 * Lists the user's own live courses for a state given in the arguments. On first view creation it
 * binds views with ButterKnife, requests the courses and attaches an adapter that shares the
 * courses list, and the presenter replies through showMyCourses, which appends to that list and
 * hands it to the adapter.
 */
package com.allalix.live.gensee.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.adapter.MyLiveCoursesAdapter;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveMyCoursePresenter;
import com.allalix.yxrequest.lives.entity.MyLiveSubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *我的课程
 */

public class MyCourseFragment extends BaseFragment implements LiveContract.LiveMyCourseView {

    private View rootView;
    @BindView(R.id.rv_my_courses)
    RecyclerView mRvMyCourses;
    @BindView(R.id.empty)
    LinearLayout mEmpty;

    private MyLiveCoursesAdapter adapter;
    List<MyLiveSubjectInfo> courses = new ArrayList<>();

    /**
     * State 1 requests list 1 and logs its event, and any other value, including 0 from a missing
     * argument, requests list 2.
     */
    private void loadCourses(int state){
        LiveMyCoursePresenter presenter = new LiveMyCoursePresenter(this);
        if(state == 1){
            presenter.loadMyCourses(1);
            UmengEvent.onEvent(getContext(), "zbk_jskc_self_in");
        }else{
            presenter.loadMyCourses(2);
            UmengEvent.onEvent(getContext(), "zbk_dskc_self_in");
        }
    }

    public static MyCourseFragment newInstance(int state){
        MyCourseFragment fragment = new MyCourseFragment();
        Bundle args = new Bundle();
        args.putInt("state",state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showMyCourses(List<MyLiveSubjectInfo> myLiveSubjectInfos) {
        // Appends rather than replaces; the request runs only on the first inflation, so view
        // recreation does not load the list twice.
        courses.addAll(myLiveSubjectInfos);
        adapter.setData(courses);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mycourse, container, false);
            ButterKnife.bind(this, rootView);
            // Only called inside the first-inflation branch, so each fragment instance requests
            // its courses once.
            loadCourses(getArguments().getInt("state"));
            mRvMyCourses.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRvMyCourses.setFocusable(false);
            adapter = new MyLiveCoursesAdapter(getActivity(),courses);
            adapter.setEmptyView(mEmpty);
            mRvMyCourses.setAdapter(adapter);
        }
        return rootView;
    }

}
