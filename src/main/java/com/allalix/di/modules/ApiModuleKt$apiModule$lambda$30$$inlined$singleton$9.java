/*
 * Type token telling SingletonBinding in registerBindings that it creates ImageService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.imageServ.ImageService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$9 extends TypeReference<ImageService> {}
