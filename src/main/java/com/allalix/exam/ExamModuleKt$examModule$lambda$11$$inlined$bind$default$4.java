/*
 * Kodein type token capturing HistoryExamTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.history.task.HistoryExamTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$4 extends TypeReference<HistoryExamTask> {
}
