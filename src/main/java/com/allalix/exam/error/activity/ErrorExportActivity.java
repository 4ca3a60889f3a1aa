/*
 * Screen for choosing wrong-answer items and exporting them as a PDF. The user picks one subject
 * from a three-column grid, then picks exams or a semester, depending on the active radio tab, in
 * a single list whose adapter is swapped when the tab or subject changes. Pressing export runs a
 * chain of checks: the member gate in onClick, then checkExportPrerequisites, then a lazily built
 * bottom dialog, then exportWithPermission. That last step either opens a web preview, hands the
 * request to PdfApi, or, for accounts that are neither private nor active, fetches a count from
 * WrongItemsService and shows a membership dialog. tabType, selectedSubject and the three adapters
 * are the state these steps share.
 */
package com.allalix.exam.error.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.allalix.button.YxButton;
import com.allalix.exam.ClientCompat;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.adapter.ErrorExportExamAdapter;
import com.allalix.exam.error.adapter.ErrorExportSemesterAdapter;
import com.allalix.exam.error.adapter.ErrorExportSubjectAdapter;
import com.allalix.exam.error.export.ErrorExportedDisplayActivity;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.api.exam.PdfApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.room.student.impl.WrongSubjectImpl;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.utils.DateUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.wrongItems.WrongItemsService;
import com.allalix.yxrequest.wrongItems.entity.WrongSemester;
import com.allalix.yxrequest.wrongItems.entity.WrongStatistics;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

@Route(path = "/error/ErrorExportActivity")
public class ErrorExportActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_TITLE = "title";
    public static final String KEY_VISIBILITY = "visibility";
    public static final String KEY_EXTRA_LIST = "extra_list";
    public static final String KEY_DEFAULT_SELECTED_INDEX = "default_selected_index";
    /**
     * Tab codes; exportPdf also passes these as strings ("10001", "10002") to PdfApi to say which
     * kind of export is requested.
     */
    private static final int TAB_BY_EXAM = 10001;
    private static final int TAB_BY_SEMESTER = 10002;


    /**
     * Only ever set to TAB_BY_EXAM or TAB_BY_SEMESTER here; loadExportCount throws for any other
     * value.
     */
    public int tabType = TAB_BY_EXAM;
    /**
     * Read from the intent; -1 when the extra is absent. It is passed unchanged to
     * examAdapter.setSubject each time the exam list is rebuilt.
     */
    public int defaultSelectedIndex = -1;

    public WrongItemsService wrongItemsService;

    public ErrorExportSubjectAdapter subjectAdapter;
    public ErrorExportSemesterAdapter semesterAdapter;
    public ErrorExportExamAdapter examAdapter;
    /**
     * Shared list that shows either examAdapter or semesterAdapter, whichever the current tab
     * needs.
     */
    public RecyclerView semesterList;

    @Autowired
    public PdfApi mPdfApi;
    /**
     * Comes from the intent's JSON extra, or from WrongSubjectImpl when that is missing.
     * selectSubject indexes it with the grid position, so its order must match the order in
     * subjectAdapter.
     */
    public List<WrongSubject> subjectList;
    public View exportLayout;
    /**
     * Null until a subject is picked, and set back to null when a toggle leaves no subject
     * selected; loadExportCount dereferences it without a check.
     */
    public WrongSubject selectedSubject;
    /**
     * Built on first use in showExportDialog and then reused. exportWithPermission dismisses it,
     * so that method relies on it already existing.
     */
    public YxBottomDialog exportDialog;
    public RadioButton examRadio;
    public RadioButton semesterRadio;

    private void initTitleBar() {
        YxTitleBar3a yxTitleBar3a = findViewById(R.id.title);
        yxTitleBar3a.getBottomView().setVisibility(View.GONE);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra(KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                yxTitleBar3a.getTitleView().setText(title);
            }
            // The TypeToken supplies the generic List<WrongSubject> type so the JSON is parsed
            // into WrongSubject elements.
            Type type = new TypeToken<List<WrongSubject>>() {
            }.getType();
            subjectList = JsonUtils
                    .fromJson(getIntent().getStringExtra(KEY_EXTRA_LIST), type);
            defaultSelectedIndex = getIntent().getIntExtra(KEY_DEFAULT_SELECTED_INDEX, -1);
        }
        // The right title opens the list of already exported files, but only after both storage
        // permissions are granted.
        yxTitleBar3a.getRightTitleView().setOnClickListener(v ->
                PermissionUtil
                        .Companion.with(this)
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .checkPermissions(PermissionFunctions.asFunction(() -> {
                            UmengEvent.onEvent(this, "exam_dcctb_Bydc");
                            startActivity(new Intent(this, ErrorExportedDisplayActivity.class));
                        }))
        );
    }

    private void initView() {
        initTitleBar();
        exportLayout = findViewById(R.id.rlExport);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lv_content);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setFocusable(false);
        subjectAdapter = new ErrorExportSubjectAdapter(this);
        subjectAdapter.setEmptyView(findViewById(R.id.tv_nodate_error));
        recyclerView.setAdapter(subjectAdapter);

        // Fallback when the intent carried no list or its JSON gave null.
        if (subjectList == null) {
            subjectList = WrongSubjectImpl.INSTANCE.getAll2();
        }
        subjectAdapter.setData(subjectList);
        subjectAdapter.setOnSubjectClickListener((view, pos) -> selectSubject(pos));

        semesterList = findViewById(R.id.lv_semester);
        semesterList.setNestedScrollingEnabled(false);
        semesterList.setLayoutManager(new LinearLayoutManager(this));
        semesterList.setFocusable(false);

        semesterAdapter = new ErrorExportSemesterAdapter(this);
        semesterAdapter.setOnItemClickListener((view, pos) -> semesterAdapter.selectSemester(pos));

        examAdapter = new ErrorExportExamAdapter(this);
        examAdapter.setOnItemClickListener((view, pos) -> examAdapter.toggleItem(pos));

        semesterList.setAdapter(examAdapter);

        YxButton export = (YxButton) findViewById(R.id.export);
        export.setOnClickListener(this);

        // With no subjects there is nothing to export, so the button stays disabled; the adapter's
        // empty view shows instead.
        if (subjectAdapter.getDataList().isEmpty()) {
            export.setEnabled(false);
        }
        examRadio = (RadioButton) findViewById(R.id.exam_rb);
        semesterRadio = (RadioButton) findViewById(R.id.semester_rb);
        examRadio.setOnClickListener(this);
        semesterRadio.setOnClickListener(this);
        updateTabColors();

        // Preselects the first subject so a list is filled on open; by this point tabType is still
        // TAB_BY_EXAM, so the exam adapter is attached.
        if (subjectList != null && subjectList.size() > 0) {
            Subject.getSubjectValue(subjectList.get(0).getSubject());
            selectSubject(0);
        }
        applyVisibility();
    }

    /**
     * Returns true only when export can proceed at once. Checks run in order: a usable external
     * app directory, a selected subject, at least one checked exam or a selected semester for the
     * current tab, and Wi-Fi. Each failure shows a toast and returns false.
     */
    public final boolean checkExportPrerequisites() {
        String absolutePath = FileUtil.getExternalAppFilesPath(this);
        if (TextUtils.isEmpty(absolutePath)) {
            ToastUtils.showShortText(this, "未发现有效的存储卡");
            return false;
        }
        if (subjectAdapter.getSelectedSubject() == null) {
            ToastUtils.showShortText(this, "请先选择一个学科");
            return false;
        }
        if (tabType == TAB_BY_EXAM) {
            if (ListUtils.isEmpty(examAdapter.getCheckedExams())) {
                ToastUtils.showShortText(this, "请先至少选择一个考试");
                return false;
            }
        } else if (tabType == TAB_BY_SEMESTER) {
            if (semesterAdapter.getSelectedSemester() == null) {
                ToastUtils.showShortText(this, "请先选择一个学期");
                return false;
            }
        }

        // Off Wi-Fi this still returns false, but confirming the alert opens the export dialog
        // itself, so the caller's showExportDialog is skipped and not lost.
        if (!NetWorkStateUtils.isWifi(this)) {
            DialogUtil.createOkAlertBuilder(this,
                    "当前处于非WIFI环境中\n导出可能需要大量流量\n仍要导出？")
                    .setPositiveButton("确认", (dialog, which) -> showExportDialog())
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Only the two bottom dialog buttons call this: preview passes (true, true) and export passes
     * (false, true). Accounts that are neither private nor active never get the PDF; they see the
     * membership count dialog instead.
     */
    public final void exportWithPermission(boolean isPreview, boolean isFull) {
        if (!HfsCommonPref.isStudentPrivate() && !HfsCommonPref.isStudentActive()) {
            loadExportCount();
            exportDialog.dismiss();
            return;
        }
        PermissionUtil
                .Companion.with(this)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .checkPermissions(PermissionFunctions.asFunction(() -> {
                    // The preview always uses the checked exams, whatever the tab. For example,
                    // subject "Math" with exams 12 and 34 gives examIds "12,34" and a pdfName of
                    // the subject, a fixed label, the formatted day, "_" and the active student's
                    // name.
                    if (isPreview) {
                        List<WrongSubject.WrongExam> exams = examAdapter.getCheckedExams();
                        String subject = subjectAdapter.getSelectedSubject().getSubject();
                        String pdfName = subject + "_错题推荐" + DateUtils.formatDay(System.currentTimeMillis()) + "_" + HfsCommonPref.getActiveStudentName();
                        String examIds = joinExamIds(exams);

                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url",
                                Constants.webUrl(Constants.bookPreviewUrl(examIds, subject) + "&pdfName=" + pdfName));
                        startActivity(intent);
                    } else {
                        exportPdf(isFull);
                    }
                    exportDialog.dismiss();
                }));

    }

    /**
     * Hands the export to PdfApi with the app files path and includeRecommend as the string "true"
     * or "false". The exam tab sends joined exam ids and today's date as the name; the semester
     * tab sends the semester's name instead.
     */
    public final void exportPdf(boolean includeRecommend) {
        String absolutePath = FileUtil.getExternalAppFilesPath(this);
        String studnetId;
        // The real student id is used only when the student is both bound and synced; otherwise
        // the display id is sent.
        if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
            studnetId = ExamPref.getStudentId();
        } else {
            studnetId = ExamPref.getStudentDisplayId();
        }
        if (tabType == TAB_BY_EXAM) {
            List<WrongSubject.WrongExam> exams = examAdapter.getCheckedExams();
            String subject = subjectAdapter.getSelectedSubject().getSubject();
            String examIds = joinExamIds(exams);
            String pdfName = DateUtils.formatDay(System.currentTimeMillis());

            mPdfApi.shareByPdfLink(String.valueOf(TAB_BY_EXAM), subject,
                    examIds, absolutePath, String.valueOf(includeRecommend), pdfName, studnetId);
        } else if (tabType == TAB_BY_SEMESTER) {
            WrongSemester selectedSemester = semesterAdapter.getSelectedSemester();
            String subject = subjectAdapter.getSelectedSubject().getSubject();
            String semester = selectedSemester.getName();

            mPdfApi.openPdfWithParams(String.valueOf(TAB_BY_SEMESTER), subject, semester, absolutePath, String.valueOf(includeRecommend), studnetId);
        }
    }

    /**
     * Builds a comma-separated id list with no trailing comma: ids 12, 34, 56 give "12,34,56", a
     * single id 7 gives "7", and an empty list gives "".
     */
    public final String joinExamIds(List<WrongSubject.WrongExam> exams) {
        String examIds = "";
        for (int index = 0; index < exams.size(); index++) {
            WrongSubject.WrongExam exam = exams.get(index);
            examIds += exam.getExamId();
            if (index != exams.size() - 1) {
                examIds = examIds.concat(",");
            }
        }
        return examIds;
    }

    /**
     * Requests the exportable wrong-item count for the current selection and shows it in the
     * membership dialog. It returns quietly when nothing is selected for the tab, which is
     * reachable because the caller skips the prerequisite check on this path.
     */
    public final void loadExportCount() {
        Flowable<YxHttpResult<WrongStatistics>> flowable;
        if (tabType == TAB_BY_EXAM) {
            List<WrongSubject.WrongExam> exams = examAdapter.getCheckedExams();
            if (ListUtils.isEmpty(exams)) {
                return;
            }
            String examIds = joinExamIds(exams);

            flowable = wrongItemsService.getExamStatistics(examIds, selectedSubject.getSubject());
        } else if (tabType == TAB_BY_SEMESTER) {
            WrongSemester semester = semesterAdapter.getSelectedSemester();
            if (semester == null) {
                return;
            }
            String mSelectedSemester = semester.getName();
            flowable = wrongItemsService.getSemesterStatistics(mSelectedSemester, selectedSubject.getSubject());
        } else {
            throw new UnsupportedOperationException();
        }

        // switchSchedulers moves the request off the UI thread and back for the callback. The
        // subscription is passed to addDisposable so it is held with the activity's other
        // disposables.
        addDisposable((Disposable) flowable.compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<WrongStatistics>>() {
                    @Override
                    public void onValue(YxHttpResult<WrongStatistics> statisticsYxHttpResult) {
                        // An empty response is shown as a count of 0, which selects the centered
                        // "nothing to export" message.
                        if (statisticsYxHttpResult.haveData()) {
                            showExportCountDialog(statisticsYxHttpResult.getData().getCuotiExportNum());
                        } else {
                            showExportCountDialog(0);
                        }
                    }
                }));

    }

    public final void applyVisibility() {
        // The extra defaults to true, so callers must pass false to hide the export bar and the
        // selection list.
        boolean visibility = getIntent().getBooleanExtra(KEY_VISIBILITY, true);
        exportLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        semesterList.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    public final void showExportCountDialog(int count) {
        String message;
        int gravity;
        // A zero count gives a centered empty-state text. Any other count is left-aligned: a fixed
        // membership notice followed by the HTML-formatted content string with the count filled
        // in.
        if (count == 0) {
            gravity = Gravity.CENTER;
            message = getString(ClientCompat.String.getErrorExportDialogContentEmpty());
        } else {
            gravity = Gravity.LEFT;
            String vipDes = "\"导出错题\"是会员专享权益，请成为会员后再导出\n";
            message = vipDes + Html
                    .fromHtml(getString(
                            ClientCompat.String.getErrorExportDialogContent(), String.valueOf(count)));
        }
        DialogUtil.createTitledMessageBuilder(this, message, ClientCompat
                .String.getExportErrorDialogTitle())
                .setNegativeButton(ClientCompat.String.getErrorExportDialogNegativeButton(), null)
                .setPositiveButton(R.string.become_member, (dialog, which) -> {
                    dialog.dismiss();
                    ARouter.getInstance().build("/user/activity/RechargeActivity")
                            .withInt("extra_page", 0).navigation();
                })
                .setMessageGravity(gravity)
                .setMessage(message).create().show();
    }

    public final void showExportDialog() {
        if (exportDialog == null) {
            // The first button label's action previews and the second exports; both ask for the
            // full variant.
            YxBottomDialog.Builder builder = DialogUtil.createBottomTwoButtonTextDialog(this, "导出错题和推荐题",
                    "导出错题", v -> exportWithPermission(true, true),
                    v -> exportWithPermission(false, true));
            builder.setDismissOnBackgroundClick(true)
                    .setNegativeButton(ClientCompat.String.getErrorExportDialogNegativeButton(), null);
            exportDialog = builder.create();
        }
        exportDialog.show();
    }

    /**
     * toggleItem may leave no subject selected, in which case selectedSubject becomes null and
     * that null is passed on to the active adapter. The shared list is then reattached to the
     * adapter for the current tab.
     */
    public final void selectSubject(int pos) {
        subjectAdapter.toggleItem(pos);
        WrongSubject wrongSubject = null;
        if (subjectAdapter.getSelectedSubject() != null) {
            wrongSubject = subjectList.get(pos);
        }
        this.selectedSubject = wrongSubject;
        if (tabType == TAB_BY_SEMESTER) {
            semesterList.setAdapter(null);
            semesterList.setAdapter(semesterAdapter);
            semesterAdapter.setSubject(wrongSubject);
        } else if (tabType == TAB_BY_EXAM) {
            semesterList.setAdapter(null);
            semesterList.setAdapter(examAdapter);
            examAdapter.setSubject(wrongSubject, defaultSelectedIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_export);
        // initView runs before inject, so nothing it calls may touch mPdfApi. The PdfApi calls
        // below are safe only because injection has happened by then.
        initView();
        ARouter.getInstance().inject(this);

        mPdfApi.requestPdfPermission(this, true);
        mPdfApi.openPdfViewer();
        // Created last; it is only used from click handlers, which cannot run before onCreate
        // returns.
        wrongItemsService = ServiceCreator.create(WrongItemsService.class);
    }

    /**
     * The active tab gets color c01 and is checked; the other gets r07 and is unchecked.
     */
    public final void updateTabColors() {
        if (tabType == TAB_BY_EXAM) {
            examRadio.setChecked(true);
            examRadio.setTextColor(getResources().getColor(R.color.c01));
            semesterRadio.setChecked(false);
            semesterRadio.setTextColor(getResources().getColor(R.color.r07));
        } else if (tabType == TAB_BY_SEMESTER) {
            examRadio.setChecked(false);
            examRadio.setTextColor(getResources().getColor(R.color.r07));
            semesterRadio.setChecked(true);
            semesterRadio.setTextColor(getResources().getColor(R.color.c01));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.export) {
            //过滤掉非会员不支持加载pdf
            if (HfsApp.getInstance().isStudentClient() && !StudentInfoSPCache.isMember()
                    && !HfsCommonPref.isStudentActive()) {
                OpenVipUtil.showFeatureNotOpenDialog(this, "暂不支持使用该功能，请前往家长端导出");
                return;
            }
            // When this returns false because of the Wi-Fi prompt, the prompt opens the dialog
            // itself once the user confirms.
            if (checkExportPrerequisites()) {
                showExportDialog();
            }

        } else if (v.getId() == R.id.exam_rb) {
            tabType = TAB_BY_EXAM;
            updateTabColors();
            // Without a selected subject only the tab state and colors change; the list keeps its
            // current adapter until a subject is chosen.
            if (selectedSubject != null) {
                semesterList.setAdapter(null);
                semesterList.setAdapter(examAdapter);
                examAdapter.setSubject(selectedSubject, defaultSelectedIndex);
            }
        } else if (v.getId() == R.id.semester_rb) {
            tabType = TAB_BY_SEMESTER;
            updateTabColors();
            if (selectedSubject != null) {
                semesterList.setAdapter(null);
                semesterList.setAdapter(semesterAdapter);
                semesterAdapter.setSubject(selectedSubject);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears PdfApi's cache when the screen is destroyed.
        mPdfApi.clearPdfCache();
    }
}
