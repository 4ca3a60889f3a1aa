/*
 * Version check result; every field except code has a default, and only isForce is mutable.
 */
package com.allalix.fudao.api.fudao

data class VersionControlInfo(val code: Int, val version: Int = 1, val upgrade: Int = 0, val downloadUrl: String = "",
                              val appVersion: String = "", val upgradeDesc: String = "", val ignore: Int = 1,
                              var isForce: Boolean = false)
