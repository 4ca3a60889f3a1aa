/*
 * Type token telling SingletonBinding in registerBindings that it creates CSQService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.csQuestion.CSQService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$4 extends TypeReference<CSQService> {}
