/*
 * A serializable set of three payment flags, each false unless set.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ChargeInfo(val isRecharge:Boolean=false, val isBuyPackage:Boolean=false, val isPay:Boolean=false):Serializable
