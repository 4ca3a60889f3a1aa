/*
 * Collects the student's contact and lesson details after a package is paid and sends them as a
 * note on that payment. The payment id arrives in the starting intent, and name and phone are
 * prefilled from cached preferences. Grade and subject are picked from fixed lists in lazily built
 * dialogs, and a support contact line is shown if its request succeeds. Submitting and leaving
 * through the exit dialog both end in finishWithResult, which tells the caller through a boolean
 * whether the details were sent.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalix.hfs.R;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.recharge.fudaoLessonPackages.adapter.OptionPickerAdapter;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.utils.ToastUtils;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.config.entity.FudaoGoodKefu;
import com.allalix.yxrequest.payments.request.AddOrderNoteReq;

import java.util.ArrayList;
import java.util.List;

public class FudaoPaySuccessfulActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the payment id that the note is attached to.
     */
    public static final String EXTRA_PAYMENT_ID = "extra_payment_id";
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.tv_select_grade)
    TextView mTvSelectGrade;
    @BindView(R.id.tv_select_subject)
    TextView mTvSelectSubject;
    @BindView(R.id.et_note)
    EditText mEtNote;
    @BindView(R.id.tv_fudao_phone)
    TextView mTvFudaoPhone;
    @BindView(R.id.title)
    YxTitleContainer mTitle;
    private String paymentId;

    /**
     * The three dialogs are built on first use and kept, so each is created at most once per
     * activity.
     */
    private YxAlertDialog subjectDialog;
    private YxAlertDialog gradeDialog;
    private YxAlertDialog exitDialog;

    /**
     * Filled by initOptions and shown in that order in the pickers.
     */
    private List<String> grades = new ArrayList<>();
    private List<String> subjects = new ArrayList<>();

    private FudaoApi api = new FudaoApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fudao_successful);
        ButterKnife.bind(this);
        // Both the title bar back button and the system back key go through confirmExit, so
        // leaving always asks first.
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                confirmExit();
            }
        });
        paymentId = getIntent().getStringExtra(EXTRA_PAYMENT_ID);

        mEtName.setText(StudentInfoSPCache.getStudentName());
        mEtPhone.setText(UserInfoSPCache.getPhoneNum());

        initOptions();
        loadKefuInfo();
    }

    void initOptions() {
        // Entries are appended, so this must run once per instance or the pickers would show
        // duplicates; it fills seven grades and nine subjects.
        grades.add("初一");
        grades.add("初二");
        grades.add("初三");
        grades.add("初四");
        grades.add("高一");
        grades.add("高二");
        grades.add("高三");

        subjects.add("语文");
        subjects.add("数学");
        subjects.add("英语");
        subjects.add("物理");
        subjects.add("化学");
        subjects.add("生物");
        subjects.add("历史");
        subjects.add("地理");
        subjects.add("政治");
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public void confirmExit() {
        if (exitDialog == null) {
            // Confirming leaves with false, telling the caller that no details were sent; the
            // negative button has no action of its own.
            exitDialog = DialogUtils.buildMessageDialog(this, "您需要确认相关信息，否则老师会找不到你欧~ \n是否确认要离开？")
                    .setPositiveButton("确认", (dialog, which) -> finishWithResult(false))
                    .setNegativeButton("取消", null)
                    .setCancelable(true)
                    .create();
        }
        exitDialog.show();
    }

    @OnClick(R.id.tv_select_grade)
    void selectGrade() {
        if (gradeDialog == null) {
            OptionPickerAdapter adapter = new OptionPickerAdapter(this);
            adapter.setData(grades);
            // The listener captures this adapter and reads its selection; dismiss is called only
            // once a non-empty grade is chosen, otherwise a toast asks for one.
            gradeDialog = createOptionDialog(adapter, "选择年级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String grade = adapter.getSelected();
                    if (TextUtils.isEmpty(grade)) {
                        ToastUtils.showShortText(FudaoPaySuccessfulActivity.this, "请选择年级");
                    } else {
                        mTvSelectGrade.setText(grade);
                        gradeDialog.dismiss();
                    }
                }
            });
        }
        gradeDialog.show();
    }

    @OnClick(R.id.tv_select_subject)
    void selectSubject() {
        if (subjectDialog == null) {
            OptionPickerAdapter adapter = new OptionPickerAdapter(this);
            adapter.setData(subjects);
            // Same flow as the grade picker, using the subject list and its own toast.
            subjectDialog = createOptionDialog(adapter, "选择学科", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String subject = adapter.getSelected();
                    if (TextUtils.isEmpty(subject)) {
                        showToast("请选择辅导学科");
                    } else {
                        mTvSelectSubject.setText(subject);
                        subjectDialog.dismiss();
                    }
                }
            });
        }
        subjectDialog.show();
    }

    YxAlertDialog createOptionDialog(OptionPickerAdapter adapter, String title, DialogInterface.OnClickListener listener) {
        return DialogUtils.createListDialog(this, adapter)
                .setPositiveButton("确认", listener)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .setTitle(title)
                .create();
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        String name = mEtName.getText().toString();
        String phone = mEtPhone.getText().toString();
        String note = mEtNote.getText().toString();
        // Grade and subject are read back from the picker labels, so an empty label counts as not
        // chosen.
        String grade = mTvSelectGrade.getText().toString();
        String subject = mTvSelectSubject.getText().toString();

        // Checks run in order and stop at the first failure: name ignoring surrounding spaces,
        // phone present, phone format, grade, subject; the note is optional and may be empty.
        if (TextUtils.isEmpty(name.trim())) {
            showToast("请输入学生姓名");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入11位手机号");
        } else if (!MoneyFormatter.isPhoneNumber(phone)) {
            showToast("输入手机格式有误");
        } else if (TextUtils.isEmpty(grade)) {
            showToast("请选择年级");
        } else if (TextUtils.isEmpty(subject)) {
            showToast("请选择辅导学科");
        } else {
            AddOrderNoteReq req = new AddOrderNoteReq();
            // The name is sent as typed; trim is used only for the emptiness check.
            req.setName(name);
            req.setPhone(phone);
            req.setGrade(grade);
            req.setSubject(subject);
            req.setExtra(note);

            submitOrderNote(req);
        }
    }


    void submitOrderNote(AddOrderNoteReq req) {
        showProgress();
        // The progress indicator is hidden after the request ends, whether it completes or fails.
        addDisposable(api.addOrderNote(paymentId, req).compose(RxSchedulers.applySchedulers())
                .doAfterTerminate(() -> dismissProgress())
                .subscribeWith(new HttpResultCallback<YxHttpResult>() {
                    @Override
                    public void onResult(YxHttpResult data) {
                        // Any result that reaches onResult finishes the screen with true,
                        // reporting the note as sent.
                        finishWithResult(true);
                    }
                }));
    }

    void loadKefuInfo() {
        // Only successful responses reach the callback; otherwise the phone view keeps the
        // visibility it has from the layout.
        addDisposable(api.getGoodKefu().filter(result -> result.isSuccess())
                .subscribeWith(new HttpResultCallback<YxHttpResult<FudaoGoodKefu>>() {
                    @Override
                    public void onResult(YxHttpResult<FudaoGoodKefu> result) {
                        FudaoGoodKefu info = result.getData();
                        mTvFudaoPhone.setVisibility(View.VISIBLE);
                        // The telephone and wechat values fill the placeholders of the
                        // fudao_lesson_phone string resource in that order.
                        String phone = getString(R.string.fudao_lesson_phone, info.getTelephone(), info.getWechat());
                        mTvFudaoPhone.setText(phone);
                    }
                }));
    }

    void finishWithResult(boolean afterPay) {
        // Builds the result the list screen reads: the boolean in data decides whether it opens
        // the order list, true after confirm and false from the exit dialog, and code is set to 0.
        YxHttpResult httpResult = new YxHttpResult();
        httpResult.setCode(0);
        httpResult.setData(afterPay);

        Intent intent = new Intent();
        intent.putExtra("yxHttpResult", httpResult);
        setResult(RESULT_OK, intent);
        finish();
    }

}
