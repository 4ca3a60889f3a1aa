/*
 * Wraps each SchoolService endpoint of the career school module in a method that returns the
 * service's Flowable with YxSchedulers.applySchedulers() composed onto it. The only state is the
 * service, built once when the task is constructed. Some methods forward their arguments
 * unchanged. Others pack them into a request body (PowerIdBody, CountBrowse, SubmitAnswerReq,
 * SubmitAnswer4ElectiveReq) before the call. Callers pick one method, subscribe to the result and
 * read the YxHttpResult wrapper. No method depends on another having been called first.
 */
package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.school.SchoolService;
import com.allalix.yxrequest.career.school.entity.Caniuse;
import com.allalix.yxrequest.career.school.entity.CareerReport;
import com.allalix.yxrequest.career.school.entity.CareerSchoolDetail;
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity;
import com.allalix.yxrequest.career.school.entity.CareerXtPlayEntity;
import com.allalix.yxrequest.career.school.entity.CountBrowseEntity;
import com.allalix.yxrequest.career.school.entity.QuestionEntity;
import com.allalix.yxrequest.career.school.entity.VideoCountScore;
import com.allalix.yxrequest.career.school.request.CountBrowse;
import com.allalix.yxrequest.career.school.request.CountScore;
import com.allalix.yxrequest.career.school.request.PowerIdBody;
import com.allalix.yxrequest.career.school.request.SubmitAnswer4ElectiveReq;
import com.allalix.yxrequest.career.school.request.SubmitAnswerReq;
import com.allalix.yxrequest.career.school.request.WatchTime;

import io.reactivex.Flowable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CareerSchoolTask {
	/**
	 * Built in the field initializer, so each new CareerSchoolTask makes its own service.
	 * SmallToolsPresenter creates a fresh task per query, so one service is built per request
	 * there.
	 */
	public final SchoolService schoolService = ServiceCreator.create(SchoolService.class);

	@NotNull
	public final Flowable<YxHttpResult<CareerSchoolListEntity>> careerSchoolList(@Nullable String param) {
		// param may be null and is passed to getSchoolList unchanged.
		return schoolService.getSchoolList(param).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<CareerSchoolDetail>> careerSchoolDetail(@NotNull String id) {
		return schoolService.getSchoolDetail(id).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<QuestionEntity>> questionList(@NotNull String examId) {
		return schoolService.getPaperQuestions(examId).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<CareerXtPlayEntity>> careerXtPlay(int id) {
		// The int id travels as the single value of a PowerIdBody request body.
		return schoolService.playXt(new PowerIdBody(id)).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<Object>> watchTime(@NotNull WatchTime body) {
		return schoolService.reportWatchTime(body).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<Object>> submitElectiveAnswer(@NotNull String examId, @NotNull HashMap<String, String> result, long time) {
		// The arguments reach SubmitAnswer4ElectiveReq in the order examId, result, time, matching
		// this method's own parameter order.
		return schoolService.submitElectiveAnswer(new SubmitAnswer4ElectiveReq(examId, result, time)).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<Object>> submitAnswer(@NotNull HashMap<String, String> result, @NotNull String examId, long time, @NotNull String personReportId) {
		// This method takes result before examId, but SubmitAnswerReq takes examId first, so the
		// order is swapped here. A caller that mixes up the two orders would send the answer map
		// in the wrong slot.
		return schoolService.submitPaperAnswer(new SubmitAnswerReq(examId, result, time, personReportId)).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<CareerReport>> careerReport(@NotNull HashMap<String, String> result, @NotNull String examId, long time) {
		// Unlike submitAnswer, tool_id keeps its default (empty). The reply carries a CareerReport.
		return schoolService.submitUnlimitedElectiveAnswer(new SubmitAnswerReq(examId, result, time, "")).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<VideoCountScore>> countScore(@NotNull CountScore countScore) {
		return schoolService.submitCountScore(countScore).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<Caniuse>> caniuse(@NotNull String paperId) {
		return schoolService.getCaniuse(paperId).compose(YxSchedulers.applySchedulers());
	}

	@NotNull
	public final Flowable<YxHttpResult<CountBrowseEntity>> countBrowse(int type, @NotNull String contentId) {
		// CountBrowse takes a boxed Integer for the type, hence Integer.valueOf.
		return schoolService.submitCountBrowse(new CountBrowse(Integer.valueOf(type), contentId)).compose(YxSchedulers.applySchedulers());
	}
}
