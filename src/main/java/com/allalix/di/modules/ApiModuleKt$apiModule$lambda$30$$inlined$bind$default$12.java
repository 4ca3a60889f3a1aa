/*
 * Generic type token for MailService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.mails.MailService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$12 extends TypeReference<MailService> {}
