/*
 * Generic type token for KnowledgeBaseService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.knowledgeBase.KnowledgeBaseService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$10 extends TypeReference<KnowledgeBaseService> {}
