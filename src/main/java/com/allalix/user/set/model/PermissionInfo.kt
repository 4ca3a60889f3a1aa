/*
 * Holds one permission entry as a Serializable data class with its display text, icon and flags,
 * and turns the granted flag into a status label.
 */
package com.allalix.user.set.model

import java.io.Serializable

/**
 * 权限信息数据类
 * 用于表示应用需要的各种权限信息
 */
data class PermissionInfo(
    val permission: String,           // 权限名称
    val name: String,                 // 权限显示名称
    val description: String,         // 权限描述
    val iconRes: Int = 0,            // 权限图标资源ID
    val isGranted: Boolean = false,  // 是否已授予
    val isRequired: Boolean = true   // 是否必需
) : Serializable {

    /**
     * 获取权限状态文本
     */
    fun getStatusText(): String {
        // Granted gives "已开启" (on); not granted gives "去开启", a prompt to turn it on.
        return if (isGranted) "已开启" else "去开启"
    }
}
