/*
 * Kodein type token capturing ExamSubjectAnalysisTask, passed to its ProviderBinding in
 * bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$10 extends TypeReference<ExamSubjectAnalysisTask> {
}
