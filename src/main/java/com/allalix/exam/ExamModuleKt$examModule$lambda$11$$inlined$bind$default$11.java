/*
 * Kodein type token capturing ExamTask, used as the bind key in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$11 extends TypeReference<ExamTask> {
}
