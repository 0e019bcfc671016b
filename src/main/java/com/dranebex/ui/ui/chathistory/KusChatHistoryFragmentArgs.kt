/*
 * Holds the five arguments for the chat history screen and converts them to and from a Bundle and
 * a SavedStateHandle. Each argument is stored under a key equal to its property name. The writers
 * put every String key unconditionally, and the readers fall back to a default when a key is
 * absent, so each pair round-trips. The two object-typed arguments are stored as Parcelable or
 * Serializable, whichever interface their class implements at runtime. The readers apply the same
 * check before casting back.
 */
package com.dranebex.ui.ui.chathistory

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.ui.model.KusDescribeAttributes
import java.io.Serializable

/**
 * Only openConversationWithId is non-null. The other four default to null, and the readers give
 * null both for a missing key and for a key stored with a null value.
 */
data class KusChatHistoryFragmentArgs(
  val openConversationWithId: String = "-1",
  val openNewConversationWithDefaultMessage: KusInitialMessage? = null,
  val openNewConversationWithDescription: KusDescribeAttributes? = null,
  val openNewConversationWithTitle: String? = null,
  val openNewConversationWithAssistantId: String? = null
) : NavArgs {
  /**
   * The Suppress annotation silences a compiler warning about casting these model types to
   * Parcelable or Serializable. Which cast actually runs is chosen at runtime by the
   * isAssignableFrom checks below.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // This key is always written with a non-null value. That is why fromBundle never hits its
    // null-value exception for a Bundle built here.
    result.putString("openConversationWithId", this.openConversationWithId)
    // Parcelable is tested first, so a class implementing both interfaces is written with
    // putParcelable. A null message still passes through the nullable cast and is stored as a null
    // entry under its key.
    if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.putParcelable("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.putSerializable("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Serializable?)
    }
    // This follows the same Parcelable-then-Serializable choice as the default message, applied to
    // the description type.
    if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.putParcelable("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.putSerializable("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Serializable?)
    }
    // putString stores null here when the title is absent. fromBundle then sees the key present
    // and reads back null, the same result as a missing key.
    result.putString("openNewConversationWithTitle", this.openNewConversationWithTitle)
    result.putString("openNewConversationWithAssistantId", this.openNewConversationWithAssistantId)
    return result
  }

  /**
   * This mirrors toBundle key for key and branch for branch, but writes into a SavedStateHandle
   * through set. Anything stored here must be readable by fromSavedStateHandle under the same
   * names.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("openConversationWithId", this.openConversationWithId)
    if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.set("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
      result.set("openNewConversationWithDefaultMessage",
          this.openNewConversationWithDefaultMessage as Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.set("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
      result.set("openNewConversationWithDescription",
          this.openNewConversationWithDescription as Serializable?)
    }
    result.set("openNewConversationWithTitle", this.openNewConversationWithTitle)
    result.set("openNewConversationWithAssistantId", this.openNewConversationWithAssistantId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): KusChatHistoryFragmentArgs {
      // The class loader is set before any get call so the Bundle can unmarshal Parcelable model
      // classes defined in this app.
      bundle.classLoader = KusChatHistoryFragmentArgs::class.java.classLoader
      val __openConversationWithId : String
      if (bundle.containsKey("openConversationWithId")) {
        // If the key is missing, the value falls back to "-1". If the key is present but holds
        // null, this throws IllegalArgumentException instead of substituting the default.
        __openConversationWithId = bundle.getString("openConversationWithId") ?:
            throw IllegalArgumentException("Argument \"openConversationWithId\" is marked as non-null but was passed a null value.")
      } else {
        __openConversationWithId = "-1"
      }
      val __openNewConversationWithDefaultMessage : KusInitialMessage?
      if (bundle.containsKey("openNewConversationWithDefaultMessage")) {
        // This check runs only when the key is present. If the class implements neither interface,
        // reading fails with UnsupportedOperationException even when the stored value is null.
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java) ||
            Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          // The untyped get is cast to the model type. A value of some other type under this key
          // throws ClassCastException here.
          __openNewConversationWithDefaultMessage =
              bundle.get("openNewConversationWithDefaultMessage") as KusInitialMessage?
        } else {
          throw UnsupportedOperationException(KusInitialMessage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDefaultMessage = null
      }
      val __openNewConversationWithDescription : KusDescribeAttributes?
      if (bundle.containsKey("openNewConversationWithDescription")) {
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java) ||
            Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          __openNewConversationWithDescription =
              bundle.get("openNewConversationWithDescription") as KusDescribeAttributes?
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDescription = null
      }
      val __openNewConversationWithTitle : String?
      if (bundle.containsKey("openNewConversationWithTitle")) {
        // getString yields null for a null entry, so the title stays null whether the key is
        // absent or was written as null by toBundle.
        __openNewConversationWithTitle = bundle.getString("openNewConversationWithTitle")
      } else {
        __openNewConversationWithTitle = null
      }
      val __openNewConversationWithAssistantId : String?
      if (bundle.containsKey("openNewConversationWithAssistantId")) {
        __openNewConversationWithAssistantId = bundle.getString("openNewConversationWithAssistantId")
      } else {
        __openNewConversationWithAssistantId = null
      }
      // The constructor arguments are passed positionally, in declaration order. Reordering the
      // constructor parameters would require reordering this call.
      return KusChatHistoryFragmentArgs(__openConversationWithId, __openNewConversationWithDefaultMessage,
          __openNewConversationWithDescription, __openNewConversationWithTitle,
          __openNewConversationWithAssistantId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): KusChatHistoryFragmentArgs {
      // The local is declared nullable because the handle's typed get can return null. The check
      // below narrows it before it is passed to the non-null constructor parameter.
      val __openConversationWithId : String?
      if (savedStateHandle.contains("openConversationWithId")) {
        __openConversationWithId = savedStateHandle["openConversationWithId"]
        // As in fromBundle, a present-but-null value is rejected rather than replaced with "-1".
        if (__openConversationWithId == null) {
          throw IllegalArgumentException("Argument \"openConversationWithId\" is marked as non-null but was passed a null value")
        }
      } else {
        __openConversationWithId = "-1"
      }
      val __openNewConversationWithDefaultMessage : KusInitialMessage?
      if (savedStateHandle.contains("openNewConversationWithDefaultMessage")) {
        // There is no class-loader step in this reader. The value is read through the handle's
        // generic get, with the type inferred from the local declaration.
        if (Parcelable::class.java.isAssignableFrom(KusInitialMessage::class.java) ||
            Serializable::class.java.isAssignableFrom(KusInitialMessage::class.java)) {
          // If the stored object is not actually a KusInitialMessage, the inferred-type get fails
          // with a cast error.
          __openNewConversationWithDefaultMessage =
              savedStateHandle["openNewConversationWithDefaultMessage"]
        } else {
          throw UnsupportedOperationException(KusInitialMessage::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDefaultMessage = null
      }
      val __openNewConversationWithDescription : KusDescribeAttributes?
      if (savedStateHandle.contains("openNewConversationWithDescription")) {
        if (Parcelable::class.java.isAssignableFrom(KusDescribeAttributes::class.java) ||
            Serializable::class.java.isAssignableFrom(KusDescribeAttributes::class.java)) {
          __openNewConversationWithDescription =
              savedStateHandle["openNewConversationWithDescription"]
        } else {
          throw UnsupportedOperationException(KusDescribeAttributes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __openNewConversationWithDescription = null
      }
      val __openNewConversationWithTitle : String?
      if (savedStateHandle.contains("openNewConversationWithTitle")) {
        // A missing key and a stored null both produce a null title, matching the Bundle reader.
        __openNewConversationWithTitle = savedStateHandle["openNewConversationWithTitle"]
      } else {
        __openNewConversationWithTitle = null
      }
      val __openNewConversationWithAssistantId : String?
      if (savedStateHandle.contains("openNewConversationWithAssistantId")) {
        __openNewConversationWithAssistantId = savedStateHandle["openNewConversationWithAssistantId"]
      } else {
        __openNewConversationWithAssistantId = null
      }
      // This builds the args from the values read above, giving the same field order and defaults
      // as fromBundle for a handle filled by toSavedStateHandle.
      return KusChatHistoryFragmentArgs(__openConversationWithId, __openNewConversationWithDefaultMessage,
          __openNewConversationWithDescription, __openNewConversationWithTitle,
          __openNewConversationWithAssistantId)
    }
  }
}
