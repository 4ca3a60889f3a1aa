/*
 * Type token telling SingletonBinding in registerBindings that it creates MessageService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.messages.MessageService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$14 extends TypeReference<MessageService> {}
