package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.StudentService
import org.kodein.di.TypeReference

/**
 * Subclassing preserves StudentService as the type argument, which erasure would drop.
 */
class StudentServiceTypeRef : TypeReference<StudentService>()
