/*
 * Type token for LiveTask, passed as the provider binding's created type.
 */
package com.allalix.live.gensee;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.live.gensee.task.LiveTask;

public final class CourseModuleLiveTaskProvider extends TypeReference<LiveTask> {
}
