/*
 * Carries UserCenterTask as the type token for Kodein's Bind call in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.user.mine.task.UserCenterTask;

public final class UserModuleKt$userModule$lambda$5$$inlined$bind$default$3 extends TypeReference<UserCenterTask> {

}
