/*
 * Kodein type token capturing ExamTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$11 extends TypeReference<ExamTask> {
}
