/*
 * Subclasses Kodein's TypeReference so the PracticesService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import org.kodein.di.TypeReference

class PracticesServiceTypeRef : TypeReference<PracticesService>()
