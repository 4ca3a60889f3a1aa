/*
 * Carries CardUseTask as the type token for its ProviderBinding in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.user.exchange.CardUseTask;

public final class UserModuleKt$userModule$lambda$5$$inlined$provider$1 extends TypeReference<CardUseTask> {
}
