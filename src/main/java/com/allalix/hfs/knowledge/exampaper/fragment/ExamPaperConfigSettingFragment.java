package com.allalix.hfs.knowledge.exampaper.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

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
 * decides when saveConfig and loadConfigData run.
 */
public class ExamPaperConfigSettingFragment extends BookConfigSettingBaseFragment
        implements ExamPaperConfigSettingContract.ExamPaperConfigSettingView {

    private ExamPaperConfigSettingPresenter presenter;

    private String period;

    private PostOperationTask postTask = new PostOperationTask();

    private ExamPaperUserConfig userConfig;

    /**
     * Arguments go through a Bundle so they are restored when the fragment is re-created. config
     * must be Serializable and may be null.
     */
    public static ExamPaperConfigSettingFragment newInstance(String subject, ExamPaperUserConfig config, String period) {
        ExamPaperConfigSettingFragment fragment = new ExamPaperConfigSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString("subject", subject);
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
        // Only code 0 counts as success. The host activity then closes with RESULT_OK, so its
        // caller can tell the config was saved.
        if (result.getCode() == 0) {
            ToastUtils.showToast(getActivity(), "提交配置信息成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            ToastUtils.showToast(getActivity(), "提交配置信息错误 code == " + result.getCode());
        }
    }

    @Override
    public void onSubmitError(YxHttpResult result) {
        // A null result shows no message.
        if (result != null) {
            ToastUtils.showToast(getActivity(), result.getMessage() + " code == " + result.getCode());
        }
    }

    @Override
    protected void saveConfig() {
        // Reuses the config passed in, so fields not set below keep their values. A fresh config
        // is created only when none was given.
        if (userConfig == null) {
            userConfig = new ExamPaperUserConfig();
        }
        userConfig.setSubject(subject);
        userConfig.setPeriod(selectedPeriod);
        userConfig.setGrade(selectedGrade);
        userConfig.setCategoryId(selectedCategoryId);
        userConfig.setPressVersion(selectedPressVersion);
        presenter.savePaperConfig(userConfig);
        // postOperation runs straight after the submit call and does not wait for its result.
        postTask.postOperation(getOperationType());
    }

    @Override
    protected void loadConfigData() {
        // The presenter is only created here. saveConfig depends on this having run first.
        presenter = new ExamPaperConfigSettingPresenter();
        presenter.attachView(this);
        presenter.loadConfig(period, subject);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance. Without arguments, getArguments
        // returns null and this line throws.
        Bundle arguments = getArguments();
        subject = arguments.getString("subject");
        this.userConfig = (ExamPaperUserConfig) arguments.getSerializable("config");
        this.period = arguments.getString("period");
        // commonData is prefilled from the saved config and left unchanged when no config was
        // passed.
        if (this.userConfig != null) {
            period = this.userConfig.getPeriod();
            commonData = new BookSettingCommonData();
            commonData.setGrade(this.userConfig.getGrade());
            commonData.setPeriod(this.userConfig.getPeriod());
            commonData.setPressVersion(this.userConfig.getPressVersion());
            commonData.setSubject(this.userConfig.getSubject());
        }
        // The stored period always takes precedence
        period = KnowledgePref.getPeriod();
    }

    @Override
    public void showConfig(ExamPaperConfig examPaperConfig) {
        // A null config or a null category leaves the current category list unchanged.
        if (examPaperConfig != null) {
            ExamPaperConfig.ExamPaperConfigCategory category = examPaperConfig.getCategory();
            if (category != null) {
                setCategoryList(category.getChildren());
            }
        }
    }

    @Override
    public void showUserConfig(ExamPaperUserConfig examPaperUserConfig) {

    }
}
