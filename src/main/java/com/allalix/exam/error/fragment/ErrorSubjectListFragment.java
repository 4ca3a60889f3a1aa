/*
 * Lists the subjects that have wrong questions as swipeable cards with tabs, plus a parent-unlock
 * button shown only when some subjects are still locked. loadData shows progress and starts two
 * requests: weak knowledge points, which go straight into the adapter, and the lock status. When
 * the lock request ends, either way, refreshSubjects shows any cached subjects at once and then
 * asks the server, re-reading the local store on success. The unlock button's visibility depends
 * on the shared lockedDetail and wrongSubjects fields, so both are assigned before it is updated.
 * The host activity must be an ErrorSubjectListActivity, which provides the progress and no-data
 * views.
 */
package com.allalix.exam.error.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLockStatusManager;
import com.allalix.exam.error.activity.ErrorSubjectListActivity;
import com.allalix.exam.error.adapter.ErrorSubjectPagerAdapter;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.ScalePaperTransformer;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.room.student.impl.WrongSubjectImpl;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.wrongItems.entity.ErrorLockedDetailEntity;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.List;

public class ErrorSubjectListFragment extends BaseFragment implements ErrorLockStatusManager.OnUnLockSubjectSuccessfullyListener {

    private View rootView;
    private TextView unlockTextView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ErrorSubjectPagerAdapter pagerAdapter;
    private List<WrongSubject> wrongSubjects;
    /**
     * Set by the cast in onAttach; a different host activity makes that cast fail.
     */
    private ErrorSubjectListActivity activity;
    private ErrorTask errorTask = new ErrorTask();
    /**
     * Last lock status from the server, passed both to the adapter and to the unlock button logic.
     */
    private ErrorLockedDetailEntity lockedDetail;

    public static ErrorSubjectListFragment newInstance() {
        ErrorSubjectListFragment fragment = new ErrorSubjectListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ErrorSubjectListActivity) getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so initView
        // and the first loadData run only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_error_subject_list, container, false);
            initView();
            loadData();
        }
        return rootView;
    }


    private void loadWeakKnowledge() {
        addDisposable(errorTask.refreshWeakKnowledgePoints().compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<WeakKnowledgePointInfo>> result) {
                        // Only code 0 with non-null data updates the cards; any other result is
                        // ignored without a message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            if (pagerAdapter != null) {
                                pagerAdapter.setWeakKnowledgePoints(result.getData());
                            }
                        }
                    }
                }));
    }

    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setPageTransformer(true, new ScalePaperTransformer());
        // Keeps two cards on each side alive, and the negative margin makes neighbouring cards
        // overlap by 20 pixels.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(-20);
        pagerAdapter = new ErrorSubjectPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        unlockTextView = (TextView) rootView.findViewById(R.id.tv_parent_unlock);
        unlockTextView.setOnClickListener(view -> onUnlockClick());

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setOnUnLockSubjectSuccessfullyListener(this);

    }


    /**
     * true shows the activity's no-data state and false hides it.
     */
    private void setRefreshing(boolean visible) {
        activity.showNoData(visible);
    }


    private void loadSubjects() {
        addDisposable(errorTask.refreshWrongSubjects().compose(YxSchedulers.applySchedulers()).subscribeWith(new YxSubscriber<YxHttpResult<List<WrongSubject>>>() {
            @Override
            public void onValue(YxHttpResult<List<WrongSubject>> result) {
                setLoadingVisible(false);
                // On success the subjects are read back from the local store rather than from the
                // response. On failure the no-data state is shown, and only code 2 also shows the
                // server message.
                if (result.isSuccess()) {
                    wrongSubjects = WrongSubjectImpl.INSTANCE.getAll2();
                    setRefreshing(false);
                    updateUnlockButton(lockedDetail);
                    pagerAdapter.setData(wrongSubjects, lockedDetail);
                } else {
                    setRefreshing(true);
                    if (result.getCode() == 2) {
                        ToastUtils.showShortText(getContext(), result.getMsg());
                    }
                }
            }

        }));
    }


    /**
     * doOnTerminate fires on both completion and error, so the subject list always loads even when
     * the lock request fails.
     */
    private void loadLockStatus() {
        // refreshSubjects reads lockedDetail, which only this onValue sets. If the request fails
        // it keeps its earlier value, possibly null, and the unlock button is then left unchanged.
        addDisposable(errorTask.getErrorLockedDetail().compose(YxSchedulers.applySchedulers())
                .doOnTerminate(this::refreshSubjects)
                .subscribeWith(new YxSubscriber<YxHttpResult<ErrorLockedDetailEntity>>() {
                    @Override
                    public void onValue(YxHttpResult<ErrorLockedDetailEntity> result) {
                        if (result.isSuccess()) {
                            lockedDetail = result.getData();
                        }
                    }
                }));
    }

    private void onUnlockClick() {
        BuyPathHelp.trackAndSetBase(getContext(), "hy030");
        if (getActivity() instanceof BaseActivity) {
            // Only runs when the host is a BaseActivity; otherwise the click records the purchase
            // path and does nothing else.
            OpenVipUtil.checkVipAccessSimple(((BaseActivity) getActivity()), null, "", true);
        }
    }

    public void loadData() {
        setLoadingVisible(true);
        loadWeakKnowledge();
        loadLockStatus();
    }


    /**
     * Cached subjects appear without waiting for the network. When the cache is empty, the
     * progress stays up until loadSubjects gets a reply, and the server request is always sent.
     */
    public void refreshSubjects() {
        List<WrongSubject> list = WrongSubjectImpl.INSTANCE.getAll2();
        wrongSubjects = list;
        if (list != null && list.size() > 0) {
            setLoadingVisible(false);
            updateUnlockButton(lockedDetail);
            pagerAdapter.setData(wrongSubjects, lockedDetail);
        }
        loadSubjects();
    }


    private void setLoadingVisible(boolean visible) {
        activity.showProgress(visible);
    }

    /**
     * A null detail leaves the button as it was. Otherwise the checks run in order: parent pay
     * hidden, then member-only "2", then the subject count. For example, 5 subjects with 3
     * unlocked shows the button unless shielded, while 3 with 3 unlocked hides it.
     */
    private void updateUnlockButton(ErrorLockedDetailEntity lockedDetail) {
        if (lockedDetail == null) {
            return;
        }
        UmengEvent.onEvent(getContext(), "exam_ctb_Rjsts2_Bjs");
        if (ShieldUtil.isParentPayHiddenForClient()) {
            unlockTextView.setVisibility(View.GONE);
        } else {
            if ("2".equals(lockedDetail.getMemberOnly())) {
                unlockTextView.setVisibility(View.GONE);
            } else {
                int unlockedSubjectNumber = lockedDetail.getUnlockedSubjectNumber();
                // Reads the field wrongSubjects, so callers assign it before calling this method.
                if (wrongSubjects != null && wrongSubjects.size() > unlockedSubjectNumber) {
                    if (ShieldUtil.isShielded()) {
                        unlockTextView.setVisibility(View.GONE);
                    } else {
                        unlockTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    unlockTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onUnlockSuccess(ErrorLockedDetailEntity lockedDetail) {
        updateUnlockButton(lockedDetail);
    }
}
