/*
 * Lets the user choose a grade and, for each subject, a textbook version and grade entry, then
 * sends the choice to the presenter as a new book profile. The presenter fills the screen through
 * showProfile and showBook. showBook preselects the grade from the profile that showProfile
 * stored, if any, or else the first grade of the first book. Choosing a grade in GradeAdapter
 * refreshes the version list in RVGAdapter. The region in the title bar's right view is edited in
 * RegionsSettingActivity and comes back through onActivityResult. hideLoading runs the SET_RGV
 * tasks and, in their callback, may open the H5 page, then sets RESULT_OK and finishes; while an
 * H5 url is set, back navigation is blocked.
 */
package com.allalix.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.GradeAdapter;
import com.allalix.user.mine.adapter.RVGAdapter;
import com.allalix.user.mine.presenter.RGVContract;
import com.allalix.user.mine.presenter.RGVPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.task.TASK_IDS;
import com.allalix.yxrequest.tikuApi.entity.BaseKnowChildren;
import com.allalix.yxrequest.tikuApi.entity.BookConfig;
import com.allalix.yxrequest.tikuApi.entity.BookEntity;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@Route(path = "/user/activity/RGVSettingActivity")
public class RGVSettingActivity extends BaseActivity implements RGVContract.RGView {

    /**
     * The three keys are collected into keys by initKeys and passed with the chosen grade to
     * versionAdapter.refreshData.
     */
    public static String SUBJECT_KEY = "subject";
    public static String PRESS_VERSION_KEY = "press_version";
    public static String GRADE_KEY = "grade";
    public static String CLASS_NAME = "com.allalix.user.mine.activity.RGVSettingActivity";

    /**
     * Request code used by start, so a caller can match the RESULT_OK this screen sets before
     * finishing.
     */
    public static final int REQUEST_CODE_RGV = 1100;
    public static final String KEY_OPEN_H5 = "key_open_h5";
    public RGVPresenter presenter;

    public YxTitleBar3a titleBar42;

    public RecyclerView versionRecyclerView;
    public RecyclerView gradeRecyclerView;
    public View saveButton;
    public NestedScrollView scrollView;
    public TextView versionTextView;
    public GradeAdapter gradeAdapter;
    public List<String> keys;
    public RVGAdapter versionAdapter;

    public List<BookConfig> books;
    /**
     * Both are overwritten from intent extras in onCreate and may become null there, so readers go
     * through TextUtils.isEmpty or an explicit null check.
     */
    public String openH5Url = "";
    public String courseSubject = "";
    public BookProfileReq bookProfileReq;

    /**
     * Passes an empty course subject, so layoutListener returns early and never scrolls to the
     * version section.
     */
    public static void start(BaseActivity activity, String openH5Url) {
        start(activity, openH5Url, "");
    }

    public static void start(BaseActivity activity, String openH5Url, String courseSubject) {
        Intent intent = new Intent(activity, RGVSettingActivity.class);
        intent.putExtra(KEY_OPEN_H5, openH5Url);
        intent.putExtra("key_course_subject", courseSubject);
        activity.startActivityForResult(intent, REQUEST_CODE_RGV);
    }

    /**
     * Builds the list only once, in the order subject, press version, grade, the same levels the
     * save handler walks for each book.
     */
    public final void initKeys() {
        if (keys == null) {
            keys = new ArrayList<>();
            keys.add(SUBJECT_KEY);
            keys.add(PRESS_VERSION_KEY);
            keys.add(GRADE_KEY);
        }
    }

    /**
     * Shows the province followed by the city, leaving the city out when it is null or equals the
     * fixed "all" literal; with province "P" and city "C" the text is "PC". Without a region or
     * province it falls back to a fixed prompt text.
     */
    public final void updateRegionTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        if (bookProfileReq != null && bookProfileReq.getRegion() != null && !TextUtils.isEmpty(bookProfileReq.getRegion().getProvince())) {
            stringBuilder.append(bookProfileReq.getRegion().getProvince());
            stringBuilder.append((bookProfileReq.getRegion().getCity() != null &&! bookProfileReq.getRegion().getCity().equals("全部")) ? bookProfileReq.getRegion().getCity() : "");
        } else {
            stringBuilder.append("选择地区");
        }
        titleBar42.getRightTitleView().setText(stringBuilder.toString());
    }

    /**
     * One-shot scroll to the version section once layout has positions. With an empty
     * courseSubject it returns without removing itself, so it keeps firing on later layouts.
     * Otherwise, with tvVersion's top at 400px and 8dp equal to 24px at density 3, it scrolls to y
     * 376 and then unregisters itself.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (TextUtils.isEmpty(courseSubject)) {
                return;
            }
            int delta = CommonUtils.dpToPx(8f);
            scrollView.scrollTo(0, versionTextView.getTop() - delta);
            versionTextView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgv_setting);
        openH5Url = getIntent().getStringExtra(KEY_OPEN_H5);
        courseSubject = getIntent().getStringExtra("key_course_subject");
        versionRecyclerView = findViewById(R.id.rvVersionView);
        gradeRecyclerView = findViewById(R.id.rvGradeList);
        saveButton = findViewById(R.id.btnSave);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        versionTextView = (TextView) findViewById(R.id.tvVersion);

        // keys must exist before any grade is selected, since the grade callback passes them to
        // the version adapter.
        initKeys();
        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The lambda reads the versionAdapter field when it runs, so it depends on the assignment
        // just below having happened before the first grade selection.
        gradeAdapter = new GradeAdapter(grade -> {
            versionAdapter.refreshData(keys, grade);
            return Unit.INSTANCE;
        });
        gradeRecyclerView.setAdapter(gradeAdapter);
        versionAdapter = new RVGAdapter();
        versionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        versionRecyclerView.setAdapter(versionAdapter);

        presenter = new RGVPresenter();
        presenter.attachView(this);
        presenter.detachView();
        titleBar42 = (YxTitleBar3a) findViewById(R.id.title);
        // The back arrow is hidden when an H5 url is set, matching the blocked back key and back
        // press below.
        titleBar42.getLeftView().setVisibility(TextUtils.isEmpty(openH5Url) ? View.VISIBLE : View.GONE);
        titleBar42.getRightTitleView().setOnClickListener(v -> {
            // Without a loaded profile an empty RegionBean is passed; the chosen region comes back
            // in onActivityResult with result code 1002.
            RegionsSettingActivity.start(RGVSettingActivity.this, bookProfileReq == null ? new BookProfileReq.RegionBean() : bookProfileReq.getRegion(), false);

        });
        TextView title = titleBar42.getRightTitleView();
        // Puts the dropdown icon to the right of the region text with a 5dp gap.
        title.setCompoundDrawablePadding(CommonUtils.dpToPx(5f));
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.drawable.down_icon_default),   null);
        saveButton.setOnClickListener(v -> {
            BaseKnowChildren findBook = gradeAdapter.findSelectedBook();
            // Nothing is saved until the grade adapter reports a selected book.
            if (findBook == null) {
                return;
            }
            // This local shadows the field, so the loaded profile is reached below only as
            // this.bookProfileReq.
            BookProfileReq bookProfileReq = new BookProfileReq();
            BookProfileReq.BookProfileBean bookProfile = new BookProfileReq.BookProfileBean();
            bookProfileReq.setBookProfile(bookProfile);
            bookProfile.setPeriod(findBook.getName());
            bookProfile.setGrade(gradeAdapter.getSelectedGrade());
            // For each subject under the selected period, takes the version at the subject's
            // selected index, then that version's selected grade entry, whose name and id become
            // the book's grade and id. Each selected index must be within its children list.
            for (int i = 0; i < findBook.getChildren().size(); i++) {
                BookConfig bookConfig = (BookConfig) findBook.getChildren().get(i);
                BookProfileReq.BookProfileBean.BooksBean booksBean = new BookProfileReq.BookProfileBean.BooksBean();
                booksBean.setSubject(bookConfig.getName());
                BookConfig version = (BookConfig) bookConfig.getChildren().get(bookConfig.getSelectedIndex());
                booksBean.setPress_version(version.getName());
                BaseKnowChildren grade = (BaseKnowChildren) version.getChildren().get(version.getSelectedIndex());
                booksBean.setGrade(grade.getName());
                booksBean.setId(grade.getId());
                booksBean.setPeriod(findBook.getName());
                bookProfile.getBooks().add(booksBean);
            }
            // Carries over the region from the loaded or region-picked profile; without one the
            // saved request has no region.
            if (this.bookProfileReq != null) {
                bookProfileReq.setRegion(this.bookProfileReq.getRegion());
            }
            presenter.saveProfile(bookProfileReq);
        });
    }

    @Override
    public void showProfile(BookProfileReq bookProfileReq) {
        // A null profile becomes an empty request, so later code that dereferences bookProfileReq
        // does not meet null.
        this.bookProfileReq = bookProfileReq ==null ? new BookProfileReq() : bookProfileReq;
    }

    @Override
    public String getProfileName() {
        // courseSubject comes from an intent extra and may be null.
        return courseSubject == null ? "" : courseSubject;
    }

    @Override
    public void showBook(BookEntity bookEntity) {
        // A missing book yields an empty list, so the adapter is still given data.
        books = bookEntity.getBook() == null ? new ArrayList<>() : bookEntity.getBook().getChildren();
        // The saved profile grade wins; otherwise the first grade of the first book is used, so
        // books whose first entry lists "G1", "G2" preselect "G1". With no books or no grades
        // nothing is selected.
        String defaultGrade = bookProfileReq == null || bookProfileReq.getBookProfile() == null || TextUtils.isEmpty(bookProfileReq.getBookProfile().getGrade()) ? "" : bookProfileReq.getBookProfile().getGrade();
        if (TextUtils.isEmpty(defaultGrade)) {
            if (!ListUtils.isEmpty(books) && !ListUtils.isEmpty(books.get(0).getGrades())) {
                defaultGrade = books.get(0).getGrades().get(0);
                gradeAdapter.setSelectedGrade(defaultGrade);
            }
        } else {
            gradeAdapter.setSelectedGrade(defaultGrade);
        }
        // The selection is set before the data, so the first render already shows it.
        gradeAdapter.setNewData(books);
        updateRegionTitle();
        // The listener scrolls once layout has placed the newly bound lists.
        versionTextView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    @Override
    public void hideLoading() {
        // taskPresenter is inherited from BaseActivity and created on first use here.
        if (taskPresenter == null) {
            taskPresenter = new TaskPresenter(this);
        }
        taskPresenter.doTasksWithCallback(() -> {
            if (!TextUtils.isEmpty(openH5Url)) {
                // The notify flag is set only on the H5 path, before the page is opened.
                HfsCommonPref.setUserNotifyEnabled(true);
                Intent intent = new Intent(RGVSettingActivity.this, WebViewActivity.class);
                intent.putExtra("IS_HIDE_TITLE", false);
                intent.putExtra("url", openH5Url);
                RGVSettingActivity.this.startActivityForResult(intent, 100);
            }
            // The result is set even when the H5 page was opened, so the caller of start sees
            // RESULT_OK either way.
            RGVSettingActivity.this.setResult(RESULT_OK);
            RGVSettingActivity.this.finish();
            return Unit.INSTANCE;
        }, TASK_IDS.SET_RGV.getCodes());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the result code checked for the region picker; a missing region extra falls back
        // to a RegionBean built from a fixed literal.
        if (resultCode == 1002 && data != null) {
            Serializable region = data.getSerializableExtra("key_result_region");
            if (bookProfileReq == null) {
                bookProfileReq = new BookProfileReq();
            }
            bookProfileReq.setRegion(region == null ? new BookProfileReq.RegionBean("全国") : (BookProfileReq.RegionBean)region);
            updateRegionTitle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an H5 url set, every key down event is reported as handled, so back and other keys
        // take no default action.
        if (TextUtils.isEmpty(openH5Url)) {
            return super.onKeyDown(keyCode, event);
        } else {
            return event.getAction() == KeyEvent.ACTION_DOWN;
        }
    }

    @Override
    public void onBackPressed() {
        // With an H5 url set, back presses are swallowed and the screen can only close through
        // hideLoading's callback.
        if (TextUtils.isEmpty(openH5Url)) {
            super.onBackPressed();
        }
    }
}
