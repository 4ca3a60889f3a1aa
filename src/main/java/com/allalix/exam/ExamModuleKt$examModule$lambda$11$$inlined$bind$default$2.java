/*
 * Kodein type token capturing ErrorTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.error.task.ErrorTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$2 extends TypeReference<ErrorTask> {
}
