/*
 * Generic type token for PsychoScalesService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.psychoScales.PsychoScalesService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$17 extends TypeReference<PsychoScalesService> {}
