/*
 * Subclasses Kodein's TypeReference so the MistakesService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.MistakesService
import org.kodein.di.TypeReference

class MistakesServiceTypeRef : TypeReference<MistakesService>()
