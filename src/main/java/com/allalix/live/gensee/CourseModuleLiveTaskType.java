/*
 * Type token for LiveTask, used as the binding key in Bind.
 */
package com.allalix.live.gensee;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.live.gensee.task.LiveTask;

public final class CourseModuleLiveTaskType extends TypeReference<LiveTask> {
}
