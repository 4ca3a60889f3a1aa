package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/** The body of the supervise and software-check permission checks: the timetabled lesson asked for. */
data class SupervisePermissionCheckReq(val timetableId: String = "") : Serializable
