/*
 * Carries CreditConsumeTask as the type token for its ProviderBinding in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.user.exchange.CreditConsumeTask;

public final class UserModuleKt$userModule$lambda$5$$inlined$provider$2 extends TypeReference<CreditConsumeTask> {
}
