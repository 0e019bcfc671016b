/*
 * Holds the conversationId that the end-chat bottom sheet needs and converts it to and from a
 * Bundle or a SavedStateHandle under the "conversationId" key. Both readers throw
 * IllegalArgumentException when the key is missing or its value is null, so every instance they
 * build has a non-null id. The writers use the same key, so writing and then reading gives back an
 * equal instance.
 */
package com.dranebex.ui.ui.chat.end

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of [KusEndChatBottomSheet].
 */
internal data class KusEndChatBottomSheetArgs(
    val conversationId: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusEndChatBottomSheetArgs {
            // The class loader is set before any read so that values in the bundle are resolved
            // with this class's loader.
            bundle.classLoader = KusEndChatBottomSheetArgs::class.java.classLoader
            // Checking the key first separates a missing argument from one passed as null. Both
            // cases fail, but each gets its own message.
            if (bundle.containsKey("conversationId")) {
                val conversationId1: String? = bundle.getString("conversationId")
                if (conversationId1 == null) {
                    throw IllegalArgumentException("Argument \"conversationId\" is marked as non-null but was passed a null value.")
                } else {
                    return KusEndChatBottomSheetArgs(conversationId1)
                }
            } else {
                throw IllegalArgumentException("Required argument \"conversationId\" is missing and does not have an android:defaultValue")
            }
        }

        @JvmStatic
        @JvmName("fromSavedStateHandle")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusEndChatBottomSheetArgs {
            // The rules match fromBundle: a missing key and a null value each throw.
            if (savedStateHandle.contains("conversationId")) {
                val conversationId1: String? = savedStateHandle["conversationId"]
                if (conversationId1 == null) {
                    throw IllegalArgumentException("Argument \"conversationId\" is marked as non-null but was passed a null value")
                } else {
                    return KusEndChatBottomSheetArgs(conversationId1)
                }
            } else {
                throw IllegalArgumentException("Required argument \"conversationId\" is missing and does not have an android:defaultValue")
            }
        }
    }

    fun toBundle(): Bundle {
        val bundle: Bundle = Bundle()
        // This writes the key that fromBundle reads.
        bundle.putString("conversationId", this.conversationId)
        return bundle
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val savedStateHandle: SavedStateHandle = SavedStateHandle()
        // This writes the key that fromSavedStateHandle reads.
        savedStateHandle.set("conversationId", this.conversationId)
        return savedStateHandle
    }
}
