package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

class SupervisePermissionCheckReq : Serializable
