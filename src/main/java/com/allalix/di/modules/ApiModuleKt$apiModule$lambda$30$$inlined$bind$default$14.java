/*
 * Generic type token for MessageService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.messages.MessageService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$14 extends TypeReference<MessageService> {}
