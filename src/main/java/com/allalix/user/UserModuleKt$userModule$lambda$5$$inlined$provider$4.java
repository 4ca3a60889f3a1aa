/*
 * Carries NoticeCenterTask as the type token for its ProviderBinding in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.user.noticecenter.NoticeCenterTask;

public final class UserModuleKt$userModule$lambda$5$$inlined$provider$4 extends TypeReference<NoticeCenterTask> {
}
