package com.allalix.fudao.api.resource

/** Where a resource list is shown: in class, in chat, or as a tab of its own. */
enum class ResourceMode {
    FUDAO_MODE,
    CHAT_MODE,
    TAB_MODE
}
