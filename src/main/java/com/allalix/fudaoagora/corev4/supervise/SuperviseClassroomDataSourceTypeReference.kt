/*
 * TypeReference that keeps SuperviseClassroomDataSource's full type at runtime so Kodein can
 * resolve it.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import org.kodein.di.TypeReference

class SuperviseClassroomDataSourceTypeReference : TypeReference<SuperviseClassroomDataSource>()
