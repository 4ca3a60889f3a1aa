/*
 * Generic type token for TikuService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.tikuApi.TikuService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$24 extends TypeReference<TikuService> {}
