/*
 * Generic type token for ImportedUsersService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.userRegister.importedUsers.ImportedUsersService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$26 extends TypeReference<ImportedUsersService> {}
