/*
 * Generic type token for CSQService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.csQuestion.CSQService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$4 extends TypeReference<CSQService> {}
