/*
 * Wraps four service interfaces behind single-call methods for course packs, videos, search,
 * version lists and credit-mall tickets. Each method forwards its arguments to one service call
 * and returns the resulting Flowable without touching the data. Most methods add
 * YxSchedulers.applySchedulers, while getVersions, getExchanged and submitGrowTicket return the
 * service Flowable as it is. The V2 methods and listCoursePacksLimited go to famousService1 and
 * its V3 endpoints; the other course calls go to famousService. The class keeps no state beyond
 * the four proxies built in the constructor.
 */
package com.allalix.hfs.sy;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.famous.FamousService;
import com.allalix.yxrequest.career.famous.FamousService1;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.PackOptions;
import com.allalix.yxrequest.career.famous.entity.RecommendationEntity;
import com.allalix.yxrequest.career.famous.entity.SearchResult;
import com.allalix.yxrequest.career.famous.entity.Versions;
import com.allalix.yxrequest.career.famous.entity.VideoUrl;
import com.allalix.yxrequest.career.famous.request.PlayReq;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity;
import com.allalix.yxrequest.creditmall.request.GrowTicketReq;
import com.allalix.yxrequest.tikuApi.TikuService;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FamousTeacherTask {
    /**
     * All four service fields are final and assigned once in the constructor, so a task instance
     * reuses the same proxies for every call.
     */
    @NotNull
    public final FamousService famousService;
    @NotNull
    public final FamousService1 famousService1;
    @NotNull
    public final TikuService tikuService;
    @NotNull
    public final CreditMallService creditMallService;

    @NotNull
    public final Flowable<YxHttpResult<CoursePackDetail>> getCoursePackDetail(
            @NotNull String packId) {
        return this.famousService.getPackDetail(packId).compose(YxSchedulers.applySchedulers());
    }

    /**
     * Takes the same pack id as getCoursePackDetail but asks the V3 detail endpoint on
     * famousService1.
     */
    @NotNull
    public final Flowable<YxHttpResult<CoursePackDetail>> getCoursePackDetailV2(
            @NotNull String packId) {
        return this.famousService1.getPackDetailV3(packId).compose(YxSchedulers.applySchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<List<PackOptions>>> listPackOptions() {
        return this.famousService.getPackOptions().compose(YxSchedulers.applySchedulers());
    }

    /**
     * Passes product, rectify and device straight to tikuService. The returned Flowable has no
     * scheduler composition, so it runs on whatever schedulers the caller adds.
     */
    @NotNull
    public final Flowable<YxHttpResult<Versions>> getVersions(@NotNull String product,
            @NotNull String rectify, @NotNull String device) {
        Flowable<YxHttpResult<Versions>> versions = this.tikuService
                .getTikuVersions(product, rectify, device);
        return versions;
    }

    @NotNull
    public final Flowable<YxHttpResult<Map<String, RecommendationEntity>>> getRecommendations() {
        return this.famousService.getPackRecommendations().compose(YxSchedulers.applySchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<SearchResult>> searchCourses(@Nullable String keywords) {
        return this.famousService.searchTotal(keywords).compose(YxSchedulers.applySchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<ExchangedEntity>> getExchanged(@NotNull String id) {
        Flowable<YxHttpResult<ExchangedEntity>> exchanged = this.creditMallService
                .getExchangedTicket(id);
        return exchanged;
    }

    /**
     * The service receives id, packId and videoType, with null in its fourth slot.
     */
    @NotNull
    public final Flowable<YxHttpResult<VideoUrl>> getVideoUrl(@NotNull String id,
            @NotNull String packId, int videoType, int ptType) {
        return this.famousService.getSectionVideo(id, packId, videoType, null)
                .compose(YxSchedulers.applySchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<VideoUrl>> getVideoUrlV2(@NotNull String id,
            @NotNull String packId, int videoType, int ptType) {
        return this.famousService1.getSectionVideoV3(id, packId, videoType, null)
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * The raw Flowable local lets the service's return be handed back as Flowable<YxHttpResult<?>>
     * without a cast, at the cost of an unchecked conversion.
     */
    @NotNull
    public final Flowable<YxHttpResult<?>> submitGrowTicket(@NotNull GrowTicketReq req) {
        Flowable response = this.creditMallService.exchangeGrowTicket(req);
        return response;
    }

    /**
     * Nullable filters go to the service as null, and page, pageSize and sort are forwarded as
     * ints.
     */
    @NotNull
    public final Flowable<YxHttpResult<List<CoursePackDetail>>> searchCoursePacks(
            @NotNull String targetId, @Nullable String gradeId, @Nullable Integer subjectId,
            @Nullable Integer versionId, @Nullable Integer keyId, @Nullable Integer pkType, int page,
            int pageSize, int sort, @Nullable String preGrade) {
        return this.famousService
                .searchCoursePacks(targetId, gradeId, subjectId, versionId, keyId, pkType, page,
                        pageSize, sort).compose(YxSchedulers.applySchedulers());
    }

    /**
     * V3 counterpart of searchCoursePacks on famousService1; it takes the pack type as a string
     * list rather than an Integer.
     */
    @NotNull
    public final Flowable<YxHttpResult<List<CoursePackDetail>>> listCoursePacksLimited(
            @NotNull String targetId, @Nullable String gradeId, @Nullable Integer subjectId,
            @Nullable Integer versionId, @Nullable Integer keyId, @Nullable Integer pkType, int page,
            int pageSize, int sort) {
        // pkType is joined with ",30" by string concatenation. For example, pkType 2 sends "2,30",
        // and a null pkType sends "30".
        return this.famousService1
                .searchCoursePacksV3(targetId, gradeId, subjectId, versionId, keyId,
                        pkType == null ? "30" : pkType + ",30", page,
                        pageSize, sort).compose(YxSchedulers.applySchedulers());
    }

    /**
     * Sends the PlayReq to recordPackVisit; the result body is typed only as Object.
     */
    @NotNull
    public final Flowable<YxHttpResult<Object>> getPlayInfo(@NotNull PlayReq req) {
        return this.famousService.recordPackVisit(req).compose(YxSchedulers.applySchedulers());
    }

    /**
     * ServiceCreator builds a proxy for each interface, and every FamousTeacherTask instance
     * creates its own four.
     */
    public FamousTeacherTask() {
        this.famousService = ServiceCreator
                .create(FamousService.class);
        this.famousService1 = ServiceCreator
                .create(FamousService1.class);
        this.tikuService = ServiceCreator
                .create(TikuService.class);
        this.creditMallService = ServiceCreator
                .create(CreditMallService.class);
    }
}
