package com.allalix.hfs.fudao.datasource.repositories.entities

/** The kind of a resource sent in chat. */
enum class ResourceType {
    IMAGE
}
