/*
 * Subclasses Kodein's TypeReference so the FreeLessonsService generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.FreeLessonsService
import org.kodein.di.TypeReference

class FreeLessonsServiceTypeRef : TypeReference<FreeLessonsService>()
