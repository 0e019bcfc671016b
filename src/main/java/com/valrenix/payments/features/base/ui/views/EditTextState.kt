package com.valrenix.payments.features.base.ui.views

/** The look of an input field: at rest, focused, or showing an error. */
enum class EditTextState { NORMAL, FOCUS, ERROR }
