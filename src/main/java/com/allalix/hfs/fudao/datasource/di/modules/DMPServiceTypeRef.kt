/*
 * Subclasses Kodein's TypeReference so the DMPService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.DMPService
import org.kodein.di.TypeReference

class DMPServiceTypeRef : TypeReference<DMPService>()
