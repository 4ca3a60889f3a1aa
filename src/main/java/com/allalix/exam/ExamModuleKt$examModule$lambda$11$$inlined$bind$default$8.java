/*
 * Kodein type token capturing DownloadTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.schoolNotice.DownloadTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$8 extends TypeReference<DownloadTask> {
}
