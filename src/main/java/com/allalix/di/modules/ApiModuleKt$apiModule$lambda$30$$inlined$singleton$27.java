/*
 * Type token telling SingletonBinding in registerBindings that it creates NativeUsersService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.userRegister.nativeUsers.NativeUsersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$27 extends TypeReference<NativeUsersService> {}
