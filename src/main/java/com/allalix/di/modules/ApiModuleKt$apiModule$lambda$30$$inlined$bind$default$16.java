/*
 * Generic type token for PaymentsService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.payments.PaymentsService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$16 extends TypeReference<PaymentsService> {}
