/*
 * Type token telling SingletonBinding in registerBindings that it creates ExamServiceV2 instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.exam.ExamServiceV2;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$6 extends TypeReference<ExamServiceV2> {}
