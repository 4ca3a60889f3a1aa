package com.allalix.yxrequest.csQuestion;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.csQuestion.entity.CSCommonQuestion;
import com.allalix.yxrequest.csQuestion.entity.CsQuestionType;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;

/**
 * Customer-service questions. No path for these appears in the code; both are plain paths derived
 * from the method names.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface CSQService {

    @GET("/v2/cs-questions/common")
    Flowable<YxHttpResult<List<CSCommonQuestion>>> getCommonQuestions();

    @GET("/v2/cs-questions/types")
    Flowable<YxHttpResult<List<CsQuestionType>>> getQuestionTypes();
}
