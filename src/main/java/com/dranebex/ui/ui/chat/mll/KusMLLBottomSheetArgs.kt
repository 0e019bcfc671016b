/*
 * Holds the one required argument of the bottom sheet, a KusMLLChild under the key "mll_child",
 * and converts it to and from a Bundle or a SavedStateHandle. Each conversion checks, at run time,
 * whether KusMLLChild implements Parcelable or Serializable, and stores or reads the value that
 * way. If it implements neither, the conversion throws UnsupportedOperationException. Reading also
 * throws IllegalArgumentException when the key is missing or holds null, because the argument has
 * no default.
 */
package com.dranebex.ui.ui.chat.mll

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dranebex.core.models.chat.KusMLLChild
import java.io.Serializable

data class KusMLLBottomSheetArgs(
    val mllChild: KusMLLChild,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tried before Serializable, so a class implementing both is always stored
        // as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            result.putParcelable("mll_child",
                mllChild as Parcelable) 
        } else if (Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            result.putSerializable("mll_child", mllChild as Serializable) 
        } else {
            throw UnsupportedOperationException(KusMLLChild::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Stores the same key and value as toBundle, but in a new SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            result.set("mll_child", mllChild as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
            result.set("mll_child", mllChild as Serializable)
        } else {
            throw UnsupportedOperationException(KusMLLChild::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusMLLBottomSheetArgs {
            // Unparcelling the child needs a class loader that can see the app's model classes,
            // and the bundle's default loader may not.
            bundle.classLoader = KusMLLBottomSheetArgs::class.java.classLoader
            val __mllChild : KusMLLChild?
            if (bundle.containsKey("mll_child")) {
                if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java) || Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
                    // A value of another type under this key would fail with ClassCastException
                    // here, not with either of the exceptions below.
                    __mllChild = bundle.get("mll_child") as KusMLLChild?
                    if (__mllChild == null) {
                        throw IllegalArgumentException("Argument \"mll_child\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(KusMLLChild::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mll_child\" is missing and does not have an android:defaultValue")
            }
            return KusMLLBottomSheetArgs(__mllChild)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusMLLBottomSheetArgs {
            // Follows the same key, type check and null rules as fromBundle, but needs no class
            // loader.
            val __mllChild : KusMLLChild?
            if (savedStateHandle.contains("mll_child")) {
                if (Parcelable::class.java.isAssignableFrom(KusMLLChild::class.java) || Serializable::class.java.isAssignableFrom(KusMLLChild::class.java)) {
                    __mllChild = savedStateHandle.get<KusMLLChild>("mll_child")
                    if (__mllChild == null) {
                        throw IllegalArgumentException("Argument \"mll_child\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(KusMLLChild::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mll_child\" is missing and does not have an android:defaultValue")
            }
            return KusMLLBottomSheetArgs(__mllChild)
        }
    }
}
