/*
 * Generic type token for HomeworkService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.homeworkApi.HomeworkService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$8 extends TypeReference<HomeworkService> {}
