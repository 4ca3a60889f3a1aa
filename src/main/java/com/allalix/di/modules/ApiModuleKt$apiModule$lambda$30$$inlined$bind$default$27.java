/*
 * Generic type token for NativeUsersService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.userRegister.nativeUsers.NativeUsersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$27 extends TypeReference<NativeUsersService> {}
