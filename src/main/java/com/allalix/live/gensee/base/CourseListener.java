package com.allalix.live.gensee.base;

import com.allalix.yxrequest.lives.entity.CourseOutline;

import java.util.List;

/**
 * What a course page's tab fragments ask of the course page: the clock the sessions are compared
 * with (the server's time once the course detail has come) and the sessions that the outline page
 * has loaded.
 */
public interface CourseListener {

    long getCurrentTime();

    void onCourseOutlineLoaded(List<CourseOutline> outlines);
}
