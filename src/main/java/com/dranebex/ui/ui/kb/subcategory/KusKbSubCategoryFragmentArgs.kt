/*
 * Carries the single required categoryId argument for the sub-category screen and converts it to
 * and from a Bundle or a SavedStateHandle under the key "categoryId". Both readers reject a
 * missing key or a null value with IllegalArgumentException, so every instance they return holds a
 * non-null id.
 */
package com.dranebex.ui.ui.kb.subcategory

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

internal data class KusKbSubCategoryFragmentArgs(
    val categoryId: String,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["categoryId"] = this.categoryId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusKbSubCategoryFragmentArgs {
            // Assigns this class's loader to the bundle before any value is read from it.
            bundle.classLoader = KusKbSubCategoryFragmentArgs::class.java.classLoader
            val __categoryId: String?
            if (bundle.containsKey("categoryId")) {
                __categoryId = bundle.getString("categoryId")
                if (__categoryId == null) {
                    throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            return KusKbSubCategoryFragmentArgs(__categoryId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusKbSubCategoryFragmentArgs {
            val __categoryId: String?
            if (savedStateHandle.contains("categoryId")) {
                __categoryId = savedStateHandle["categoryId"]
                if (__categoryId == null) {
                    throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            return KusKbSubCategoryFragmentArgs(__categoryId)
        }
    }
}
