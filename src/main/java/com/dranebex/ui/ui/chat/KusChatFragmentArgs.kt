/*
 * Holds the chat screen's navigation arguments and reads them back from a Bundle by key. Any key
 * that is absent gives null, so a bundle holding only "conversationId", as openConversation
 * builds, leaves every other field null.
 */
package com.dranebex.ui.ui.chat

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.ui.model.KusDescribeAttributes

/**
 * The chat screen's arguments: a conversation's id, or what a new conversation starts with.
 */
internal data class KusChatFragmentArgs(
    val conversationId: String? = null,
    val title: String? = null,
    val defaultMessage: KusInitialMessage? = null,
    val describeAttributes: KusDescribeAttributes? = null,
    val assistantId: String? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusChatFragmentArgs {
            // The class loader is set before the Parcelable values are read, so they unparcel with
            // this module's classes. BundleCompat checks each value's type.
            bundle.classLoader = KusChatFragmentArgs::class.java.classLoader
            return KusChatFragmentArgs(
                bundle.getString("conversationId"),
                bundle.getString("title"),
                BundleCompat.getParcelable(bundle, "defaultMessage", KusInitialMessage::class.java),
                BundleCompat.getParcelable(bundle, "describeAttributes", KusDescribeAttributes::class.java),
                bundle.getString("assistantId")
            )
        }
    }
}
