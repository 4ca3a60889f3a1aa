/*
 * Type token telling SingletonBinding in registerBindings that it creates KnowledgesService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.raise.KnowledgesService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$18 extends TypeReference<KnowledgesService> {}
