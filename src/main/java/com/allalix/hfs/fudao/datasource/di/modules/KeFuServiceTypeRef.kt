/*
 * Subclasses Kodein's TypeReference so the KeFuService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.KeFuService
import org.kodein.di.TypeReference

class KeFuServiceTypeRef : TypeReference<KeFuService>()
