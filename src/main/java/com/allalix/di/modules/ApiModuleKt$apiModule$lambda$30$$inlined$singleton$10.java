/*
 * Type token telling SingletonBinding in registerBindings that it creates KnowledgeBaseService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.knowledgeBase.KnowledgeBaseService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$10 extends TypeReference<KnowledgeBaseService> {}
