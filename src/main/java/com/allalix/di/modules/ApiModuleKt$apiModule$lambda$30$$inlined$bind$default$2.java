/*
 * Generic type token for ConfigService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.config.ConfigService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$2 extends TypeReference<ConfigService> {}
