/*
 * Type token telling SingletonBinding in registerBindings that it creates MessagesPushService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.messagesPush.MessagesPushService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$15 extends TypeReference<MessagesPushService> {}
