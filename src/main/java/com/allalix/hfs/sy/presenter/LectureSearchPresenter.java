/*
 * Runs lecture and course-pack searches and video lookups for a LectureSearchView. Each is a
 * FamousTeacherTask request whose subscription is registered with the view and whose termination
 * dismisses the view's progress. searchByVersion chains two requests: it fetches version
 * information first and feeds the version number into a limited course-pack listing, turning a
 * failed version lookup into an empty page. searchByVersionDefault is the static default-argument
 * form of searchByVersion, filling masked parameters with empty strings or zero.
 */
package com.allalix.hfs.sy.presenter;

import com.allalix.hfs.sy.FamousTeacherTask;
import com.allalix.hfs.sy.contract.LectureSearchPresent;
import com.allalix.hfs.sy.contract.LectureSearchView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.SearchResult;
import com.allalix.yxrequest.career.famous.entity.Versions;
import com.allalix.yxrequest.career.famous.entity.VideoUrl;
import com.allalix.yxrequest.career.famous.request.PlayReq;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LectureSearchPresenter implements LectureSearchPresent {
    /**
     * Assigned in the constructor; it is public and mutable, and each request uses whatever
     * instance it holds at call time.
     */
    @NotNull
    public FamousTeacherTask task;

    @NotNull
    public final LectureSearchView view;

    public LectureSearchPresenter(@NotNull LectureSearchView view) {
        this.view = view;
        this.task = new FamousTeacherTask();
    }

    // Kotlin 默认参数的桥接方法，mask 中置位的参数取默认值
    public static void searchByVersionDefault(LectureSearchPresenter presenter, String versionKey,
                                              String versionCategory, String keyword, String categoryId,
                                              Integer subject, Integer province, Integer year, Integer referer,
                                              int offset, int limit, int refText, String versionName, int mask,
                                              Object marker) {
        // One boxed zero is reused for every masked Integer parameter.
        Integer zero = 0;
        // Bits 1 to 0x80 cover the first eight parameters in order; offset, limit, refText and
        // versionName always pass through. Example: mask 0x14 (0x10|0x04) sends keyword as "" and
        // subject as 0, leaving the rest as given.
        presenter.searchByVersion((mask & 1) != 0 ? "" : versionKey, (mask & 2) != 0 ? "" : versionCategory,
                (mask & 4) != 0 ? "" : keyword, (mask & 8) != 0 ? "" : categoryId,
                (mask & 0x10) != 0 ? zero : subject, (mask & 0x20) != 0 ? zero : province,
                (mask & 0x40) != 0 ? zero : year, (mask & 0x80) != 0 ? zero : referer, offset, limit, refText,
                versionName);
    }

    @Override
    public void searchLectures(@Nullable String keyword) {
        view.showProgress();
        view.addDisposable(this.task.searchCourses(keyword).compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<SearchResult>>() {
                    @Override
                    public void onValue(YxHttpResult<SearchResult> t) {
                        // A null payload becomes an empty SearchResult, so the view always gets an
                        // object.
                        view.showSearchResult(t.getData() == null ? new SearchResult() : t.getData());
                    }
                }));
    }

    @Override
    public void addVideoPlayCount(@NotNull String chapterNo) {
        // A fire-and-forget play report: onValue does nothing with the response.
        view.addDisposable(task.getPlayInfo(new PlayReq(chapterNo)).compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
                    @Override
                    public void onValue(YxHttpResult<Object> t) {
                    }
                }));
    }

    @Override
    public void searchCoursePacks(@NotNull String keyword, @Nullable String categoryId, @Nullable Integer subject,
                                  @Nullable Integer province, @Nullable Integer year, @Nullable Integer referer,
                                  int offset, int limit, int refText, @Nullable String version) {
        // All filters go to the task unchanged; nulls stay null.
        view.addDisposable(this.task.searchCoursePacks(keyword, categoryId, subject, province, year, referer, offset, limit, refText, version)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<CoursePackDetail>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<CoursePackDetail>> t) {
                        List<CoursePackDetail> data = t.getData();
                        // A null list is replaced by an empty one, so the view never receives
                        // null.
                        view.showCoursePacks(limit, data == null ? CollectionsKt.emptyList() : data);
                    }
                }));
    }

    @Override
    public void loadVideoUrl(@NotNull String vid, @NotNull String type, int offset, int limit) {
        view.showProgress();
        view.addDisposable(this.task.getVideoUrl(vid, type, offset, limit)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<VideoUrl>>() {
                    @Override
                    public void onValue(YxHttpResult<VideoUrl> t) {
                        // An address needs both the success flag and a non-null payload. A success
                        // whose src is null still yields an empty string, while any failure shows
                        // a fixed retry toast.
                        if (t.isSuccess() && t.getData() != null) {
                            VideoUrl videoUrl = t.getData();
                            // The null check on videoUrl repeats the one above, so src is null
                            // only when the payload has no src.
                            String src = videoUrl != null ? videoUrl.getSrc() : null;
                            view.showVideoUrl(src != null ? src : "");
                        } else {
                            view.showToast("获取视频地址失败，请重试");
                        }
                    }
                }));
    }

    @NotNull
    public final LectureSearchView getView() {
        return view;
    }

    // 先获取版本信息，再按版本查询课程包
    public final void searchByVersion(@NotNull String versionKey, @NotNull String versionCategory,
                                      @NotNull String keyword, @Nullable String categoryId, @Nullable Integer subject,
                                      @Nullable Integer province, @Nullable Integer year, @Nullable Integer referer,
                                      int offset, int limit, int refText, @Nullable String versionName) {
        Flowable versionsFlowable = this.task.getVersions(versionKey, versionCategory, versionName == null ? "" : versionName);
        // The version lookup result arrives untyped, hence the casts to YxHttpResult and Versions.
        view.addDisposable((Disposable) versionsFlowable.flatMap(result -> {
                    YxHttpResult versionsResult = (YxHttpResult) result;
                    // Code 0 continues to the course-pack listing, and a null Versions payload
                    // sends version 0. Example: if getVersion() returns 5, packs for version 5 are
                    // listed with the given filters and paging.
                    if (versionsResult.getCode() == 0) {
                        Versions versions = (Versions) versionsResult.getData();
                        return task.listCoursePacksLimited(keyword, categoryId, subject, province, year,
                                versions != null ? versions.getVersion() : 0, offset, limit, refText);
                    }
                    // Any other code becomes a result that keeps the failing code and carries an
                    // empty list. The subscriber below then shows an empty page instead of the
                    // stream ending without a value.
                    YxHttpResult<List<CoursePackDetail>> emptyResult = new YxHttpResult<>();
                    emptyResult.setCode(versionsResult.getCode());
                    emptyResult.setData(new ArrayList<>());
                    return Flowable.just(emptyResult);
                })
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(view::dismissProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<CoursePackDetail>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<CoursePackDetail>> t) {
                        List<CoursePackDetail> data = t.getData();
                        // Both paths of the flatMap land here; a null list is again replaced by an
                        // empty one.
                        view.showCoursePacks(limit, data == null ? CollectionsKt.emptyList() : data);
                    }
                }));
    }
}
