/*
 * Kodein type token capturing ExamSubjectAnalysisTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$10 extends TypeReference<ExamSubjectAnalysisTask> {
}
