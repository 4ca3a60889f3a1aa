/*
 * Type token telling SingletonBinding in registerBindings that it creates CreditMallService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.creditmall.CreditMallService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$3 extends TypeReference<CreditMallService> {}
