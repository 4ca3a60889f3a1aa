/*
 * Card holding an image string and a name.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, and Serializable also allows Java serialization.
 */
@Parcelize
data class PrepareAndReviewCard(val image: String = "", val name: String = "") : Serializable, Parcelable
