/*
 * Subclasses Kodein's TypeReference so the TaskService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.TaskService
import org.kodein.di.TypeReference

class TaskServiceTypeRef : TypeReference<TaskService>()
