/*
 * Generic type token for FeedService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.feed.FeedService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$7 extends TypeReference<FeedService> {}
