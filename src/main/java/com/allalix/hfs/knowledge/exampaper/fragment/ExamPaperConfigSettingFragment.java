/*
 * Settings screen that shows the exam-paper category config and submits the user's choice.
 * newInstance packs the subject, saved config and period into arguments, and onCreate unpacks them
 * and prefills the base class's settingData. The base fragment calls initPresenter, which loads
 * the category config; showConfig then passes the category's children on for display. submitConfig
 * copies the base class's selections into the user config, saves it through the presenter and
 * posts a book-config task. onSubmitResult closes the activity with RESULT_OK when the code is 0.
 */
package com.allalix.hfs.knowledge.exampaper.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.common.bean.BookSettingCommonData;
import com.allalix.hfs.common.fragment.BookConfigSettingBaseFragment;
import com.allalix.hfs.credit.task.PostOperationTask;
import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperConfigSettingContract;
import com.allalix.hfs.knowledge.exampaper.presenter.ExamPaperConfigSettingPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

/**
 * Settings screen for the exam-paper config. The base fragment holds the selection fields and
 * decides when submitConfig and initPresenter run.
 */
public class ExamPaperConfigSettingFragment extends BookConfigSettingBaseFragment
        implements ExamPaperConfigSettingContract.ExamPaperConfigSettingView {

    private ExamPaperConfigSettingPresenter presenter;

    /**
     * This field is separate from super.period. Only loadConfig reads it, while submitConfig
     * writes super.period into the saved config.
     */
    private String period;

    private PostOperationTask postTask = new PostOperationTask();

    private ExamPaperUserConfig userConfig;

    public static ExamPaperConfigSettingFragment newInstance(String subject, ExamPaperUserConfig config, String period) {
        ExamPaperConfigSettingFragment fragment = new ExamPaperConfigSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString("subject", subject);
        // The config is stored as a Serializable, and onCreate casts it back. A null config is
        // allowed.
        arguments.putSerializable("config", config);
        arguments.putString("period", period);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onPostResult(YxHttpResult result) {

    }

    @Override
    public void onSubmitResult(YxHttpResult result) {
        // Code 0 means success: toast, set RESULT_OK for the caller, and finish the host activity.
        // Any other code only shows a toast with the code.
        if (result.getCode() == 0) {
            ToastUtils.showShortText(getActivity(), "提交配置信息成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            ToastUtils.showShortText(getActivity(), "提交配置信息错误 code == " + result.getCode());
        }
    }

    @Override
    public void onSubmitError(YxHttpResult result) {
        // A null result is ignored with no message.
        if (result != null) {
            ToastUtils.showShortText(getActivity(), result.getMessage() + " code == " + result.getCode());
        }
    }

    @Override
    protected void submitConfig() {
        // A config passed in is updated in place, so its other fields keep their values. Without
        // one, a new object is filled.
        if (userConfig == null) {
            userConfig = new ExamPaperUserConfig();
        }
        userConfig.setSubject(subject);
        userConfig.setPeriod(super.period);
        userConfig.setGrade(grade);
        // The base class's selected id is saved as the category id.
        userConfig.setCategoryId(id);
        userConfig.setPressVersion(pressVersion);
        presenter.savePaperConfig(userConfig);
        // The save and the post are both started here, one after the other. Neither waits for the
        // other's result.
        postTask.postBookConfig(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter is only created here. submitConfig depends on this having run first.
        presenter = new ExamPaperConfigSettingPresenter();
        // The view is attached before loadConfig, so the showConfig callback has a view to reach.
        presenter.attachView(this);
        presenter.loadConfig(period, subject);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // subject is a field of the base class, which reads it later in submitConfig.
        subject = arguments.getString("subject");
        this.userConfig = (ExamPaperUserConfig) arguments.getSerializable("config");
        this.period = arguments.getString("period");
        // settingData is prefilled from the saved config and left unchanged when no config was
        // passed.
        if (this.userConfig != null) {
            // The period taken from the config here is replaced by KnowledgePref a few lines down.
            period = this.userConfig.getPeriod();
            settingData = new BookSettingCommonData();
            settingData.setGrade(this.userConfig.getGrade());
            settingData.setPeriod(this.userConfig.getPeriod());
            settingData.setPressVersion(this.userConfig.getPressVersion());
            settingData.setSubject(this.userConfig.getSubject());
        }
        // The stored period always takes precedence
        period = KnowledgePref.getPeriod();
    }

    @Override
    public void showConfig(ExamPaperConfig examPaperConfig) {
        // If the config or its category is null, nothing is shown.
        if (examPaperConfig != null) {
            ExamPaperConfig.ExamPaperConfigCategory category = examPaperConfig.getCategory();
            if (category != null) {
                showBookChildren(category.getChildren());
            }
        }
    }

    @Override
    public void showUserConfig(ExamPaperUserConfig examPaperUserConfig) {

    }
}
