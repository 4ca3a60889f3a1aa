/*
 * Kodein type token capturing ErrorTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.error.task.ErrorTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$2 extends TypeReference<ErrorTask> {
}
