/*
 * Generic type token for TeachersService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.teachers.TeachersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$23 extends TypeReference<TeachersService> {}
