/*
 * Subclasses Kodein's TypeReference so the KbpService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.KbpService
import org.kodein.di.TypeReference

class KbpServiceTypeRef : TypeReference<KbpService>()
