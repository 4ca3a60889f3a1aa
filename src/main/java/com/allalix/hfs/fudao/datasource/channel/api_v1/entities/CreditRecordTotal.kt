package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** The answer of credits/records; no code reads its fields yet. */
class CreditRecordTotal : Serializable
