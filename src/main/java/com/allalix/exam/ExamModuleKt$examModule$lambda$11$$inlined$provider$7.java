/*
 * Kodein type token capturing SchoolNoticeCenterTask, passed to its ProviderBinding in
 * bindExamTasks.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.schoolNotice.view.SchoolNoticeCenterTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$provider$7 extends TypeReference<SchoolNoticeCenterTask> {
}
