/*
 * Generic type token for the v3 ExamService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.v3.exam.ExamService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$29 extends TypeReference<ExamService> {}
