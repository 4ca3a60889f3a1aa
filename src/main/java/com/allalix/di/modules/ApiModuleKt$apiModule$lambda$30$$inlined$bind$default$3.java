/*
 * Generic type token for CreditMallService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.creditmall.CreditMallService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$3 extends TypeReference<CreditMallService> {}
