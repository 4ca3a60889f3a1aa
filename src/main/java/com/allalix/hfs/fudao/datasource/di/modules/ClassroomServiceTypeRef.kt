/*
 * Subclasses Kodein's TypeReference so the ClassroomService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomService
import org.kodein.di.TypeReference

class ClassroomServiceTypeRef : TypeReference<ClassroomService>()
