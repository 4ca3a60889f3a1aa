/*
 * Kodein type token capturing PaperAnalysisTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.paperAnalysis.task.PaperAnalysisTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$5 extends TypeReference<PaperAnalysisTask> {
}
