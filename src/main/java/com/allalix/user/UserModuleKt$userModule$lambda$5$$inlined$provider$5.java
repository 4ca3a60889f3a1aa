/*
 * Carries UserTask as the type token for its ProviderBinding in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;

public final class UserModuleKt$userModule$lambda$5$$inlined$provider$5 extends TypeReference<UserTask> {
}
