/*
 * Holds the layout settings for a web view component, defaulting to full width and height with
 * empty margin and padding, an optional starting address, and an optional callback that receives a
 * string.
 */
package com.valrenix.components.models.webView

import android.view.ViewGroup

import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

data class StatelessWebViewComponentViewModel(
    override val key: String? = null,
    override val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    override val height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    val onChange: ((String) -> Unit)? = null,
    val initial_url: String? = null
) : ComponentViewModel()
