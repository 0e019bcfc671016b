package com.dranebex.core.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One choice of a multi-level list, with the choices below it.
 */
@Parcelize
data class KusMLLChild(val id: String, val displayName: String, val children: List<KusMLLChild>? = null) : Parcelable
