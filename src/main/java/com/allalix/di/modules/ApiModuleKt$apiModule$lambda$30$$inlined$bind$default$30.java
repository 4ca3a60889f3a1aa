/*
 * Generic type token for WrongItemsService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.wrongItems.WrongItemsService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$30 extends TypeReference<WrongItemsService> {}
