/*
 * Kodein type token capturing ClassCrossTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.classCross.ClassCrossTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$1 extends TypeReference<ClassCrossTask> {
}
