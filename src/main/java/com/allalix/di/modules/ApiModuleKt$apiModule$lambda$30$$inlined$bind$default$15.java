/*
 * Generic type token for MessagesPushService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.messagesPush.MessagesPushService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$15 extends TypeReference<MessagesPushService> {}
