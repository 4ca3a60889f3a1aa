/*
 * Generic type token for RegionsService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.regions.RegionsService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$20 extends TypeReference<RegionsService> {}
