/*
 * Kodein type token capturing ScoreReportTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.report.ScoreReportTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$6 extends TypeReference<ScoreReportTask> {
}
