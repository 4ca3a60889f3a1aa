/*
 * Type token telling SingletonBinding in registerBindings that it creates CustomHostService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.custom.CustomHostService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$5 extends TypeReference<CustomHostService> {}
