/*
 * Kodein TypeReference that keeps the full SuperviseClassroomDataSource type for typed container
 * lookups.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import org.kodein.di.TypeReference

class SuperviseClassroomDataSourceTypeRef : TypeReference <SuperviseClassroomDataSource>()
