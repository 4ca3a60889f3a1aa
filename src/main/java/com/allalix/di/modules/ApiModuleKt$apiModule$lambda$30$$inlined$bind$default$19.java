/*
 * Generic type token for PracticesService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.raise.PracticesService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$19 extends TypeReference<PracticesService> {}
