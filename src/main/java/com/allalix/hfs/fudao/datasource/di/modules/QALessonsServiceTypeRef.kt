/*
 * Subclasses Kodein's TypeReference so the QALessonsService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.QALessonsService
import org.kodein.di.TypeReference

class QALessonsServiceTypeRef : TypeReference<QALessonsService>()
