/*
 * Subclasses Kodein's TypeReference so the TestLessonService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.TestLessonService
import org.kodein.di.TypeReference

class TestLessonServiceTypeRef : TypeReference<TestLessonService>()
