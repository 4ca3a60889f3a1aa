/*
 * Kodein type token capturing PaperAnalysisTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.paperAnalysis.task.PaperAnalysisTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$5 extends TypeReference<PaperAnalysisTask> {
}
