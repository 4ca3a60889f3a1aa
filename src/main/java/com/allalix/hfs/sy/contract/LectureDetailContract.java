/*
 * Declares the view and presenter roles of the course-pack detail screen. The presenter fetches a
 * pack by id, looks up a ticket's exchange record and submits a grow ticket, and the view receives
 * the loaded pack through showCoursePackDetail. Each nested DefaultImpls gives Java callers a
 * static entry for a default: loadingImage forwards to BaseView's version, and the masked
 * loadCoursePackDetail forwards to LectureDetailDefaults.
 */
package com.allalix.hfs.sy.contract;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity;
import com.allalix.yxrequest.creditmall.request.GrowTicketReq;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import unnamed.LectureDetailDefaults;

public interface LectureDetailContract {

    interface View extends BaseView {

        void showCoursePackDetail(@NotNull CoursePackDetail detail);

        final class DefaultImpls {
            public static void loadingImage(@NotNull View view, @NotNull ImageView imageView) {
                BaseView.DefaultImpls.loadingImage(view, imageView);
            }
        }

    }

    interface Presenter {

        /**
         * isFree picks the pack source; in LectureDetailPresenter, true selects the V2 detail
         * request and false the original one.
         */
        void loadCoursePackDetail(@NotNull String courseId, boolean isFree);

        void getTickedRight(@NotNull String ticketId, @NotNull Function1<? super ExchangedEntity, Unit> callback);

        void postGrowTicket(@NotNull GrowTicketReq req, @NotNull Function0<Unit> callback);

        final class DefaultImpls {
            // Kotlin 默认参数的桥接方法，mask 中置位的参数取默认值
            public static void loadCoursePackDetail(Presenter presenter, String courseId, boolean isFree, int mask,
                                                    Object marker) {
                LectureDetailDefaults.getLectureDetail(presenter, courseId, isFree, mask, marker);
            }
        }

    }
}
