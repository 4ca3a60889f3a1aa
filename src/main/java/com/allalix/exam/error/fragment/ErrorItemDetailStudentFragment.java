/*
 * Shows a student's wrong questions for one subject as pages in a ViewPager, newest exam first, in
 * either practice or review mode. onCreate takes subject, question id and mode from the arguments,
 * falling back to the per-subject mode saved in ExamPref and then to practice. initData loads the
 * local list, finds the page of the requested question and applies the mode. Each mode has its own
 * pager adapter, and both share the same details list and the inherited position. Switching mode
 * from the title-bar popup swaps the adapter and keeps the page; the mode is saved again in
 * onDestroy.
 */
package com.allalix.exam.error.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLogServerManager;
import com.allalix.exam.error.adapter.ErrorItemDetailStudentPagerAdapter;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.exam.error.view.RightCornerPopMenu;
import com.allalix.hfs.credit.task.PostOperationTask;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;
import com.allalix.yxrequest.wrongItems.entity.WrongItem;

import java.util.Collections;
import java.util.List;

public class ErrorItemDetailStudentFragment extends ErrorItemDetailBaseFragment {

    /**
     * setMode treats 0 as practice and every other value as review, while loadErrorLog acts only
     * on 0 and 1.
     */
    public static final int MODE_PRACTICE = 0;
    public static final int MODE_REVIEW = 1;

    private String subjectName;
    private String questionId;
    /**
     * Saved per subject in ExamPref as a decimal string in onDestroy and parsed back in onCreate.
     */
    private int mode;
    private ErrorItemDetailStudentPagerAdapter practiceAdapter;
    private ErrorItemDetailStudentPagerAdapter reviewAdapter;

    private RightCornerPopMenu popMenu;
    private PostOperationTask postOperationTask;

    /**
     * The item views must carry an Integer tag: 1 selects practice and 2 selects review. Picking
     * the mode already shown changes nothing, but the menu is still dismissed.
     */
    private void showMenu() {
        popMenu = new RightCornerPopMenu(getActivity());
        popMenu.setOnItemClickListener(v -> {
            UmengEvent.onEvent(getActivity(), "exam_ctxq_Bmsxz");
            int type = (Integer) v.getTag();
            switch (type) {
                case 1: {
                    if (mode != MODE_PRACTICE) {
                        UmengEvent.onEvent(getActivity(), "exam_ctxq_Blxms");
                        setMode(MODE_PRACTICE);
                        onModeChanged(MODE_PRACTICE);
                        showModeToast(MODE_PRACTICE);
                    }

                    break;
                }

                case 2: {
                    if (mode != MODE_REVIEW) {
                        UmengEvent.onEvent(getActivity(), "exam_ctxq_Bfxms");
                        setMode(MODE_REVIEW);
                        onModeChanged(MODE_REVIEW);
                        showModeToast(MODE_REVIEW);
                    }
                    break;
                }

            }
            popMenu.dismiss();
        });
    }

    @Override
    protected void initData() {
        // Re-read from the local store here and again in loadData, and sorted by the same
        // comparator both times, so page indexes mean the same thing in both places.
        details = WrongDetailImpl.instance.listBySubject(subjectName, 0);
        // newest exam first
        Collections.sort(details, (o1, o2) -> {
            long t1 = o1.getExamTime();
            long t2 = o2.getExamTime();
            if (t2 < t1) {
                return -1;
            } else if (t2 == t1) {
                return 0;
            } else {
                return 1;
            }
        });
        // Linear search for the requested question. If no id matches, position keeps whatever
        // value it already had.
        int i = 0;
        for (WrongDetail detail : details) {
            if (TextUtils.equals(detail.getQuestionId(), questionId)) {
                position = i;
                break;
            }
            i++;
        }
        // setMode needs the adapters from initPager and choiceTypeText from the title bar, so both
        // must exist before initData runs. The saved index is handed to setPosition only after the
        // pager has its adapter.
        setMode(mode);
        loadErrorLog(mode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects the arguments bundle that newInstance sets.
        Bundle bundle = getArguments();
        subjectName = bundle.getString("subject_name");
        questionId = bundle.getString("question_id");
        // -1 marks a missing or negative mode and falls back to the saved preference. For example,
        // "1" gives review and "abc" gives practice. "5" is accepted here, and setMode later turns
        // it into 1.
        mode = bundle.getInt("mode", -1);
        if (mode < 0) {
            String modeName = ExamPref.getErrorMode(subjectName);
            if (TextUtils.isEmpty(modeName)) {
                mode = MODE_PRACTICE;
            } else {
                try {
                    mode = Integer.parseInt(modeName);
                } catch (NumberFormatException e) {
                    mode = MODE_PRACTICE;
                }
            }
        }
        postOperationTask = new PostOperationTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both listeners so the popup no longer holds lambdas that point back to this
        // fragment.
        if (popMenu != null) {
            popMenu.dismiss();
            popMenu.setOnDismissListener((PopupWindow.OnDismissListener) null);
            popMenu.setOnItemClickListener((View.OnClickListener) null);
            popMenu = null;
        }
        // Persists the current mode, which the next onCreate for this subject reads when no mode
        // is passed.
        ExamPref.setErrorMode(subjectName, mode + "");
        postOperationTask = null;
    }

    @Override
    protected void initTitleBar() {
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                getActivity().finish();
            }
        });
        titleContainer.setTitle("错题详情");
        helpIcon.setVisibility(View.GONE);

        choiceTypeText.setVisibility(View.VISIBLE);
        // popMenu is built by showMenu right below, before the user can tap this text.
        choiceTypeText.setOnClickListener(view -> {
            if (!popMenu.isShowing()) {
                popMenu.show(titleContainer);
            }
        });
        showMenu();
    }

    @Override
    protected void initPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared position equal to the visible page, because goPrevious, goNext,
                // setMode and the size check in loadData all read it.
                ErrorItemDetailStudentFragment.this.position = position;
                refreshPageInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both adapters use the child fragment manager and receive their list later through
        // setMode or setDetails.
        practiceAdapter = new ErrorItemDetailStudentPagerAdapter(getChildFragmentManager(), MODE_PRACTICE, subjectName);
        reviewAdapter = new ErrorItemDetailStudentPagerAdapter(getChildFragmentManager(), MODE_REVIEW, subjectName);
    }

    @Override
    protected void goPrevious() {
        // At the first page (position 0) nothing happens and no event is logged.
        if (position - 1 >= 0) {
            UmengEvent.onEvent(getActivity(), "exam_ctxq_Bsyt");
            viewPager.setCurrentItem(position - 1, true);
        }
    }

    @Override
    public void loadData() {
        // On a successful refresh, reloads the local list and re-sorts it; on failure or an
        // unsuccessful result, the current pages stay as they are.
        addDisposable(new ErrorTask().refreshWrongDetail(subjectName)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<WrongItem>>() {
                    @Override
                    public void onValue(YxHttpResult<WrongItem> result) {
                        if (result != null && result.isSuccess()) {
                            details = WrongDetailImpl.instance.listBySubject(subjectName, 0);
                            Collections.sort(details, (o1, o2) -> {
                                long t1 = o1.getExamTime();
                                long t2 = o2.getExamTime();
                                if (t2 < t1) {
                                    return -1;
                                } else if (t2 == t1) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            });
                            // Closes the screen when the current page no longer exists. For
                            // example, position 3 with only 3 details left (indexes 0 to 2)
                            // finishes the activity.
                            if (details == null || details.size() <= position) {
                                getActivity().finish();
                            } else {
                                setMode(mode);
                                onModeChanged(mode);
                            }
                        }
                    }
                }));
    }

    @Override
    protected void goNext() {
        // With 5 details, position 4 is the last page, so nothing happens there.
        if (position + 1 <= details.size() - 1) {
            UmengEvent.onEvent(getActivity(), "exam_ctxq_Bxyt");
            viewPager.setCurrentItem(position + 1, true);
        }
    }

    public static ErrorItemDetailBaseFragment newInstance(String subjectName, String questionId, int mode) {
        ErrorItemDetailBaseFragment fragment = new ErrorItemDetailStudentFragment();
        Bundle extras = new Bundle();
        extras.putString("subject_name", subjectName);
        extras.putString("question_id", questionId);
        extras.putInt("mode", mode);
        fragment.setArguments(extras);
        return fragment;
    }

    private void onModeChanged(int mode) {

    }

    /**
     * The stored index is looked up by the subject's value and chosen by mode. For any mode other
     * than 0 or 1, position is left as it is.
     */
    private void loadErrorLog(int mode) {
        if (mode == 0) {
            setPosition(ErrorLogServerManager.getPracticeIndex(Subject.getSubjectValue(subjectName)));
        } else if (mode == 1) {
            setPosition(ErrorLogServerManager.getReviewIndex(Subject.getSubjectValue(subjectName)));
        }
    }

    /**
     * Stores the normalised mode (0 or 1), fills the matching adapter and sets it. It then calls
     * setCurrentItem(position) so the same question stays in view after the adapter swap.
     */
    private void setMode(int mode) {
        if (mode == 0) {
            this.mode = 0;
            choiceTypeText.setText("练习模式");
            practiceAdapter.setData(details);
            viewPager.setAdapter(practiceAdapter);
        } else {
            this.mode = 1;
            choiceTypeText.setText("复习模式");
            reviewAdapter.setData(details);
            viewPager.setAdapter(reviewAdapter);
        }
        viewPager.setCurrentItem(position);
        refreshPageInfo();
    }

    private void showModeToast(int mode) {
        // Skipped once the fragment's view is gone, because the overlay lives inside that view.
        if (getView() != null) {
            final View toastView = getView().findViewById(R.id.toast_bg);
            if (mode == 1) {
                ((TextView) toastView.findViewById(R.id.mode)).setText("复习模式");
                ((TextView) toastView.findViewById(R.id.msg)).setText("回顾错题答案,方便掌握知识");
            } else {
                ((TextView) toastView.findViewById(R.id.mode)).setText("练习模式");
                ((TextView) toastView.findViewById(R.id.msg)).setText("再做一遍错题,不要跌倒两次~");
            }
            // The overlay stays visible for 1000 ms, after which the posted runnable hides it.
            toastView.setVisibility(View.VISIBLE);
            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastView.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    public void setDetails(List<WrongDetail> details, boolean refresh) {
        super.setDetails(details, refresh);
        // Pushes the new list into both adapters so that switching mode afterwards shows the same
        // data.
        if (refresh) {
            practiceAdapter.setData(details);
            reviewAdapter.setData(details);
        }

    }
}
