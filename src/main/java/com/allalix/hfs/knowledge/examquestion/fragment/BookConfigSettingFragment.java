/*
 * Lets the user choose the textbook settings (period, press version, grade) for an exam-question
 * subject, starting from the user's existing configuration. newInstance packs the subject and that
 * configuration into arguments, and onCreate copies them into settingData. initPresenter requests
 * the book options for the stored kb preference and subject; onBookConfigLoaded hands the book's
 * children to showBookChildren. submitConfig writes the chosen values into the user configuration
 * and sends it through the presenter. onSaveConfigResult reports success by returning RESULT_OK
 * and closing the activity.
 */
package com.allalix.hfs.knowledge.examquestion.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.common.bean.BookSettingCommonData;
import com.allalix.hfs.common.fragment.BookConfigSettingBaseFragment;
import com.allalix.hfs.credit.task.PostOperationTask;
import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionConfigContract;
import com.allalix.hfs.knowledge.examquestion.presenter.ExamQuestionBookConfigPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

public class BookConfigSettingFragment extends BookConfigSettingBaseFragment
        implements ExamQuestionConfigContract.ExamQuestionBookConfigView {
    private ExamQuestionBookConfigPresenter presenter;
    private String kbPref;
    private ExamQuestionUserConfig userConfig;
    private PostOperationTask postTask = new PostOperationTask();

    /**
     * The config may be null; onCreate reads both values back under the same "subject" and
     * "config" keys.
     */
    public static BookConfigSettingFragment newInstance(String subject, ExamQuestionUserConfig config) {
        BookConfigSettingFragment fragment = new BookConfigSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putSerializable("config", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("zsk_stk_bbyjcsz_in");
        // Assumes the fragment was built by newInstance; otherwise getArguments returns null.
        Bundle bundle = getArguments();
        subject = bundle.getString("subject");
        userConfig = (ExamQuestionUserConfig) bundle.getSerializable("config");
        // With no config passed, settingData is not assigned here and keeps whatever value it
        // already had.
        if (userConfig != null) {
            settingData = new BookSettingCommonData();
            settingData.setGrade(userConfig.getGrade());
            settingData.setPeriod(userConfig.getPeriod());
            settingData.setPressVersion(userConfig.getPressVersion());
            settingData.setSubject(userConfig.getSubject());
        }
    }

    @Override
    public void onBookConfigLoaded(ExamQuestionBookConfig examQuestionBookConfig) {
        // A null config or a null book is ignored, so no children are shown.
        if (examQuestionBookConfig != null) {
            ExamQuestionBookConfig.ExamQuestionBookConfigBook book = examQuestionBookConfig.getBook();
            if (book != null) {
                showBookChildren(book.getChildren());
            }
        }
    }

    @Override
    protected void submitConfig() {
        // The passed config object is reused so its other fields are kept; a new one is created
        // only when none was passed. period, pressVersion, grade and id are fields not declared in
        // this class.
        if (userConfig == null) {
            userConfig = new ExamQuestionUserConfig();
        }
        userConfig.setPeriod(period);
        userConfig.setPressVersion(pressVersion);
        userConfig.setGrade(grade);
        userConfig.setId(id);
        userConfig.setSubject(subject);
        userConfig.setType("book");
        // The operation post runs right after the submit call, without waiting for
        // onSaveConfigResult.
        presenter.submitUserConfig(userConfig);
        postTask.postBookConfig(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new ExamQuestionBookConfigPresenter();
        presenter.setView(this);
        kbPref = KnowledgePref.getKbPref();
        // Uses the subject read in onCreate, so onCreate must have run first.
        presenter.loadBookConfig(kbPref, subject);
    }

    @Override
    public void onBookConfigError(YxHttpResult result) {
        if (result != null) {
            // The message and code are joined with no separator, e.g. message "error" with code
            // 500 shows "error500"; a null result shows nothing.
            ToastUtils.showShortText(getActivity(), result.getMessage() + result.getCode());
        }
    }

    @Override
    public void onSaveConfigResult(String string, int i) {
        // Only code 0 counts as success and finishes the host activity with RESULT_OK; any other
        // code is shown in a toast and the screen stays open.
        if (i == 0) {
            ToastUtils.showShortText(getActivity(), "设置成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            ToastUtils.showShortText(getActivity(), "设置失败 code == " + i);
        }
    }
}
