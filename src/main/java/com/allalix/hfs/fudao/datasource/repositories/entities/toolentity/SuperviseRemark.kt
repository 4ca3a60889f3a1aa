package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/**
 * A supervisor's remark on a lesson (the supervise screen's 备注 panel).
 */
class SuperviseRemark(val observerRemark: String = "") : Serializable
