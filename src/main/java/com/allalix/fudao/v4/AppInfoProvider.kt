package com.allalix.fudao.v4

/**
 * The app and device as the v4 classroom SDK reports them: the same members as the v3 SDK's
 * provider, under the v4 package its callers import.
 */
interface AppInfoProvider : com.allalix.fudao.v3.AppInfoProvider
