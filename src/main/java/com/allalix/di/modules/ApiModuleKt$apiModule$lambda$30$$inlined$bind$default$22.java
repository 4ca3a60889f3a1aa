/*
 * Generic type token for StudentService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.students.StudentService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$22 extends TypeReference<StudentService> {}
