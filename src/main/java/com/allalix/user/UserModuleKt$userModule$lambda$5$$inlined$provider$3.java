/*
 * Carries UserCenterTask as the type token for its ProviderBinding in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.user.mine.task.UserCenterTask;

public final class UserModuleKt$userModule$lambda$5$$inlined$provider$3 extends TypeReference<UserCenterTask> {
}
