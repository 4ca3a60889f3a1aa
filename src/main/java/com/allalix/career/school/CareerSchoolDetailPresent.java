/*
 * Requests for a detail screen: the detail by string id, play info by int id, and a watch-time
 * report.
 */
package com.allalix.career.school;

import com.allalix.yxrequest.career.school.request.WatchTime;

import org.jetbrains.annotations.NotNull;

public interface CareerSchoolDetailPresent {
    void loadDetail(@NotNull String id);

    void loadPlayInfo(int id);

    void postWatchTime(@NotNull WatchTime watchTime);
}
