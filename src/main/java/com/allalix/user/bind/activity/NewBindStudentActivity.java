/*
 * onCreate reads the caller's extras and sets up the title bar, tabs and bind button before
 * showPage installs the first page. That order matters because showPage uses tabs and bindButton.
 * Each page fragment reports whether its input is complete through onInputChanged, which enables
 * the bind button. submit() hands the click to whichever fragment is current. startBinding ends
 * the screen, and it is reached from the account page's callback or from the presenter through
 * onVirtualStudentBound.
 */
package com.allalix.user.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxTitleBar;
import com.allalix.user.R;
import com.allalix.user.bind.BindStudentByAccountFragment;
import com.allalix.user.bind.BindStudentBySchoolFragment;
import com.allalix.user.bind.BindStudentNameXhFragment;
import com.allalix.user.bind.presenter.BindVirtualStudentContract;
import com.allalix.user.bind.presenter.BindVirtualStudentPresenter;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;

import kotlin.Unit;

/**
 * Binds a student to the parent account, by name and student number, by school or by the
 * student's own account; each way is a page of its own and the bind button submits the page shown.
 * After registering or logging in, binding can be skipped, which binds a virtual student.
 */
@Route(path = "/user/bind/activity/NewBindStudentActivity")
public class NewBindStudentActivity extends BaseActivity implements BindVirtualStudentContract.View {
    /**
     * Its extra is read as an int holding one of the tag values below, not as a boolean.
     */
    public final static String KEY_IS_IN_USER_CENTER = "is_in_user_center";
    public final static String KEY_VIRTUAL_STUDENT_ID = "key_virtual_student_id";
    public final static String KEY_IS_CHANGE_BIND = "key_is_change_bind";
    public final static String KEY_CHANGE_BIND_STUDENT = "key_change_bind_student";
    public final static int TAG_REGISTER = 0;
    public final static int TAG_LOGIN = 1;
    /**
     * Used when the extra is missing. It is neither register nor login, so the bar shows a close
     * icon and back behaves normally.
     */
    public final static int DEFAULT_FROM_TAG = 2;

    public final static int PAGE_NAME_NUMBER = 0;
    public final static int PAGE_SCHOOL = 1;
    public final static int PAGE_ACCOUNT = 2;

    public int fromTag;
    public String virtualStudentId;
    public boolean isChangeBind;
    public RelatedStudents changeBindStudent;
    /**
     * Starts at -1 so that the first showPage(PAGE_NAME_NUMBER) is not skipped by the equality
     * check.
     */
    public int currentPage = -1;
    public Fragment currentFragment;
    public YxButton bindButton;
    public TextView[] tabs;
    public BindVirtualStudentPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bind_student);
        UmengEvent.onEvent(this, "uc_dl_Pbdxs");
        fromTag = getIntent().getIntExtra(KEY_IS_IN_USER_CENTER, DEFAULT_FROM_TAG);
        virtualStudentId = getIntent().getStringExtra(KEY_VIRTUAL_STUDENT_ID);
        isChangeBind = getIntent().getBooleanExtra(KEY_IS_CHANGE_BIND, false);
        // Null when the extra is absent; it is passed to the fragments as is.
        changeBindStudent = (RelatedStudents) getIntent().getSerializableExtra(KEY_CHANGE_BIND_STUDENT);
        presenter = new BindVirtualStudentPresenter(this);

        YxTitleBar title = findViewById(R.id.title);
        // Only after register or login is skipping offered, and it binds a virtual student through
        // the presenter.
        if (fromTag == TAG_REGISTER || fromTag == TAG_LOGIN) {
            title.setLeftTextRes(R.string.bind_student_skip, v -> presenter.bindVirtualStudent());
        } else {
            title.setLeftButtonIcon(R.drawable.ic_nav_icon_close_bg, v -> finish());
        }
        bindButton = findViewById(R.id.btn_bind);
        bindButton.setEnabled(false);
        bindButton.setOnClickListener(v -> submit());
        tabs = new TextView[]{findViewById(R.id.tab_name_number), findViewById(R.id.tab_school),
                findViewById(R.id.tab_account)};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy is needed because the lambda cannot capture the loop variable.
            final int page = i;
            tabs[i].setOnClickListener(v -> showPage(page));
        }
        // Changing the bound student works through the name and number page only.
        if (isChangeBind) {
            tabs[PAGE_SCHOOL].setEnabled(false);
            tabs[PAGE_ACCOUNT].setEnabled(false);
        }
        showPage(PAGE_NAME_NUMBER);
    }

    public final void showPage(int page) {
        // Tapping the tab already shown keeps its fragment and what was typed into it.
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
        // A new page starts with no input, so the button stays off until that page calls
        // onInputChanged(true).
        bindButton.setEnabled(false);
        switch (page) {
            case PAGE_SCHOOL:
                currentFragment = BindStudentBySchoolFragment.newInstance(fromTag, isChangeBind, changeBindStudent,
                        virtualStudentId, this::onInputChanged);
                break;
            case PAGE_ACCOUNT:
                // The account page finishes binding itself through this callback. The other pages
                // get the activity passed in submit().
                currentFragment = BindStudentByAccountFragment.newInstance(virtualStudentId, () -> {
                    startBinding(false);
                    return Unit.INSTANCE;
                }, this::onInputChanged);
                break;
            default:
                currentFragment = BindStudentNameXhFragment.newInstance(fromTag, isChangeBind, changeBindStudent,
                        virtualStudentId, this::onInputChanged);
        }
        // replace discards the previous page's fragment and its input. Allowing state loss lets a
        // switch go through even after the state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bind_container, currentFragment)
                .commitAllowingStateLoss();
    }

    public final Unit onInputChanged(Boolean complete) {
        // A null report counts as incomplete.
        bindButton.setEnabled(Boolean.TRUE.equals(complete));
        return Unit.INSTANCE;
    }

    public final void submit() {
        // Dispatches on the fragment's runtime type; if no page is shown, nothing happens.
        if (currentFragment instanceof BindStudentNameXhFragment) {
            ((BindStudentNameXhFragment) currentFragment).submitBindInfo(this);
        } else if (currentFragment instanceof BindStudentBySchoolFragment) {
            ((BindStudentBySchoolFragment) currentFragment).submit(this);
        } else if (currentFragment instanceof BindStudentByAccountFragment) {
            ((BindStudentByAccountFragment) currentFragment).submit();
        }
    }

    /**
     * Leaves the screen once a student is bound (a virtual one when binding was skipped). After
     * registering nothing waits for a result, so the main screen opens in a new task; every other
     * caller gets RESULT_OK.
     */
    public final void startBinding(boolean virtualStudent) {
        UmengEvent.onEvent(this, virtualStudent ? "uc_bdxs_Btgbd" : "uc_bdxs_Btg");
        // After registering, the main screen opens in a fresh task, which clears this screen's
        // task.
        if (fromTag == TAG_REGISTER) {
            ARouter.getInstance()
                    .build("/app/mainActivity")
                    .withInt("fromTag", fromTag)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onVirtualStudentBound() {
        startBinding(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After register or login, back skips binding instead of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && (fromTag == TAG_REGISTER || fromTag == TAG_LOGIN)) {
            // Returns true so the back key does not also close the activity.
            presenter.bindVirtualStudent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
