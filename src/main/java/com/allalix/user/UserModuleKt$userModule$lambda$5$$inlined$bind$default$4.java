/*
 * Carries NoticeCenterTask as the type token for Kodein's Bind call in UserModuleKt.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.user.noticecenter.NoticeCenterTask;

public final class UserModuleKt$userModule$lambda$5$$inlined$bind$default$4 extends TypeReference<NoticeCenterTask> {

}
