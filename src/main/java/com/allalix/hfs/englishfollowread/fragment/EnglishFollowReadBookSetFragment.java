/*
 * Lets the user pick an English textbook on top of a shared book-setting base fragment, then
 * reports the choice back to the host activity. onCreate seeds settingData from a record passed in
 * the arguments. initPresenter creates the presenter and starts loading the book configuration,
 * and showBookConfig passes that configuration's children to the base class. submitConfig saves
 * grade, period and id for the current user. On success, the saved record becomes the activity's
 * result, the activity finishes, and a refresh event is posted on the default EventBus.
 */
package com.allalix.hfs.englishfollowread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.common.bean.BookSettingCommonData;
import com.allalix.hfs.common.fragment.BookConfigSettingBaseFragment;
import com.allalix.hfs.englishfollowread.activity.EnglishFollowReadBookSetActivity;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadBookSetContract;
import com.allalix.hfs.englishfollowread.event.RefreshEnglishPkDataEvent;
import com.allalix.hfs.englishfollowread.presenter.EnglishFollowReadBookInfoPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;

import org.greenrobot.eventbus.EventBus;

public class EnglishFollowReadBookSetFragment extends BookConfigSettingBaseFragment implements EnglishFollowReadBookSetContract.View {
    private ScoreEnglishReadPK readPk;
    private EnglishFollowReadBookInfoPresenter bookInfoPresenter;

    /**
     * The record is stored under the "data" key, which onCreate reads back, so both sides must use
     * the same key.
     */
    public static EnglishFollowReadBookSetFragment newInstance(ScoreEnglishReadPK pk) {
        EnglishFollowReadBookSetFragment translationBookSetFragment = new EnglishFollowReadBookSetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pk);
        translationBookSetFragment.setArguments(bundle);
        return  translationBookSetFragment;
    }

    @Override
    protected void submitConfig() {
        String userId = KnowledgePref.getUserId();
        // grade, period and id are inherited fields, and id is passed as the press version
        // argument of saveBookSet.
        bookInfoPresenter.saveBookSet(userId, grade, period, id);
    }

    @Override
    protected void initPresenter() {
        bookInfoPresenter = new EnglishFollowReadBookInfoPresenter(this);
        // Loading starts as soon as the presenter exists. The result arrives later through
        // showBookConfig, or through onError.
        bookInfoPresenter.loadBookInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The subject is fixed before the arguments are read, so it is set whether or not a record
        // was passed.
        subject = "英语";
        readPk = (ScoreEnglishReadPK) bundle.getSerializable("data");
        // Without a pk, settingData is left as the base class set it.
        if (readPk != null) {
            settingData = new BookSettingCommonData();
            settingData.setGrade(readPk.getGrade());
            settingData.setPeriod(readPk.getPeriod());
            settingData.setPressVersion(readPk.getPressVersion());
            settingData.setSubject(readPk.getSubject());
        }
    }

    @Override
    public void showBookConfig(ExamQuestionBookConfig examQuestionBookConfig) {
        // A null configuration, or one without a book, is ignored and nothing is shown.
        if (examQuestionBookConfig != null) {
            ExamQuestionBookConfig.ExamQuestionBookConfigBook book = examQuestionBookConfig.getBook();
            if (book != null) {
                showBookChildren(book.getChildren());
            }
        }
    }

    @Override
    public void onError(YxHttpResult yxHttpResult) {
        if (yxHttpResult != null) {
            // The toast text is the message followed directly by the code with no separator, so a
            // message "timeout" and a code 500 show as "timeout500".
            ToastUtils.showShortText(getActivity() , yxHttpResult.getMessage() + yxHttpResult.getCode());
        }
    }

    @Override
    public void onSetBookSuccess(ScoreEnglishReadPK scoreTranslationBean) {
        ToastUtils.showShortText(getActivity() ,"设置成功");
        // The host must be EnglishFollowReadBookSetActivity, or the cast throws
        // ClassCastException. The activity's own intent is reused as the result intent, with the
        // saved record under "data".
        Intent intent = ((EnglishFollowReadBookSetActivity)getActivity()).getIntent();
        intent.putExtra("data", scoreTranslationBean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // finish() only schedules the activity's teardown, so this post still runs and notifies
        // subscribers of RefreshEnglishPkDataEvent.
        EventBus.getDefault().post(new RefreshEnglishPkDataEvent());
    }

    @Override
    public void onSetBookFailed(YxHttpResult yxHttpResult) {
        ToastUtils.showShortText(getActivity(),"设置教材失败");
    }
}
