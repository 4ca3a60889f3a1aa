/*
 * Screen for exporting the wrong-question book as a PDF, either by chosen exams or by one semester
 * of a chosen subject. Subjects come from the local database. Selecting one records its code in
 * ErrorSubjectHolder and rebinds the shared list with the exam or semester adapter, according to
 * exportType. Pressing export runs checkExportCondition, then the question/answer choice dialog,
 * then doExport. Non-members get a statistics upsell dialog loaded from the server. Members are
 * asked for storage permission and the PdfExporter, which is registered in onCreate and
 * unregistered in onDestroy, writes the file.
 */
package com.allalix.hfs.error.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.router.ArouterNavigator;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.enums.Subject;
import com.allalix.hfs.error.ErrorConfig;
import com.allalix.hfs.error.ErrorSubjectHolder;
import com.allalix.hfs.error.adapter.ExamAdapter;
import com.allalix.hfs.error.adapter.SemesterAdapter;
import com.allalix.hfs.error.adapter.SubjectAdapter;
import com.allalix.hfs.greendao.db.helper.WrongSubjectDbHelper;
import com.allalix.hfs.pdf.PdfExporter;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.permission.PermissionRequester;
import com.allalix.permission.callback.PermissionGrantedCallback;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.CustomDialog;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.MoneyFormatter;
import com.allalix.utils.NetworkUtils;
import com.allalix.utils.StorageUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ServiceFactory;
import com.allalix.yxrequest.wrongItems.WrongItemsService;
import com.allalix.yxrequest.wrongItems.entity.WrongSemester;
import com.allalix.yxrequest.wrongItems.entity.WrongStatistics;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import io.reactivex.disposables.Disposable;
import io.reactivex.j;

import java.util.List;

/**
 * 错题本导出界面
 */

public class ErrorExportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Export mode codes; they also select which adapter fills the shared list, and their string
     * form is passed to the exporter.
     */
    public static final int EXAM_TYPE = 10001;
    public static final int SEMESTER_TYPE = 10002;

    private int exportType = EXAM_TYPE; // 当前导出的类型

    private RadioButton examRadio;  // 考试类型radio
    private RadioButton semesterRadio; // 学期类型radio
    /**
     * One RecyclerView is shared by both modes; only the adapter matching exportType is attached
     * to it.
     */
    private RecyclerView semesterList;

    /**
     * Loaded from the local database in initViews; positions in subjectAdapter index into this
     * list.
     */
    private List<WrongSubject> wrongSubjects;   // 学科组

    private SubjectAdapter subjectAdapter; // 学科适配器
    SemesterAdapter semesterAdapter; // 学期适配器
    ExamAdapter examAdapter; // 考试适配器

    PermissionRequester permissionHelper; // 权限帮助类

    private CustomDialog exportDialog; // 导出提示dialog

    /**
     * Mirrors the subject adapter's selection and is null when nothing is selected.
     */
    private WrongSubject selectedSubject; // 当前选中的学科

    private WrongItemsService wrongItemsService; // 错题相关接口服务

    private PdfExporter pdfExporter; // pdf导出帮助类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_export);
        initViews();
        pdfExporter = new PdfExporter(this, true);
        pdfExporter.register();
        permissionHelper = PermissionRequester.with(this);
        wrongItemsService = ServiceFactory.create(WrongItemsService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pdfExporter.unregister();
    }

    private void initViews() {
        initTitleBar();

        RecyclerView subjectView = (RecyclerView) findViewById(R.id.lv_content);
        // Subjects are shown in a grid four columns wide.
        subjectView.setLayoutManager(new GridLayoutManager(this, 4));
        subjectView.setFocusable(false);
        subjectAdapter = new SubjectAdapter(this);
        subjectAdapter.setEmptyView(findViewById(R.id.tv_nodate_error));
        subjectView.setAdapter(subjectAdapter);
        wrongSubjects = WrongSubjectDbHelper.getInstance().getWrongSubjects();
        subjectAdapter.setData(wrongSubjects);
        subjectAdapter.setOnItemClickListener((view, position) -> selectSubject(position));

        semesterList = (RecyclerView) findViewById(R.id.lv_semester);
        // Nested scrolling is off, which lets the list scroll together with its surrounding
        // layout.
        semesterList.setNestedScrollingEnabled(false);
        semesterList.setLayoutManager(new LinearLayoutManager(this));
        semesterList.setFocusable(false);
        semesterAdapter = new SemesterAdapter(this);
        semesterAdapter.setOnItemClickListener((view, position) -> semesterAdapter.select(position));
        examAdapter = new ExamAdapter(this);
        examAdapter.setOnItemClickListener((view, position) -> examAdapter.select(position));
        // Exam mode is the default, so the exam adapter is attached first.
        semesterList.setAdapter(examAdapter);

        Button export = (Button) findViewById(R.id.export);
        export.setOnClickListener(this);
        // Export is disabled only when the adapter holds no data list at all; an empty list still
        // leaves the button enabled.
        if (subjectAdapter.getData() == null) {
            export.setEnabled(false);
        }

        examRadio = (RadioButton) findViewById(R.id.exam_rb);
        semesterRadio = (RadioButton) findViewById(R.id.semester_rb);
        examRadio.setOnClickListener(this);
        semesterRadio.setOnClickListener(this);
        updateTypeRadios();
        // When subjects exist, the first one is selected automatically so the exam list has
        // content right away.
        if (wrongSubjects != null && wrongSubjects.size() > 0) {
            int subject = Subject.getSubjectValue(wrongSubjects.get(0).getSubject());
            ErrorSubjectHolder.setSubject(subject);
            selectSubject(0);
        }
    }

    private void initTitleBar() {
        YxTitleBar title = (YxTitleBar) findViewById(R.id.title);
        title.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's right button opens the display page for exported files after
                // storage permission is granted.
                exportDisplay(ErrorExportActivity.this, v);
            }
        });

    }

    /**
     * Static helper that takes the activity explicitly; navigation runs only inside the granted
     * callback.
     */
    private static void exportDisplay(final ErrorExportActivity activity, View view) {
        activity.permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .execute(new PermissionGrantedCallback() {
                    @Override
                    public void onGranted() {
                        MobclickAgent.onEvent(activity, "exam_dcctb_Bydc");
                        ArouterNavigator.getInstance().build(activity, UrlHelper.buildErrorUrl("error/export/display"))
                                .navigate();
                    }
                });
    }

    // 选择学科
    private void selectSubject(int position) {
        subjectAdapter.select(position);
        WrongSubject wrongSubject = null;
        // The subject is read from wrongSubjects only if the adapter reports a selection after
        // select, so selectedSubject stays consistent with the adapter.
        if (subjectAdapter.getSelected() != null) {
            wrongSubject = wrongSubjects.get(position);
        }
        selectedSubject = wrongSubject;
        if (selectedSubject != null) {
            int subject = Subject.getSubjectValue(selectedSubject.getSubject());
            ErrorSubjectHolder.setSubject(subject);
        }
        // Clearing the adapter first drops the rows currently shown before the adapter for the
        // current mode is attached and given the new subject.
        if (exportType == SEMESTER_TYPE) {
            semesterList.setAdapter(null);
            semesterList.setAdapter(semesterAdapter);
            semesterAdapter.setSubject(wrongSubject);
        } else if (exportType == EXAM_TYPE) {
            semesterList.setAdapter(null);
            semesterList.setAdapter(examAdapter);
            examAdapter.setSubject(wrongSubject);
        }
    }

    /**
     * 显示导出分类的dialog
     */
    private void showExportDialog() {
        // The dialog is built once and reused. Its first choice exports questions only
        // (doExport(true)); the second exports questions and answers (doExport(false)).
        if (exportDialog == null) {
            CustomDialog.Builder dialogBuilder = DialogUtils.createChoiceDialog(this, "仅导错题，不导答案(用于练习)", "导出错题和答案(用于复习)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doExport(true);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doExport(false);
                }
            });
            dialogBuilder.setCancelable(true).setNegativeButton(ErrorConfig.ExportTexts.negativeButtonText(), null);
            exportDialog = dialogBuilder.create();
        }
        exportDialog.show();
    }

    /**
     * 是否只导出错题（不导出答案）
     *
     * @param questionsOnly
     */
    private void doExport(final boolean questionsOnly) {
        // Non-members do not export; they get the statistics dialog instead. For members the
        // choice dialog is dismissed only after permission is granted.
        if (!MembershipHelper.isMember()) {
            loadStatistics();
            exportDialog.dismiss();
        } else {
            permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .execute(new PermissionGrantedCallback() {
                        @Override
                        public void onGranted() {
                            exportPdf(questionsOnly);
                            exportDialog.dismiss();
                        }
                    });
        }
    }

    // 导出pdf
    private void exportPdf(boolean questionsOnly) {
        // Both modes pass questionsOnly as the text "true" or "false", together with the member
        // level. Exam mode also joins the selected exam ids and adds the current date.
        String basePath = StorageUtils.getStoragePath();
        if (exportType == EXAM_TYPE) {
            List<WrongSubject.WrongExam> selectedExams = examAdapter.getSelectedExams();
            // getSelected is non-null here because checkExportCondition rejected the case without
            // a subject before the dialog appeared.
            String subject = subjectAdapter.getSelected().getSubject();
            String examIds = joinExamIds(selectedExams);

            String dateNow = DateUtils.formatDate(System.currentTimeMillis());
            pdfExporter.exportByExam(String.valueOf(EXAM_TYPE), subject, examIds,
                    basePath, String.valueOf(questionsOnly), dateNow, MembershipHelper.getMemberLevel());
        } else if (exportType == SEMESTER_TYPE) {
            WrongSemester selectedSemester = semesterAdapter.getSelected();
            String subject = subjectAdapter.getSelected().getSubject();
            String semester = selectedSemester.getName();
            pdfExporter.exportBySemester(String.valueOf(SEMESTER_TYPE), subject, semester,
                    basePath, String.valueOf(questionsOnly), MembershipHelper.getMemberLevel());
        }
    }

    private void updateTypeRadios() {
        // The checked radio gets color c01 and the other r07; radios are driven manually from
        // exportType.
        if (exportType == EXAM_TYPE) {
            examRadio.setChecked(true);
            examRadio.setTextColor(getResources().getColor(R.color.c01));
            semesterRadio.setChecked(false);
            semesterRadio.setTextColor(getResources().getColor(R.color.r07));
        } else if (exportType == SEMESTER_TYPE) {
            examRadio.setChecked(false);
            examRadio.setTextColor(getResources().getColor(R.color.r07));
            semesterRadio.setChecked(true);
            semesterRadio.setTextColor(getResources().getColor(R.color.c01));
        }
    }

    @Override
    public void onClick(View v) {
        // Export goes through validation first. The radio branches switch mode, rebind the list
        // when a subject is selected and log a click event.
        if (v.getId() == R.id.export) {
            if (checkExportCondition()) {
                showExportDialog();
            }
        } else if (v.getId() == R.id.exam_rb) {
            exportType = EXAM_TYPE;
            updateTypeRadios();
            if (selectedSubject != null) {
                semesterList.setAdapter(null);
                semesterList.setAdapter(examAdapter);
                examAdapter.setSubject(selectedSubject);
            }
            EventLogger.log("ctb_dc_exam_click");
        } else if (v.getId() == R.id.semester_rb) {
            exportType = SEMESTER_TYPE;
            updateTypeRadios();
            if (selectedSubject != null) {
                semesterList.setAdapter(null);
                semesterList.setAdapter(semesterAdapter);
                semesterAdapter.setSubject(selectedSubject);
            }
            EventLogger.log("ctb_dc_term_click");
        }
    }

    // 判断是否满足导出条件
    private boolean checkExportCondition() {
        // Checks run in order, and each failure shows a toast and stops: storage path, subject,
        // then exams or a semester for the current mode.
        if (TextUtils.isEmpty(StorageUtils.getStoragePath())) {
            ToastUtils.show(this, "未发现有效的存储卡");
            return false;
        }
        if (subjectAdapter.getSelected() == null) {
            ToastUtils.show(this, "请先选择一个学科");
            return false;
        }
        if (exportType == EXAM_TYPE) {
            List<WrongSubject.WrongExam> selectedList = examAdapter.getSelectedExams();
            if (CollectionUtils.isEmpty(selectedList)) {
                ToastUtils.show(this, "请先至少选择一个考试");
                return false;
            }
        } else if (exportType == SEMESTER_TYPE) {
            WrongSemester selectedSemester = semesterAdapter.getSelected();
            if (selectedSemester == null) {
                ToastUtils.show(this, "请先选择一个学期");
                return false;
            }
        }
        // Off Wi-Fi the method returns false, and the confirmation dialog opens the choice dialog
        // itself, so it appears only once, after the user confirms.
        if (!NetworkUtils.isWifi(this)) {
            DialogUtils.createMessageDialog(this, "当前处于非WIFI环境中\n" +
                    "导出可能需要大量流量\n" +
                    "仍要导出？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showExportDialog();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    private void loadStatistics() {
        j<YxHttpResult<WrongStatistics>> observable = null;
        // Returns silently if nothing is selected; any mode other than the two export types
        // throws.
        if (exportType == EXAM_TYPE) {
            List<WrongSubject.WrongExam> selectedList = examAdapter.getSelectedExams();
            if (CollectionUtils.isEmpty(selectedList)) {
                return;
            }
            String examIds = joinExamIds(selectedList);
            observable = wrongItemsService.getExamStatistics(examIds, selectedSubject.getSubject());
        } else if (exportType == SEMESTER_TYPE) {
            WrongSemester selectedSemester = semesterAdapter.getSelected();
            if (selectedSemester == null) {
                return;
            }
            String semester = selectedSemester.getName();
            observable = wrongItemsService.getSemesterStatistics(semester, selectedSubject.getSubject());
        } else {
            throw new UnsupportedOperationException();
        }

        // The response is delivered through RxSchedulers.ioToMain, and the subscription is handed
        // to addDisposable. A failed result is shown as 0 and 0, which selects the no-statistics
        // text.
        addDisposable((Disposable) observable
                .a(RxSchedulers.ioToMain())
                .e(new HttpResultCallback<YxHttpResult<WrongStatistics>>() {
                    @Override
                    public void onResult(YxHttpResult<WrongStatistics> wrongStatistics) {
                        if (wrongStatistics.isSuccess()) {
                            showExportResult(wrongStatistics.getData().getCuotiScore(),
                                    wrongStatistics.getData().getCuotiExportNum());
                        } else {
                            showExportResult(0, 0);
                        }
                    }
                }));

    }

    /**
     * Joins ids with commas and no trailing separator: ids 11, 12, 13 give "11,12,13"; an empty
     * list gives "".
     */
    private String joinExamIds(List<WrongSubject.WrongExam> selectedList) {
        String examIds = "";
        for (int i = 0; i < selectedList.size(); i++) {
            WrongSubject.WrongExam selectedExam = selectedList.get(i);
            examIds += selectedExam.getExamId();
            if (i != selectedList.size() - 1) {
                examIds += ",";
            }
        }
        return examIds;
    }

    private void showExportResult(float growth, int cuotiNum) {
        CharSequence messageSpanned;
        // A count of zero shows the plain no-statistics text. Otherwise the HTML format string is
        // filled with the formatted score and the count and then rendered as styled text.
        if (cuotiNum == 0) {
            messageSpanned = getString(ErrorConfig.ExportTexts.noStatisticsText());
        } else {
            messageSpanned = Html.fromHtml(
                    getString(ErrorConfig.ExportTexts.statisticsFormat(), MoneyFormatter.format(growth), String.valueOf(cuotiNum)));
        }
        DialogUtils.createDialog(this, messageSpanned, ErrorConfig.ExportTexts.dialogTitle())
                .setNegativeButton(ErrorConfig.ExportTexts.negativeButtonText(), null)
                .setPositiveButtonRes(R.string.become_member, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(ErrorExportActivity.this, "exam_Rdcctb_Bkthy");
                        ArouterNavigator.getInstance().build(ErrorExportActivity.this, UrlHelper.buildUrl("mine/memberCenter"))
                                .navigate();
                    }
                })
                .setContent(messageSpanned)
                .create()
                .show();
    }

}
