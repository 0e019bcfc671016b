/*
 * Binds the chat-ended item, holding a guideline, two line views and the ended-message label under
 * a ConstraintLayout root. bind resolves the four children in order and throws on the first
 * missing one, so callers get either a complete binding or an exception naming the absent id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

public final class KusItemChatEndedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline chatEndImageGuideline;

  /**
   * Plain View fields need no cast, so only a missing id, not a type mismatch, makes these lookups
   * fail.
   */
  @NonNull
  public final View leftLine;

  @NonNull
  public final View rightLine;

  @NonNull
  public final TextView tvChatEndedMessage;

  private KusItemChatEndedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline chatEndImageGuideline, @NonNull View leftLine, @NonNull View rightLine,
      @NonNull TextView tvChatEndedMessage) {
    this.rootView = rootView;
    this.chatEndImageGuideline = chatEndImageGuideline;
    this.leftLine = leftLine;
    this.rightLine = rightLine;
    this.tvChatEndedMessage = tvChatEndedMessage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemChatEndedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that inflate returns the new layout root for bind. Attaching, when
   * requested, happens through addView and needs a non-null parent.
   */
  @NonNull
  public static KusItemChatEndedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(KusResources.layout.kus_item_chat_ended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemChatEndedBinding bind(@NonNull View rootView) {
    // id holds the id of the last looked-up view, reported by name if that view is missing.
    int id;
    // Each break leaves this labeled block, skipping the return so that execution reaches the
    // throw below.
    missingId: {
      id = KusResources.ViewIds.chat_end_image_guideline;
      Guideline chatEndImageGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (chatEndImageGuideline == null) {
        break missingId;
      }

      id = KusResources.ViewIds.left_line;
      View leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = KusResources.ViewIds.right_line;
      View rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      id = KusResources.ViewIds.tv_chat_ended_message;
      TextView tvChatEndedMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChatEndedMessage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
      return new KusItemChatEndedBinding((ConstraintLayout) rootView, chatEndImageGuideline,
          leftLine, rightLine, tvChatEndedMessage);
    }
    // Maps the last assigned id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
