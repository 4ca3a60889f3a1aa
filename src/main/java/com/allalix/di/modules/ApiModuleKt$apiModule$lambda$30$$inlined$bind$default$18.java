/*
 * Generic type token for KnowledgesService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.raise.KnowledgesService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$18 extends TypeReference<KnowledgesService> {}
