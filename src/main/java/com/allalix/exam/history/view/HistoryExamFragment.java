/*
 * Hosts the exam history screen as a paged, pull-to-refresh list backed by HistoryExamPresenter,
 * with an exam-claim flow through ExamClaimPresenter. Views are bound in onViewCreated and
 * presenters and listeners are created in onActivityCreated. lazyLoad then shows either a
 * bind-student prompt or the first page and the push tip. Presenter results come back through the
 * view interfaces: a refresh replaces the adapter's data, and load-more appends using the item
 * count as the next offset. Results from the bind and claim screens trigger a reload, and dialogs
 * offer the ctb view for the newest exam and pending claims.
 */
package com.allalix.exam.history.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.button.YxButton;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.history.contract.ExamClaimContract;
import com.allalix.exam.history.contract.HistoryExamContract;
import com.allalix.exam.history.presenter.ExamClaimPresenter;
import com.allalix.exam.history.presenter.HistoryExamPresenter;
import com.allalix.exam.history.view.adapter.HistoryExamAdapter;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.page.YxPage1A;
import com.allalix.ui.MarqueeTextView;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.user.set.utils.SystemPermissionManager;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.CustomDialogView;
import com.allalix.yxdnaui.DialogView1a;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.GradeLastExam;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import java.util.List;

import kotlin.Unit;

public class HistoryExamFragment extends BaseFragment implements HistoryExamContract.HistoryExamView, ExamClaimContract.ExamClaimView {

    private HistoryExamAdapter adapter;
    private HistoryExamPresenter presenter;
    private ExamClaimPresenter claimPresenter;

    RecyclerView recyclerView;
    MarqueeTextView marqueeText;
    SmartRefreshLayout refreshLayout;
    RelativeLayout openPushLayout;
    YxButton openPushButton;
    TextView openPushCancelText;

    private YxPage1A emptyView;
    private View yhView;
    LinearLayout noBindLayout;
    YxButton bindStudentButton;
    TextView bindHelpText;
    ImageView closeButton;
    LinearLayout marqueeLayout;
    /**
     * Size of every page request. Load-more offsets come from the item count, e.g. 10 and then 20
     * after full pages.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Request code for the bind-student screen; only RESULT_OK for it reloads and sets up the push
     * tip.
     */
    private static final int REQUEST_BIND_STUDENT = 100;
    /**
     * Grades from the last claim lookup, serialized into the claim screen's intent when non-empty.
     */
    private List<GradeLastExam> claimGrades;

    /**
     * Limits the ctb dialog to once per fragment instance, across refreshes and load-more pages.
     */
    private boolean ctbDialogShown;

    public HistoryExamFragment() {
        ctbDialogShown = false;
    }

    private void openPaperAnalysis(String examId) {
        // Called from adapter clicks, so it stops when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        UmengEvent.onEvent(getActivity(), "exam_kslb_Bstjx");
        Intent intent = new Intent(getActivity(), PaperAnalysisActivity.class);
        intent.putExtra("extra_examId", examId);
        startActivity(intent);
    }

    private void initViews(View v) {
        emptyView = v.findViewById(R.id.view_empty);
        recyclerView = v.findViewById(R.id.hitstoryExamRv);
        marqueeLayout = v.findViewById(R.id.ll_member_marquee);
        marqueeText = v.findViewById(R.id.tv_member_marquee);
        refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        openPushLayout = v.findViewById(R.id.open_push_rl);
        openPushButton = v.findViewById(R.id.go_open_push_btn);
        openPushCancelText = v.findViewById(R.id.open_push_cancle_tv);
        noBindLayout = v.findViewById(R.id.ll_no_bind_student);
        bindStudentButton = v.findViewById(R.id.btn_bind_student);
        bindHelpText = v.findViewById(R.id.tv_bind_help);
        closeButton = v.findViewById(R.id.ivClose);
        // The stub id comes from the shared hfs resources. When present, the stub is inflated with
        // the bottom layout and hidden; otherwise yhView stays null and getYhView returns null.
        ViewStub viewStub = v.findViewById(com.allalix.hfs.R.id.yhView);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.dialog_custom_bottom_yh);
            yhView = viewStub.inflate();
            yhView.setVisibility(View.GONE);
        }
    }


    private void loadFirstPage() {
        // The bind prompt is hidden first because this also runs after a successful bind.
        noBindLayout.setVisibility(View.GONE);
        presenter.loadExams(0, PAGE_SIZE);
    }

    private void initList() {
        presenter = new HistoryExamPresenter();
        presenter.setView(this);
        claimPresenter = new ExamClaimPresenter(this);
        adapter = new HistoryExamAdapter(getActivity());
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // Only taps on the rlLoseAnalysisDt child of a ListBean row open paper analysis for
            // that exam id.
            if (view.getId() == R.id.rlLoseAnalysisDt && adapter.getItem(position) instanceof HistoryExam.ListBean) {
                openPaperAnalysis(((HistoryExam.ListBean) adapter.getItem(position)).getExamId());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.attachLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener((View view) -> {
            marqueeLayout.setVisibility(View.GONE);
            // Clearing this app-wide flag keeps the marquee hidden on later refreshes as well,
            // since showExams checks it.
            HfsApp.openExamTongZhi = false;
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The current item count is the next start offset, e.g. 20 after two full pages. A
                // nonzero offset makes the presenter skip the student refresh and the cache.
                presenter.loadExams(adapter.getItemCount(), PAGE_SIZE);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                presenter.loadExams(0, PAGE_SIZE);
            }
        });
    }

    private void setupOpenPushTip() {
        // Claims are looked up only when the fragment was built through newInstance with
        // isClaimExam true. The new-exam count is fetched only while notifications are off, since
        // it only feeds the prompt to enable them.
        if (getArguments() != null && getArguments().getBoolean("isClaimExam")) {
            claimPresenter.loadLastExams();
        }
        if (!SystemPermissionManager.INSTANCE.areNotificationsEnabled(getActivity())) {
            presenter.loadNewExamCount();
        }
        openPushButton.setOnClickListener((View view) -> {
            UmengEvent.onEvent(getActivity(), "exam_kslb_kqcftc_Bqkq");
            openPushLayout.setVisibility(View.GONE);
            // Opens the system app-details page for the fixed package name; if no activity handles
            // it, the tap just hides the tip.
            try {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", "com.allalix.hfs", null));
                startActivity(localIntent);
            } catch (ActivityNotFoundException ex) {
            }

        });
        openPushCancelText.setOnClickListener((View view) -> {
            UmengEvent.onEvent(getActivity(), "exam_kslb_kqcftc_Byhzs");
            openPushLayout.setVisibility(View.GONE);
        });
    }

    private void showBindHelpDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.bind_description_title)
                .setCustomView(view)
                .setPositiveButton(R.string.i_know, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.bind_description);
        message.setGravity(Gravity.LEFT);
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }

    private void showClaimDialog() {
        // Cancel only closes the dialog; confirm opens the claim screen with the grades stored by
        // showLastExams.
        AfdDialogsKt.buildDialog1a(this, (DialogView1a customDialogView) -> {
            customDialogView.setDialogTitle("温馨提示");
            customDialogView.setContent("您有待认领的考试，快去看看吧");
            customDialogView.setNegativeButton("取消", true, (view) -> {
                return Unit.INSTANCE;
            });
            customDialogView.setPositiveButton("去认领", true, (view) -> {
                openExamClaim();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }).show();
    }

    @Override
    public void dispatchVisible() {
        super.dispatchVisible();
        if (HfsApp.GLOBAL_DEBUG) {
            String msg = "onFragmentVisible: " + HistoryExamFragment.class.getName();
        }
    }

    @Override
    public void showLastExamsError(String msg) {
    }

    public void lazyLoad() {
        ControlConfig data = UserInfoSPCache.getControlConfig();
        // Pull-to-refresh stays enabled unless a stored control config forbids it; a missing
        // config allows it.
        refreshLayout.setEnableRefresh(data == null || data.isCanRefresh());
        // Without a logged-in user bound to a student, nothing loads: the bind prompt is shown and
        // its button and help link are wired instead.
        if (!HfsApp.isUserLogin() || !HfsApp.isBindStudent()) {
            noBindLayout.setVisibility(View.VISIBLE);
            bindHelpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bindStudentButton.setOnClickListener((View view) -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Postcard postcard = ARouter.getInstance().build("/user/bind/activity/NewBindStudentActivity");
                // completion resolves the route's destination class, so an explicit Intent can be
                // started for a result with REQUEST_BIND_STUDENT.
                LogisticsCenter.completion(postcard);
                Intent intent = new Intent(getActivity(), postcard.getDestination());
                intent.putExtra("is_special", false);
                intent.putExtra("key_virtual_student_id", HfsCommonPref.getStudentId());
                startActivityForResult(intent, REQUEST_BIND_STUDENT);
            });

            bindHelpText.setOnClickListener((View view) -> {
                showBindHelpDialog();
            });

        } else {
            loadFirstPage();
            setupOpenPushTip();
        }
    }

    public View getYhView() {
        return yhView;
    }

    public void openExamClaim() {
        Intent intent = new Intent(getActivity(), ExamClaimActivity.class);
        if (!ListUtils.isEmpty(claimGrades)) {
            intent.putExtra(ExamClaimActivity.CLAIM_EXAM_KEY, JsonUtils.toJson3(claimGrades));
        }
        // Request code 1000; onActivityResult reloads on result code 1000 whatever the request
        // code.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPageName("ks_lcks_self_in");
        initList();
        // Requires the host to be HistoryExamActivity, or the cast throws. Only the tab at
        // position 0 loads now; other tabs load nothing until lazyLoad is called. initList must
        // run before lazyLoad, which uses the presenter.
        if (((HistoryExamActivity) getActivity()).getCurrentPosition() == 0) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_STUDENT && resultCode == Activity.RESULT_OK) {
            loadFirstPage();
            setupOpenPushTip();
        } else if (resultCode == 1000) {
            loadFirstPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_exam, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        String msg = "onResume: " + HistoryExamFragment.class.getName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void showEmptyView(boolean isShow) {
        // emptyView is null until initViews binds it, so earlier calls do nothing.
        if (emptyView != null) {
            if (isShow) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadFinished(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
            // A finished refresh turns load-more back on after an empty load-more page in
            // showExams turned it off.
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showOpenPushTip(int examTime) {
        String examTimeTemp = ExamPref.getPushTipDate();
        // The tip stays hidden while fewer than examTime days have passed since it was last shown,
        // because <= combined with != is strictly less. Example: examTime 7 and last shown 3 days
        // ago keeps it hidden; at 7 days it shows again and today's date is saved. With no saved
        // date it always shows.
        if (!TextUtils.isEmpty(examTimeTemp) && DateUtils.getDaysSince(examTimeTemp, YxServerAPI.getServerTimestamp()) <= examTime && DateUtils.getDaysSince(examTimeTemp, YxServerAPI.getServerTimestamp()) != examTime) {
            openPushLayout.setVisibility(View.GONE);
        } else {

            UmengEvent.onEvent(getActivity(), "exam_sy_Pfdbmkp");
            openPushLayout.setVisibility(View.VISIBLE);
            ExamPref.setPushTipDate(DateUtils.formatDay(YxServerAPI.getServerTimestamp()));
        }
    }


    public void showCtbDialog(HistoryExam.ListBean listBean) {
        // Skipped if this instance already showed it, if the user opted out for this exam, or if
        // the exam has no ctb papers.
        if (ctbDialogShown || UserInfoSPCache.isCtbShown(listBean.getExamId()) || listBean.getCtbPaperCount() <= 0) {
            return;
        }
        ctbDialogShown = true;
        AfdDialogsKt.createCustomDialog(getActivity(), (CustomDialogView dialogView) -> {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ctb_img, null, false);
            // Makes the container's parent transparent so the custom image layout shows without
            // the dialog's own background.
            ViewGroup container = (ViewGroup) dialogView.findViewById(R.id.container).getParent();
            if (container != null) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }
            view.findViewById(R.id.ivClose).setOnClickListener((View vieww) -> {
                dialogView.getDialog().dismiss();
            });
            view.findViewById(R.id.btn_not_notice).setOnClickListener((View vieww) -> {
                // Stores the per-exam opt-out that the guard above checks, so this exam does not
                // open the dialog again.
                UserInfoSPCache.setCtbShow(listBean.getExamId(), true);
                dialogView.dialog.dismiss();
            });
            view.findViewById(R.id.btn_look_details).setOnClickListener((View vieww) -> {
                // examName is the exam type's name followed by the formatted day of the exam time.
                // It goes into the query string with examId and liankaoStatus.
                String examName = ExamType.getEnum(listBean.getType()).getName() + DateUtils.formatDay(listBean.getTime());
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.webUrl("#/liankao/ctb"));
                intent.putExtra("url", Constants.webUrl("#/liankao/ctb?examId=" + listBean.getExamId() + "&examName=" + examName + "&liankaoStatus=" + listBean.getLiankaoStatus()));
                startActivity(intent);
                dialogView.dialog.dismiss();

            });
            view.findViewById(R.id.ivClose).setOnClickListener((View vieww) -> {
                dialogView.dialog.dismiss();
            });
            dialogView.setContentView(view);
            return Unit.INSTANCE;
        }).show();
    }

    @Override
    public void showLastExams(List<GradeLastExam> examClaim, String popTitle0) {
        // The list is stored even when empty, in which case openExamClaim sends no grades; a
        // non-empty list also opens the claim dialog.
        this.claimGrades = examClaim;
        if (!ListUtils.isEmpty(claimGrades)) {
            showClaimDialog();
        }
    }

    @Override
    public void showExamStudents(long studentId, List<ExamStudent> examStudents) {

    }

    @Override
    public void showExams(final boolean isRefresh, HistoryExam exams) {
        // A detached fragment drops the result; otherwise the whole update is posted to the
        // activity's UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (exams != null) {
                if (!ListUtils.isEmpty(exams.getList())) {
                    // Only the first exam of each delivered page is offered to the ctb dialog,
                    // which still shows at most once.
                    showCtbDialog(exams.getList().get(0));
                }
            }
            if (isRefresh) {
                // On refresh, the marquee shows the limit tip only while the global flag is set
                // and the tip is non-empty. Tapping it opens recharge page 0 unless shielded.
                if (HfsApp.openExamTongZhi) {
                    marqueeText.setText(exams.getLimitTip());
                    marqueeLayout.setVisibility(TextUtils.isEmpty(exams.getLimitTip()) ? View.GONE : View.VISIBLE);
                    marqueeText.startScroll();
                    marqueeLayout.setOnClickListener((View view) -> {
                        if (!ShieldUtil.isShielded()) {
                            ARouter.getInstance().build("/user/activity/RechargeActivity")
                                    .withInt("extra_page", 0)
                                    .navigation();
                        }
                    });
                } else {
                    marqueeLayout.setVisibility(View.GONE);
                }
            }
            List<HistoryExam.ListBean> examData = exams.getList();
            if (!ListUtils.isEmpty(examData) && isRefresh) {
                // On refresh, the first item of the new data is set to item type 0 before it
                // reaches the adapter.
                examData.get(0).setItemType(0);
            }
            if (!isRefresh) {
                // An empty later page marks the end of the list: a toast appears and load-more
                // stays off until the next refresh turns it back on in onLoadFinished.
                if (ListUtils.isEmpty(examData)) {
                    ToastUtils.showShortText(getViewContext(), "没有更多数据了");
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.addData(examData);
            } else {
                // A refresh resets the adapter's state, replaces its data and sets its current
                // position back to 0.
                adapter.clearState();
                adapter.setNewData(examData);
                adapter.setCurrentPosition(0);
            }
        });
    }

    /**
     * isClaimExam later decides in setupOpenPushTip whether pending claims are looked up.
     */
    public static HistoryExamFragment newInstance(boolean isClaimExam) {
        HistoryExamFragment fragment = new HistoryExamFragment();
        Bundle args = new Bundle();
        args.putBoolean("isClaimExam", isClaimExam);
        fragment.setArguments(args);
        return fragment;
    }

    public void onClaimSucceed() {

    }
}
