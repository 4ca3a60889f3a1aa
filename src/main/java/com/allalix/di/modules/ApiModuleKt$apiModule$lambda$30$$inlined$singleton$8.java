/*
 * Type token telling SingletonBinding in registerBindings that it creates HomeworkService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.homeworkApi.HomeworkService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$8 extends TypeReference<HomeworkService> {}
