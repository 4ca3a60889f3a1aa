/*
 * Generic type token for UsersService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.users.UsersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$28 extends TypeReference<UsersService> {}
