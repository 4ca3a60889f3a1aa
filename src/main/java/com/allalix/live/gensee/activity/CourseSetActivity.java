/*
 * Lists live courses, either free ones (status 1, the default) or past ones, and lets the user
 * filter them by subject from the title bar. onCreate builds a grade filter string and picks one
 * of two adapters based on ShieldUtil.isShielded(). It then asks the presenter for the subject
 * tabs and the first list. The presenter answers through showCourseSets, which builds the subject
 * menu, and showSubjects, which replaces the list data. Picking a subject reloads the list.
 * Tapping a course opens one of two introduction screens, chosen by the course type.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.adapter.LiveSubjectAdapter;
import com.allalix.live.gensee.adapter.ShiedLiveSubjectAdapter;
import com.allalix.live.gensee.component.CourseChoiceSubjectMenu;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveCourseSetPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.YxTitleBar5a;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.List;

public class CourseSetActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, LiveContract.LiveCourseSetView {

    public static final String EXTRA_COURSE_ID = "extra_courseid";
    /**
     * 1 shows the free-live title and analytics; any other value shows the past-live title.
     */
    public static final String EXTRA_COURSE_SET_STATUS = "courseSetStatus";
    public static final String EXTRA_CHOICE_GRADE = "choiceGrade";
    /**
     * Request code used when opening either introduction screen.
     */
    private static final int REQUEST_CODE_INTRO = 101;

    @BindView(R2.id.title)
    YxTitleBar5a mTitle;
    @BindView(R2.id.rv_course)
    RecyclerView mRecyclerView;
    @BindView(R2.id.empty)
    LinearLayout mEmpty;

    private CourseChoiceSubjectMenu subjectMenu;
    private LiveSubjectAdapter subjectAdapter;
    private List<LiveSubjectInfo> subjects;
    private List<String> subjectNames;
    private List<Integer> subjectIds;
    /**
     * The title bar's right-hand text view, reused as the subject picker.
     */
    TextView subjectSelector;

    /**
     * Starts at 0. onResume reloads the list only if this id appears in subjectIds.
     */
    private Integer selectedSubjectId = 0;
    private String selectedSubject;
    private LiveCourseSetPresenter presenter;
    private int courseSetStatus;
    private int clickedPosition = 0;
    /**
     * A comma-joined grade list, for example "高一" becomes "高一,高中,全部" and "初二" becomes "初二,初中,全部".
     */
    private String gradeFilter;
    private ShiedLiveSubjectAdapter shieldedAdapter;

    /**
     * Exactly one adapter is created, and the other field stays null. showSubjects and onItemClick
     * branch on the same isShielded() check to reach it. The adapter starts with subjects, which
     * has not been loaded yet at this point.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        if (ShieldUtil.isShielded()) {
            shieldedAdapter = new ShiedLiveSubjectAdapter(this, subjects);
            shieldedAdapter.setEmptyView(mEmpty);
            mRecyclerView.setAdapter(shieldedAdapter);
            shieldedAdapter.setOnItemClickListener(this);
        } else {
            subjectAdapter = new LiveSubjectAdapter(this, subjects);
            subjectAdapter.setEmptyView(mEmpty);
            mRecyclerView.setAdapter(subjectAdapter);
            subjectAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * Both calls read the status extra with a default of 1. The first list request passes the
     * fixed arguments -1, 10 and 103 straight to the presenter.
     */
    private void requestCourses() {
        presenter.loadActivatedTabs(getIntent().getIntExtra(EXTRA_COURSE_SET_STATUS, 1), gradeFilter);
        presenter.loadSubjects(getIntent().getIntExtra(EXTRA_COURSE_SET_STATUS, 1), -1, 10, 103, gradeFilter);
    }

    /**
     * Runs each time showCourseSets delivers data, replacing the menu and the picker's click
     * listener. A menu position indexes subjectIds directly, so the name and id lists must be the
     * same length and in the same order.
     */
    private void initSubjectMenu() {
        subjectMenu = new CourseChoiceSubjectMenu(getContext(), subjectNames);
        subjectMenu.setOnItemClickListener((view, position) -> {
            subjectMenu.dismiss();
            subjectMenu.selectItem(view, position);
            selectedSubject = subjectMenu.getItems().get(position);
            subjectSelector.setText(selectedSubject);
            selectedSubjectId = subjectIds.get(position);
            // Reloads the list for the newly chosen subject with the same status and grade filter.
            presenter.loadSubjects(getIntent().getIntExtra(EXTRA_COURSE_SET_STATUS, 1), -1, 10, selectedSubjectId, gradeFilter);
            if (courseSetStatus == 1) {
                UmengEvent.onEvent(this, "course_zbk_Bmfkc");
            } else {
                UmengEvent.onEvent(this, "course_wqzjx_Bxzkm");
            }
        });
        // Tapping the picker toggles the popup and flips the arrow to match.
        subjectSelector.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "course_wqjx_Bkmsx");
            if (subjectMenu.isShowing()) {
                subjectMenu.dismiss();
                updateArrowIcon(false);
            } else {
                subjectMenu.show(v);
                updateArrowIcon(true);
            }
        });
        // Resets the arrow when the popup closes in any way, for example through an outside tap.
        subjectMenu.setOnDismissListener(() -> updateArrowIcon(false));
    }

    private void setTitleText() {
        if (getIntent().getIntExtra(EXTRA_COURSE_SET_STATUS, 1) == 1) {
            mTitle.getTitleView().setText("免费直播");
        } else {
            mTitle.getTitleView().setText("往期直播");
        }
    }

    /**
     * true shows the live_putdown icon and false shows live_packup, both at the right edge of the
     * picker.
     */
    private void updateArrowIcon(boolean selected) {
        if (selected) {
            Drawable drawable = getResources().getDrawable(R.drawable.live_putdown);
            subjectSelector.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.live_packup);
            subjectSelector.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Assumes the adapter that initRecyclerView created for the current shield state; the list is
     * replaced, not appended.
     */
    @Override
    public void showSubjects(List<LiveSubjectInfo> subjects) {
        // 刷新RecyclerView
        this.subjects = subjects;
        if (ShieldUtil.isShielded()) {
            shieldedAdapter.setData(this.subjects);
        } else {
            subjectAdapter.setData(this.subjects);
        }
    }

    /**
     * Until this callback arrives, the subject picker has no click listener.
     */
    @Override
    public void showCourseSets(List<String> subjectNames, List<Integer> subjectIds) {
        this.subjectNames = subjectNames;
        this.subjectIds = subjectIds;
        initSubjectMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_set);
        ButterKnife.bind(this);

        presenter = new LiveCourseSetPresenter(this);
        mTitle.getRightIconView().setVisibility(View.GONE);
        mTitle.getBottomView().setVisibility(View.GONE);
        subjectSelector = mTitle.getRightTitleView();
        subjectSelector.setTextColor(ContextCompat.getColor(this, R.color.c12));
        subjectSelector.setCompoundDrawablePadding(CommonUtils.dp2px(3.0F));
        updateArrowIcon(false);
        setTitleText();
        courseSetStatus = getIntent().getIntExtra(EXTRA_COURSE_SET_STATUS, 1);
        String grade = getIntent().getStringExtra(EXTRA_CHOICE_GRADE);
        // The grade extra must be present; a null value throws here. Any grade without "高" falls
        // into the junior-middle filter.
        if (!grade.contains("高")) {
            gradeFilter = grade + ",初中,全部";
        } else {
            gradeFilter = grade + ",高中,全部";
        }
        initRecyclerView();
        // Runs after initRecyclerView, so the adapter exists before the presenter can call
        // showSubjects.
        requestCourses();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate, subjectIds is still null, so this skips a duplicate
        // of the initial request.
        if (subjectIds != null && subjectIds.contains(selectedSubjectId)) {
            presenter.loadSubjects(getIntent().getIntExtra(EXTRA_COURSE_SET_STATUS, 1), -1, 10, selectedSubjectId, gradeFilter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        clickedPosition = position;
        LiveSubjectInfo data = null;
        // The item-count check ignores positions that are beyond the current data.
        if (ShieldUtil.isShielded() && shieldedAdapter != null && shieldedAdapter.getItemCount() > clickedPosition) {
            data = shieldedAdapter.getItem(clickedPosition);
            UmengEvent.onEvent(this, "course_wqjx_Bzbk");
        } else if (subjectAdapter != null && subjectAdapter.getItemCount() > clickedPosition) {
            data = subjectAdapter.getItem(clickedPosition);
            if (courseSetStatus == 1) {
                UmengEvent.onEvent(this, "course_zbk_Bmfkc");
            } else {
                UmengEvent.onEvent(this, "course_wqjx_Bzbk");
            }
        }
        if (data != null) {
            // Type 2 opens the combination introduction; every other type opens the regular one.
            // Both receive the course id under EXTRA_COURSE_ID.
            if (data.getType() == 2) {
                Intent intent = new Intent(CourseSetActivity.this, CombinationCourseIntroductionActivity.class);
                intent.putExtra(EXTRA_COURSE_ID, data.getId());
                startActivityForResult(intent, REQUEST_CODE_INTRO);
            } else {
                Intent intent = new Intent(CourseSetActivity.this, CourseIntroductionActivity.class);
                intent.putExtra(EXTRA_COURSE_ID, data.getId());
                startActivityForResult(intent, REQUEST_CODE_INTRO);
            }
        }
    }
}
