/*
 * Subclasses Kodein's TypeReference so the AdService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.AdService
import org.kodein.di.TypeReference

class AdServiceTypeRef : TypeReference<AdService>()
