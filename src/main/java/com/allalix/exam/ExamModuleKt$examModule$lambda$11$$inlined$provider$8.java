/*
 * Kodein type token capturing DownloadTask, passed to its ProviderBinding in bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.schoolNotice.DownloadTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$8 extends TypeReference<DownloadTask> {
}
