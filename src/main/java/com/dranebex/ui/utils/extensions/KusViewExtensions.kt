/*
 * Small View helpers for inset padding, visibility, soft keyboard, height, shake animation and
 * snackbars. The keyboard helpers get InputMethodManager from the view's context, and the two that
 * show it act only when the view accepts focus.
 */
package com.dranebex.ui.utils.extensions

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.snackbar.Snackbar
import com.dranebex.ui.R

/**
 * Handles edge-to-edge insets on a view.
 */
internal fun View.applyEdgeToEdge(
    backgroundColorRes: Int? = null,
    updateBottomPadding: Boolean = true,
) {
    // The listener runs on each insets dispatch and returns CONSUMED, so a view group does not
    // pass these insets on to its children.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        // combined WindowInsetsCompat.Type mask
        val systemBarsInsets = insets.getInsets(655)

        // When updateBottomPadding is false the bottom padding is set to 0 rather than left as it
        // was.
        val finalBottomPadding = if (updateBottomPadding) systemBarsInsets.bottom else 0

        // Any padding the view already had is replaced on all four sides.
        view.setPadding(
            systemBarsInsets.left,
            systemBarsInsets.top,
            systemBarsInsets.right,
            finalBottomPadding
        )

        WindowInsetsCompat.CONSUMED
    }
    // The background color is applied once, at call time, not inside the insets listener.
    if (backgroundColorRes != null) {
        setBackgroundColor(context.getColor(backgroundColorRes))
    }
}

internal fun View.show() {
    visibility = View.VISIBLE
}

internal fun View.remove() {
    visibility = View.GONE
}

internal fun View.hide() {
    visibility = View.INVISIBLE
}

internal fun View.showKeyboard() {
    if (requestFocus()) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Unlike the show helpers, this needs no focus; it uses the view's window token.
 */
internal fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

internal fun View.forceShowKeyboard() {
    if (requestFocus()) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        @Suppress("DEPRECATION") // force usage
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}

internal fun View.setViewHeight(value: Int) {
    // Only the height of the existing layout params object is changed.
    layoutParams.height = value
}

internal fun View.shake() {
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.kus_shake))
}

internal fun View.showRetrySnackBar(
    message: String,
    retryListener: View.OnClickListener,
) {
    // Indefinite duration: the snackbar stays until the retry action or another dismissal.
    with(Snackbar.make(this, message, Snackbar.LENGTH_INDEFINITE)) {
        setAction(context.getText(R.string.kus_retry), retryListener)
        show()
    }
}

internal fun View.showSnackbar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}
