/*
 * Base for text view models that adds a text alignment and style, defaulting to left and a default
 * TextStyle.
 */
package com.valrenix.components.models.text

import com.valrenix.components.models.base.ComponentViewModel

abstract class BaseTextComponentViewModelModel(
    open val textAlign: TextAlign = TextAlign.left,
    open val style: TextStyle = TextStyle()
) : ComponentViewModel()
