/*
 * Generic type token for LiveService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.lives.LiveService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$11 extends TypeReference<LiveService> {}
