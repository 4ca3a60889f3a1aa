/*
 * Drives the course-pack detail screen with FamousTeacherTask requests, letting the view show
 * progress and toasts and hold each subscription through addDisposable. Loading a pack shows
 * progress and picks the V1 or V2 detail request. It then marks the first and last section of
 * every chapter and of the pack's top-level section list, and sets each section's play permission
 * from cached membership before handing the pack to the view. The ticket lookup and the
 * grow-ticket submission report back through caller-supplied callbacks instead of the view.
 */
package com.allalix.hfs.sy.presenter;

import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.sy.FamousTeacherTask;
import com.allalix.hfs.sy.contract.LectureDetailContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.famous.entity.Chapter;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.Section;
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity;
import com.allalix.yxrequest.creditmall.request.GrowTicketReq;

import io.reactivex.Flowable;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class LectureDetailPresenter implements LectureDetailContract.Presenter {
    /**
     * Created in the constructor. It is public and not final, so it can be swapped after
     * construction, and each request reads it at call time.
     */
    @NotNull
    public FamousTeacherTask task;

    /**
     * The screen receiving results; every request registers its subscription through
     * view.addDisposable.
     */
    @NotNull
    public final LectureDetailContract.View view;

    public LectureDetailPresenter(@NotNull LectureDetailContract.View givenView ) {
        // The task is built here, so every presenter gets its own FamousTeacherTask.
        this.view = givenView;
        this.task = new FamousTeacherTask();

    }

    @Override
    public void
    loadCoursePackDetail(@NotNull String cousePackNo, boolean type) {
        view.showProgress();
        // type true selects getCoursePackDetailV2 and false the original getCoursePackDetail; both
        // yield the same result type, so the rest of the chain is shared.
        Flowable<YxHttpResult<CoursePackDetail>> http = type ? task.getCoursePackDetailV2(cousePackNo) : task.getCoursePackDetail(cousePackNo);
        // doAfterTerminate dismisses the progress shown above once the stream completes or errors,
        // so the spinner also goes away on failure.
        view.addDisposable(http.compose(YxSchedulers.switchSchedulers()).doAfterTerminate(LectureDetailPresenter.this.view::dismissProgress)
                        .subscribeWith(new YxSubscriber<YxHttpResult<CoursePackDetail>>() {
                                           @Override
                                           public void onValue(YxHttpResult<CoursePackDetail> t) {
                                               // Chapters are walked only when the pack and its
                                               // chapter list are non-null; a null pack skips to
                                               // the default built below.
                                               CoursePackDetail course = t.getData();
                                               if (course != null && course.getChapters() != null) {
                                                   int chapterIndex = 0;
                                                   for (Object obj : course.getChapters()) {
                                                       // The counter throws through throwIndexOverflow if
                                                       // incrementing wraps it negative past
                                                       // Integer.MAX_VALUE.
                                                       if (chapterIndex < 0)
                                                           CollectionsKt.throwIndexOverflow();
                                                       ++chapterIndex;
                                                       Chapter chapter = (Chapter) obj;
                                                       // A chapter with one section gets both the first and
                                                       // last flag on that section; an empty chapter gets
                                                       // neither.
                                                       Section first = CollectionsKt.firstOrNull(chapter.getSections());
                                                       if (first != null) {
                                                           first.setFirst(true);
                                                       }

                                                       Section last = CollectionsKt.lastOrNull(chapter.getSections());
                                                       if (last != null) {
                                                           last.setLast(true);
                                                       }

                                                       int sectionIndexInternal = 0;
                                                       // The permission does not depend on the section. For
                                                       // a non-member with career VIP role 2, every section
                                                       // gets false; with role 3 or a membership, every
                                                       // section gets true.
                                                       for (Object o : chapter.getSections()) {
                                                           if (sectionIndexInternal < 0)
                                                               CollectionsKt.throwIndexOverflow();
                                                           ++sectionIndexInternal;
                                                           Section section = (Section) o;
                                                           // 会员或等级不低于 3 时可以播放
                                                           section.setCanPlay(StudentInfoSPCache.isMember() || UserInfoSPCache.getCareerVipRole() >= 3);
                                                       }
                                                   }
                                               }

                                               // The pack's own section list, separate from the
                                               // chapter sections, gets the same first flag; a null
                                               // list is skipped.
                                               CoursePackDetail course2 = t.getData();
                                               if (course2 != null) {
                                                   List<Section> sections = course2.getSections();
                                                   if (sections != null) {
                                                       Section first = CollectionsKt.firstOrNull(sections);
                                                       if (first != null) {
                                                           first.setFirst(true);
                                                       }
                                                   }
                                               }

                                               // Same treatment for the last flag; with a single
                                               // top-level section, that section carries both
                                               // flags.
                                               CoursePackDetail course3 = t.getData();
                                               if (course3 != null) {
                                                   List<Section> sections = course3.getSections();
                                                   if (sections != null) {
                                                       Section last = CollectionsKt.lastOrNull(sections);
                                                       if (last != null) {
                                                           last.setLast(true);
                                                       }
                                                   }
                                               }

                                               // Top-level sections receive the same
                                               // membership-based play permission as chapter
                                               // sections.
                                               CoursePackDetail course4 = t.getData();
                                               if (course4 != null) {
                                                   List<Section> sections = course4.getSections();
                                                   if (sections != null) {
                                                       int sectionIndex = 0;
                                                       for (Object o : sections) {
                                                           if (sectionIndex < 0)
                                                               CollectionsKt.throwIndexOverflow();
                                                           ++sectionIndex;
                                                           Section section = (Section) o;
                                                           section.setCanPlay(StudentInfoSPCache.isMember() || UserInfoSPCache.getCareerVipRole() >= 3);
                                                       }
                                                   }
                                               }

                                               CoursePackDetail course5 = t.getData();
                                               if (course5 == null) {
                                                   // 没有数据时使用全部默认值构造
                                                   course5 = new CoursePackDetail();
                                               }
                                               // showCoursePackDetail is therefore called with a
                                               // non-null pack for every delivered value.
                                               view.showCoursePackDetail(course5);
                                           }
                                       }));
    }

    @Override
    public void
    getTickedRight(@NotNull String ticketId, @NotNull Function1<? super ExchangedEntity, Unit> callback) {
        // No progress is shown for the ticket lookup. The callback runs only when the response
        // carries data, so a null payload leaves the caller without any call.
        view.addDisposable(task.getExchanged(ticketId).compose(YxSchedulers.switchSchedulers()).subscribeWith(new YxSubscriber<YxHttpResult<ExchangedEntity>>() {
            @Override
            public void onValue(YxHttpResult<ExchangedEntity> t) {
                ExchangedEntity data = t.getData();
                if (data != null) {
                    callback.invoke(data);
                }
            }
        }));
    }

    @Override
    public void
    postGrowTicket(@NotNull GrowTicketReq growTicket, @NotNull Function0<Unit> callback) {
        view.showProgress();
        // Progress is shown before submission and dismissed after termination, on success or
        // error.
        view.addDisposable(task.submitGrowTicket(growTicket).compose(YxSchedulers.switchSchedulers()).doAfterTerminate(view::dismissProgress).subscribeWith(new YxSubscriber<YxHttpResult<?>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<?> t) {
                // Code 0 means accepted and runs the callback. Any other code shows the server
                // message as a toast and skips the callback.
                if(t.getCode()==0){
                    callback.invoke();
                }
                else {
                    view.showToast(t.getMsg());
                }
            }
        }));
    }
}
