/*
 * Subclasses Kodein's TypeReference so the ClassroomTempService generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomTempService
import org.kodein.di.TypeReference

class ClassroomTempServiceTypeRef : TypeReference<ClassroomTempService>()
