/*
 * Type token telling SingletonBinding in registerBindings that it creates PaymentsService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.payments.PaymentsService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$16 extends TypeReference<PaymentsService> {}
