/*
 * Kodein type token capturing HistoryExamTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.history.task.HistoryExamTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$4 extends TypeReference<HistoryExamTask> {
}
