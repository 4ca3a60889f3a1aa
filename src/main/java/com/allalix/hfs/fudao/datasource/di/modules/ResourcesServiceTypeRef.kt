/*
 * Subclasses Kodein's TypeReference so the ResourcesService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.ResourcesService
import org.kodein.di.TypeReference

class ResourcesServiceTypeRef : TypeReference<ResourcesService>()
