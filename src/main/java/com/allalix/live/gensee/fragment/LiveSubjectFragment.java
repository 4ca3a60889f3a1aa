/*
 * Shows one tab of live courses filtered by the subject id in its arguments. onCreate prepares the
 * list and registers for EventBus events, and onCreateView inflates the layout once and logs a
 * page event for the tab name. onActivityCreated picks a shielded or a normal adapter and, if the
 * tab is already visible, requests subjects; later tab switches request them through
 * setUserVisibleHint. The presenter returns data through showSubjects, which marks badges and
 * hands the list to the active adapter. A tap opens an introduction screen for result, and either
 * a successful result or a "live" recharge event marks the tapped course as signed up locally.
 */
package com.allalix.live.gensee.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.room.student.impl.LiveCoursesDbImpl;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.activity.CombinationCourseIntroductionActivity;
import com.allalix.live.gensee.activity.CourseIntroductionActivity;
import com.allalix.live.gensee.adapter.LiveSubjectAdapter;
import com.allalix.live.gensee.adapter.ShiedLiveSubjectAdapter;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LivePresenter;
import com.allalix.live.gensee.utils.LiveBadgeHelper;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播科目
 */
public class LiveSubjectFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, BaseRecyclerAdapter.OnItemClickListener, LiveContract.LiveSubjectView {

    /**
     * Shared between startActivityForResult in onItemClick and the check in onActivityResult, so
     * both must use this value.
     */
    private static final int REQUEST_SIGN_UP = 100;
    private View rootView;
    LivePresenter presenter;
    List<LiveSubjectInfo> subjects;

    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private LiveSubjectAdapter adapter;
    private ShiedLiveSubjectAdapter shieldedAdapter;

    /**
     * 点击信息在列表中的位置
     */
    private int selectedPosition = 0;

    /**
     * 科目
     */
    private int subjectId = 0;

    /**
     * Stores the subject id read by requestSubjects and the tab name read by onCreateView.
     */
    public static LiveSubjectFragment newInstance(int tab, int subject, String name) {
        LiveSubjectFragment fragment = new LiveSubjectFragment();
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        args.putString("name", name);
        args.putInt("page", tab);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Creates a new presenter on every call and passes the argument subject id, also saved in
     * subjectId for the sign-up database updates.
     */
    public void requestSubjects() {
        presenter = new LivePresenter(this);
        subjectId = getArguments().getInt("subject");
        presenter.loadSubjects(-1, 10, subjectId);
    }

    /**
     * The adapter is chosen once here, and later code picks it by calling ShieldUtil.isShielded()
     * again, so it assumes that result does not change while the fragment lives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setFocusable(false);
        if (ShieldUtil.isShielded()) {
            shieldedAdapter = new ShiedLiveSubjectAdapter(getActivity(), subjects);
            shieldedAdapter.setEmptyView(emptyView);
            recyclerView.setAdapter(shieldedAdapter);
            shieldedAdapter.setOnItemClickListener(this);
        } else {
            adapter = new LiveSubjectAdapter(getActivity(), subjects);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

        // Covers the tab that is visible on first display, where setUserVisibleHint may run before
        // the view exists and isVisible() is still false.
        if (getUserVisibleHint() && isVisible()) { //第0页的懒加载
            requestSubjects();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_UP && resultCode == Activity.RESULT_OK) {//更新课程已报名标签
            LiveSubjectInfo subjectInfo = null;
            if (ShieldUtil.isShielded() && shieldedAdapter != null && shieldedAdapter.getItemCount() > selectedPosition) {
                subjectInfo = shieldedAdapter.getItem(selectedPosition);
            } else if (adapter != null && adapter.getItemCount() > selectedPosition) {
                subjectInfo = adapter.getItem(selectedPosition);
            }
            if (subjectInfo != null) {
                // Updates the stored course row and the in-memory item, adding one to the student
                // count, then redraws the list.
                LiveCoursesDbImpl.INSTANCE.updateSignedUp(subjectId, subjectInfo.getId(), true);
                subjectInfo.setIsSignedUp(true);
                subjectInfo.setStudentNumber(subjectInfo.getStudentNumber() + 1);
                if (ShieldUtil.isShielded())
                    shieldedAdapter.notifyDataSetChanged();
                else
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The list exists before onActivityCreated builds the adapter from it, and the EventBus
        // registration here is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        subjects = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and looks up views only on the first call, so a recreated view reuses the same
        // hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_livesubject, container, false);
            initViews();
        }
        // The name argument must not be null, because switching on a null String throws
        // NullPointerException; names not listed log nothing.
        String pageName = getArguments().getString("name");
        switch (pageName) {
            case "推荐":
                logPageEvent("zbk_home_tj_in");
                break;
            case "数学":
                logPageEvent("zbk_home_sx_in");
                break;
            case "英语":
                logPageEvent("zbk_home_yy_in");
                break;
            case "物理":
                logPageEvent("zbk_home_wl_in");
                break;
            case "化学":
                logPageEvent("zbk_home_hx_in");
                break;
            case "语文":
                logPageEvent("zbk_home_yw_in");
                break;
            case "其他":
                logPageEvent("zbk_home_qt_in");
                break;
            case "公开课":
                logPageEvent("zbk_home_gkk_in");
                break;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        if (TextUtils.equals(event.getType(), "live")) {//更新课程已报名标签
            LiveSubjectInfo subjectInfo = null;
            if (ShieldUtil.isShielded() && shieldedAdapter != null && shieldedAdapter.getItemCount() > selectedPosition) {
                subjectInfo = shieldedAdapter.getItem(selectedPosition);
            } else if (adapter != null && adapter.getItemCount() > selectedPosition) {
                subjectInfo = adapter.getItem(selectedPosition);
            }
            if (subjectInfo != null) {
                LiveCoursesDbImpl.INSTANCE.updateSignedUp(subjectId, subjectInfo.getId(), true);
                subjectInfo.setIsSignedUp(true);
                subjectInfo.setStudentNumber(subjectInfo.getStudentNumber() + 1);
                if (ShieldUtil.isShielded())
                    shieldedAdapter.notifyDataSetChanged();
                else
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showSubjects(List<LiveSubjectInfo> subjects) {
        this.subjects = subjects;
        refreshBadges(LivePref.getStudentId());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible()) {
            requestSubjects();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void refreshBadges(String studentId) {
        // Returns without updating when the active adapter has not been created yet.
        if (ShieldUtil.isShielded()) {
            if (shieldedAdapter == null)
                return;
            shieldedAdapter.setData(LiveBadgeHelper.markBadges(subjects, studentId));
        } else {
            if (adapter == null)
                return;
            adapter.setData(LiveBadgeHelper.markBadges(subjects, studentId));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Saves the position before opening the screen, because the later result and recharge
        // event rely on it to find the course.
        selectedPosition = position;
        LiveSubjectInfo subjectInfo = null;
        if (ShieldUtil.isShielded() && shieldedAdapter != null && shieldedAdapter.getItemCount() > selectedPosition) {
            subjectInfo = shieldedAdapter.getItem(selectedPosition);
        } else if (adapter != null && adapter.getItemCount() > selectedPosition) {
            subjectInfo = adapter.getItem(selectedPosition);
        }
        if (subjectInfo != null) {
            BuyPathHelp.trackAndSetBase(getActivity(), "zb001");
            // Type 2 opens the combined-course introduction and any other type opens the
            // single-course one, both with the same request code.
            if (subjectInfo.getType() == 2) {//联班课程
                Intent intent = new Intent(getActivity(), CombinationCourseIntroductionActivity.class);
                intent.putExtra("extra_courseid", subjectInfo.getId());
                startActivityForResult(intent, REQUEST_SIGN_UP);
            } else {
                Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
                intent.putExtra("extra_courseid", subjectInfo.getId());
                startActivityForResult(intent, REQUEST_SIGN_UP);
            }
            //友盟
            UmengEvent.onEvent(getContext(), "course_zbk_Bkmkc");
        }
    }
}
