/*
 * Lets the user choose and save a textbook configuration for a subject. onCreate reads the subject
 * and any existing user config from the arguments. It copies that config's grade, period, press
 * version and subject into the inherited settingData. initPresenter loads the book configuration,
 * and the book's children are handed to showBookChildren. submitConfig copies the inherited
 * selection fields into the user config with type "book" and asks the presenter to save it. A
 * successful save shows a toast, sets RESULT_OK and finishes the activity, while each failure
 * shows a toast with the result code.
 */
package com.allalix.hfs.homework.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.common.bean.BookSettingCommonData;
import com.allalix.hfs.common.fragment.BookConfigSettingBaseFragment;
import com.allalix.hfs.homework.contract.HomeworkSetBookContract;
import com.allalix.hfs.homework.presenter.HomeworkBookSettingPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

public class HomeworkBookSettingFragment extends BookConfigSettingBaseFragment implements HomeworkSetBookContract.HomeworkSetBookView {

    private ExamQuestionUserConfig userConfig;
    private HomeworkBookSettingPresenter presenter;

    public static HomeworkBookSettingFragment newInstance(String subject, ExamQuestionUserConfig config) {
        HomeworkBookSettingFragment fragment = new HomeworkBookSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        // The config is stored as a Serializable and read back in onCreate; it may be null.
        bundle.putSerializable("config", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void submitConfig() {
        // Without a passed-in config a fresh one is created, so a first-time setup is saved as
        // well.
        if (userConfig == null) {
            userConfig = new ExamQuestionUserConfig();
        }
        // period, pressVersion, grade, id and subject are inherited fields that hold the current
        // selection.
        userConfig.setPeriod(period);
        userConfig.setPressVersion(pressVersion);
        userConfig.setGrade(grade);
        userConfig.setId(id);
        userConfig.setSubject(subject);
        // The type is always set to "book" for configurations saved here.
        userConfig.setType("book");
        presenter.saveConfig(userConfig);
    }

    @Override
    protected void initPresenter() {
        presenter = new HomeworkBookSettingPresenter(this);
        presenter.loadConfig();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        subject = bundle.getString("subject");
        // If no config was passed, settingData is not filled in here.
        userConfig = (ExamQuestionUserConfig) bundle.getSerializable("config");
        if (userConfig != null) {
            settingData = new BookSettingCommonData();
            settingData.setGrade(userConfig.getGrade());
            settingData.setPeriod(userConfig.getPeriod());
            settingData.setPressVersion(userConfig.getPressVersion());
            settingData.setSubject(userConfig.getSubject());
        }
    }

    @Override
    public void showBookConfig(ExamQuestionBookConfig data) {
        if (data != null) {
            ExamQuestionBookConfig.ExamQuestionBookConfigBook book = data.getBook();
            if (book != null) {
                showBookChildren(book.getChildren());
            }
        }
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.showShortText(getActivity(), "设置成功");
        // RESULT_OK tells the calling activity that a save went through before this screen closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onSaveError(YxHttpResult errMsg) {
        // Reads the code from the error result, so the presenter must pass a non-null result.
        ToastUtils.showShortText(getActivity(), "设置失败 code == " + errMsg.getCode());
    }

    @Override
    public void onConfigError(YxHttpResult errMsg) {
        ToastUtils.showShortText(getActivity(), "获取教材打包信息失败 code == " + errMsg.getCode());
    }

}
