package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** The student a transaction record belongs to; no code reads its fields yet. */
class StudentInfos : Serializable
