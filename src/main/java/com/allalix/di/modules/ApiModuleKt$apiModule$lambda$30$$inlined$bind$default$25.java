/*
 * Generic type token for UserCenterService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.userCenter.UserCenterService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$25 extends TypeReference<UserCenterService> {}
