/*
 * Subclasses Kodein's TypeReference so the CoursewaresService generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.CoursewaresService
import org.kodein.di.TypeReference

class CoursewaresServiceTypeRef : TypeReference<CoursewaresService>()
