/*
 * Carries UserTask as the type token for Kodein's Bind call in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;

public final class UserModuleKt$userModule$lambda$5$$inlined$bind$default$5 extends TypeReference<UserTask> {

}
