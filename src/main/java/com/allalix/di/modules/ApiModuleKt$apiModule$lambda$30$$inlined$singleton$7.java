/*
 * Type token telling SingletonBinding in registerBindings that it creates FeedService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.feed.FeedService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$7 extends TypeReference<FeedService> {}
