package com.allalix.yxdnaui

/** Which app's look the shared widgets take ([YxUi.style]). */
enum class YxUiStyleEnum {
    STUDENT,
    PARENT
}
