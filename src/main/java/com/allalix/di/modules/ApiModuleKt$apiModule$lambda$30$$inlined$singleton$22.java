/*
 * Type token telling SingletonBinding in registerBindings that it creates StudentService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.students.StudentService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$22 extends TypeReference<StudentService> {}
