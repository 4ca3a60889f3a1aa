/*
 * Card variant whose content is a list of KbLatex items.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code; both fields default to empty.
 */
@Parcelize
data class PrepareAndReviewCardNew(val content: List<KbLatex> = emptyList(), val name: String = "") :
    Serializable, Parcelable
