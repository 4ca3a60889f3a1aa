/*
 * Shows answer analyses for one practice record, choosing between stored data and server requests.
 * The record, wrong-only flag and start position come from the launching intent, and the fields
 * practice, showWrongOnly and analysisList are inherited. loadAnalysis checks AnalysisCacheManager
 * for the practice's question list and then AnalysisEntityManager for stored analyses. Without
 * cached questions it asks the server for the question list; with questions but no stored analyses
 * it requests analyses with withObjs 1. Question-list responses return to onDataResult here, while
 * analysis responses go to separate callback objects. Practice type 1 uses the specific endpoints
 * and any other type the mentoring ones.
 */
package com.allalix.hfs4p.raise.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.busness.impl.AnalysisCacheManager;
import com.allalix.hfs4p.busness.impl.AnalysisEntityManager;
import com.allalix.hfs4p.busness.impl.PractiseRecordManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.raise.entity.question.AnalysisEntity;
import com.allalix.networkmodule.common.ResultCodes;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析列表
 */
public class PracticeAnalysisActivity extends PracticeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String practiceId = getIntent().getStringExtra("practiceId");
        // Every later request uses this record's id and type.
        practice = PractiseRecordManager.getInstance().getRecord(practiceId);
        showWrongOnly = getIntent().getBooleanExtra("iserror", false);
        setTitle(showWrongOnly ? R.string.wrong_explanation : R.string.all_explanation);
        // Selected before loading so that getPosition returns the intent's position when the
        // analyses are shown.
        selectPosition(getIntent().getIntExtra("position", 0));
        loadAnalysis();
    }

    @Override
    public void loadAnalysis() {
        List analysisCaches = AnalysisCacheManager.getInstance().getCache(practice.getPracticeId());
        if (analysisCaches != null && analysisCaches.size() > 0) {//有缓存则从本地加载，否则请求网络
            List<AnalysisEntity> localAnalysis = AnalysisEntityManager.getInstance().getAnalyses(practice.getPracticeId()); //从本地库中加载解析数据
            if (localAnalysis != null && localAnalysis.size() > 0) {//如果解析数据不为空，展示所有解析，否则请求解析
                showAnalysis(localAnalysis, getPosition(), true);
            } else {
                // Questions are cached but no analyses are stored, so analyses are requested with
                // withObjs 1.
                loadLocalAnalysis(1);
            }
        } else {
            loadRemoteAnalysis();
        }
    }

    public void loadRemoteAnalysis() {
        showLoading(true);
        // Records loaded by the teacher coach list are stored with type 0, so they take the
        // mentoring branch.
        if (practice.getPractiseType() == 1) {
            requestAnalysisList();//请求题目列表
        } else requestPracticeAnalysis();//请求习题精讲题目列表
    }

    //请求习题精讲练习解析列表
    private void requestPracticeAnalysis() {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        request.setParams(params);
        // replaceFirst takes a regex, so the braces of the literal {practiceId} placeholder are
        // escaped before the id is substituted.
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_MENTORING_QUESTIONS_PATH.replaceFirst("\\{practiceId\\}", practice.getPracticeId())));
        request.setResultType(new MentoringQuestionsTypeToken(this).getType());
        // Tagged with the unsubstituted path template, which is what onDataResult matches on.
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_MENTORING_QUESTIONS_PATH, this);
    }

    //请求智能练习解析列表
    private void requestAnalysisList() {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        request.setParams(params);
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_SPECIFIC_QUESTIONS_PATH.replaceFirst("\\{practiceId\\}", practice.getPracticeId())));
        request.setResultType(new SpecificQuestionsTypeToken(this).getType());
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_SPECIFIC_QUESTIONS_PATH, this);
    }

    /**
     * Despite the name, this sends a server request for analyses with refresh true, passing
     * withObjs through as a request parameter.
     */
    public void loadLocalAnalysis(int withObjs) {
        showLoading(true);
        String practiceId = practice.getPracticeId();
        if (practice.getPractiseType() == 1) {
            requestAnalysisWithObjsAlt(true, practiceId, withObjs);
        } else requestAnalysisWithObjs(true, practiceId, withObjs);
    }

    //请求习题精讲练习解析
    private void requestAnalysisWithObjs(boolean refresh, String practiceId, int withObjs) {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        request.setResultType(new MentoringAnalysesTypeToken(this).getType());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_MENTORING_ANALYSES_PATH.replaceFirst("\\{practiceId\\}", practiceId)));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        params.put("withObjs", String.valueOf(withObjs));
        request.setParams(params);
        // The result goes to a MentoringAnalysesCallback carrying refresh, practiceId and
        // withObjs, not to this activity's onDataResult.
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_MENTORING_ANALYSES_PATH
                , new MentoringAnalysesCallback(this, refresh, practiceId, withObjs));
    }

    //请求智能练习解析
    private void requestAnalysisWithObjsAlt(boolean refresh, String practiceId, int withObjs) {
        HttpRequest request = new HttpRequest(App.getRequestConfig());
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        params.put("withObjs", String.valueOf(withObjs));
        request.setParams(params);
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_SPECIFIC_ANALYSES_PATH.replaceFirst("\\{practiceId\\}", practiceId)));
        request.setResultType(new SpecificAnalysesTypeToken(this).getType());
        // As with the mentoring request, the response is handled by a separate callback object.
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_SPECIFIC_ANALYSES_PATH
                , new SpecificAnalysesCallback(this, refresh, practiceId, withObjs));
    }

    /**
     * Expects a non-empty list, since it reads element 0; both callers check the size first.
     */
    private void showAnalysis(List<AnalysisEntity> localAnalysis, int index, boolean setPager) {
        // When the first entity's isCorrect() is false, nothing is shown and analyses are
        // requested again with withObjs 0.
        if (localAnalysis.get(0).isCorrect()) {
            if (showWrongOnly) {
                // The wrong-only list is read from AnalysisEntityManager, not filtered from the
                // list passed in.
                analysisList = AnalysisEntityManager.getInstance().getWrongAnalyses(practice.getPracticeId());
            } else analysisList = localAnalysis;
            // The page is redrawn when selectPosition reports a change or the caller forces it
            // with setPager.
            if (selectPosition(index) || setPager) {
                showAnalysisPage(getSupportFragmentManager().beginTransaction(), false);
            }
        } else loadLocalAnalysis(0);
    }

    //请求习题精讲、智能练习 回调
    @Override
    public <T> void onDataResult(String path, YxHttpResult<T> result) {
        super.onDataResult(path, result);
        // Loading is hidden for every response before its code is checked.
        showLoading(false);
        if (result.getCode() == ResultCodes.SUCCESS) {
            if (TextUtils.equals(path, YXServerAPI.PRACTICE_SPECIFIC_QUESTIONS_PATH)
                    || TextUtils.equals(path, YXServerAPI.PRACTICE_MENTORING_QUESTIONS_PATH)) {
                List analysisCaches = (List) result.getData();
                // A null or empty question list neither shows anything nor starts a follow-up
                // request.
                if (analysisCaches != null && analysisCaches.size() > 0) {
                    // The questions are saved first, so a later loadAnalysis finds them and skips
                    // the network.
                    AnalysisCacheManager.getInstance().saveCache(practice.getPracticeId(), analysisCaches);
                    List<AnalysisEntity> localAnalysis = AnalysisEntityManager.getInstance().getAnalyses(practice.getPracticeId());
                    if (localAnalysis != null && localAnalysis.size() > 0)
                        showAnalysis(localAnalysis, getPosition(), true);
                    else loadLocalAnalysis(1);
                }
            }
        } else if (result.getCode() == ResultCodes.FAILURE) {
            // Codes other than SUCCESS and FAILURE are ignored.
            result.showMessage(this);
        }
    }

    @Override
    public void onDataError(String path, YxHttpResult result) {
        super.onDataError(path, result);
        // Hides loading so a failed request does not leave the spinner shown.
        showLoading(false);
        result.showMessage(this);
    }

    @Override
    public void onTitleChanged(String msg) {
        super.onTitleChanged(msg);
    }
}
