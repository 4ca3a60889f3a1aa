/*
 * Type token telling SingletonBinding in registerBindings that it creates TeachersService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.teachers.TeachersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$23 extends TypeReference<TeachersService> {}
