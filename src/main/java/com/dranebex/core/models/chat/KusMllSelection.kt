/*
 * A chosen multi-level list entry: its path and display text, both defaulting to empty strings.
 */
package com.dranebex.core.models.chat

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class KusMllSelection(
    val fullPath: String = "",
    val displayName: String = "",
) : Parcelable
