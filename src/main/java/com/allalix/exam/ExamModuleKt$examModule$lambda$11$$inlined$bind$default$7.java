/*
 * Kodein type token capturing SchoolNoticeCenterTask; bindExamTasks uses it as the bind key.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.exam.schoolNotice.view.SchoolNoticeCenterTask;

public final class ExamModuleKt$examModule$lambda$11$$inlined$bind$default$7 extends TypeReference<SchoolNoticeCenterTask> {
}
