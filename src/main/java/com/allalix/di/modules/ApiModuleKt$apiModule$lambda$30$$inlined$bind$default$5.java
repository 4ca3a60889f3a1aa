/*
 * Generic type token for CustomHostService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.custom.CustomHostService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$5 extends TypeReference<CustomHostService> {}
