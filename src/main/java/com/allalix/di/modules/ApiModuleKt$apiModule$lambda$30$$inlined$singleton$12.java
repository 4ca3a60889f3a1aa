/*
 * Type token telling SingletonBinding in registerBindings that it creates MailService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.mails.MailService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$12 extends TypeReference<MailService> {}
