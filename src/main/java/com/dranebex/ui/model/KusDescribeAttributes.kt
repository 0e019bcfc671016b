package com.dranebex.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The custom attributes that a new conversation is described with once it is created.
 */
@Parcelize
data class KusDescribeAttributes(val attributes: Map<String, String>) : Parcelable
