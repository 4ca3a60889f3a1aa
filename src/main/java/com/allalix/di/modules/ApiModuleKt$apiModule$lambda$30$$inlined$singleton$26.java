/*
 * Type token telling SingletonBinding in registerBindings that it creates ImportedUsersService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.userRegister.importedUsers.ImportedUsersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$26 extends TypeReference<ImportedUsersService> {}
