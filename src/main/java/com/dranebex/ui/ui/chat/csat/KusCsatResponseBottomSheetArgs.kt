/*
 * Carries the form sheet's two arguments through a Bundle: toBundle writes them under the keys
 * "csat" and "isLocked", and fromBundle reads the same keys back, so the key strings in both
 * places must stay the same.
 */
package com.dranebex.ui.ui.chat.csat

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.dranebex.core.models.chat.KusSatisfaction

/**
 * The form sheet's arguments: the survey, and whether its time to answer is over.
 */
internal data class KusCsatResponseBottomSheetArgs(val csat: KusSatisfaction, val isLocked: Boolean) : NavArgs {
    fun toBundle() = Bundle().apply {
        putParcelable("csat", csat)
        putBoolean("isLocked", isLocked)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusCsatResponseBottomSheetArgs {
            // The class loader is set before reading so the parcelled survey can be rebuilt with
            // this module's classes.
            bundle.classLoader = KusCsatResponseBottomSheetArgs::class.java.classLoader
            // A missing survey fails at once with IllegalArgumentException.
            val csat = BundleCompat.getParcelable(bundle, "csat", KusSatisfaction::class.java)
                ?: throw IllegalArgumentException("Required argument \"csat\" is missing")
            // A missing isLocked key reads as false, so the form opens unlocked.
            return KusCsatResponseBottomSheetArgs(csat, bundle.getBoolean("isLocked"))
        }
    }
}
