/*
 * Describes one chat resource by id, title, origin and cached urls, type, file type and rotation.
 * With all defaults it is an IMAGE with rotation 0 and empty strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import com.allalix.hfs.fudao.datasource.repositories.entities.ResourceType
import java.io.Serializable

data class ChatResourcePkg(val id: String = "",
                           val title: String = "",
                           val originUrl: String = "",
                           val resourceType: ResourceType = ResourceType.IMAGE,
                           val rotateDegree: Int = 0,
                           val fileType:String = "",
                           val cacheUrl: String = "") : Serializable {
}
