/*
 * Generic type token for ExamServiceV2, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.exam.ExamServiceV2;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$6 extends TypeReference<ExamServiceV2> {}
