/*
 * Type token telling SingletonBinding in registerBindings that it creates WrongItemsService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.wrongItems.WrongItemsService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$30 extends TypeReference<WrongItemsService> {}
