/*
 * Type token telling SingletonBinding in registerBindings that it creates UsersService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.users.UsersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$28 extends TypeReference<UsersService> {}
