/*
 * Kodein type token capturing ClassCrossTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.classCross.ClassCrossTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$1 extends TypeReference<ClassCrossTask> {
}
