/*
 * Groups a title, name and extra text, each defaulting to a newly constructed TextEntity, as a
 * Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class RecordDetailData(val title: TextEntity = TextEntity(),
                            val name: TextEntity = TextEntity(),
                            val extra: TextEntity = TextEntity()) : Serializable
