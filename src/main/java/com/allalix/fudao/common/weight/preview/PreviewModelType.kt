package com.allalix.fudao.common.weight.preview

/** What a preview shows: pages of a PDF or pictures given by URL. */
enum class PreviewModelType {
    PDF,
    IMAGE_URL
}
