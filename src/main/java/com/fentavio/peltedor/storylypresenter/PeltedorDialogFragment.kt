package com.fentavio.peltedor.storylypresenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/**
 * Hosts the viewer's dialog in a FragmentActivity, so that the host can show its own fragments
 * (a product page, a form) over a story and the viewer survives their back stack.
 */
class PeltedorDialogFragment : DialogFragment() {
    var internalPeltedorDialog: WeakReference<out Dialog?>? = null
    var internalRootView: WeakReference<out View?>? = null
    var onFragmentStart: (() -> Unit)? = null
    var onFragmentDismiss: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        internalPeltedorDialog?.get() ?: super.onCreateDialog(savedInstanceState)

    override fun onStart() {
        super.onStart()
        onFragmentStart?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onFragmentDismiss?.invoke()
    }

    /** Removes every fragment the host showed over the story. */
    fun dismissAllFragments() {
        if (isAdded) childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** Removes the fragment the host showed last. */
    fun dismissLatestFragment() {
        if (isAdded) childFragmentManager.popBackStack()
    }
}
