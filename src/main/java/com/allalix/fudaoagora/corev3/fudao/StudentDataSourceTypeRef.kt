/*
 * Carries the StudentDataSource type so that kodein lookups can resolve it by type.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import org.kodein.di.TypeReference

internal class StudentDataSourceTypeRef : TypeReference<StudentDataSource>()
