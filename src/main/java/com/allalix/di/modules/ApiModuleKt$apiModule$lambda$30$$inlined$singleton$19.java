/*
 * Type token telling SingletonBinding in registerBindings that it creates PracticesService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.raise.PracticesService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$19 extends TypeReference<PracticesService> {}
