/*
 * Kodein type token capturing ScoreReportTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.report.ScoreReportTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$6 extends TypeReference<ScoreReportTask> {
}
