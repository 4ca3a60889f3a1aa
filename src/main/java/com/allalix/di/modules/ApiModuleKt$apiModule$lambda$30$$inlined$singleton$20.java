/*
 * Type token telling SingletonBinding in registerBindings that it creates RegionsService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.regions.RegionsService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$20 extends TypeReference<RegionsService> {}
