package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * 置顶请求
 * @param isFavoritePage 置顶请求是否来自我的资源界面
 *
 */
data class ResourceTopParam(val isTop: Boolean,
                            val isFavoritePage : Boolean?) : Serializable
