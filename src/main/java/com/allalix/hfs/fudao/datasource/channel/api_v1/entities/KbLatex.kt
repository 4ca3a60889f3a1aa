package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * One piece of question content from the knowledge base: its type and its text, which is the
 * answer text where the piece is part of an answer.
 */
@Parcelize
data class KbLatex(val type: String = "", val content: String = "") : Parcelable, Serializable
