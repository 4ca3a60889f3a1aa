/*
 * Type token telling SingletonBinding in registerBindings that it creates v3 ExamService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.v3.exam.ExamService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$29 extends TypeReference<ExamService> {}
