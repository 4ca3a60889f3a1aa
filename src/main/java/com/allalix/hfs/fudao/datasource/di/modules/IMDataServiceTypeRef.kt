/*
 * Subclasses Kodein's TypeReference so the IMDataService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.IMDataService
import org.kodein.di.TypeReference

class IMDataServiceTypeRef : TypeReference<IMDataService>()
