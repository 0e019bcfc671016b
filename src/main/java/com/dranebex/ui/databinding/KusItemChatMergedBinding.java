/*
 * Binds the merged-chat item: a message label, an open-conversation button, a barrier, a guideline
 * and two lines under a ConstraintLayout root. inflate forwards its freshly inflated root to bind,
 * which finds the six children in a fixed order. The binding exists only if all six are found, and
 * the first gap throws with that view's id name.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

public final class KusItemChatMergedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound like any other child, so the layout must declare this barrier or bind throws.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnOpenConversation;

  @NonNull
  public final Guideline chatEndImageGuideline;

  /**
   * Held as plain View, so the lookups for the two lines check only presence, not type.
   */
  @NonNull
  public final View leftLine;

  @NonNull
  public final View rightLine;

  @NonNull
  public final TextView tvChatMergedMessage;

  private KusItemChatMergedBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Button btnOpenConversation, @NonNull Guideline chatEndImageGuideline,
      @NonNull View leftLine, @NonNull View rightLine, @NonNull TextView tvChatMergedMessage) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnOpenConversation = btnOpenConversation;
    this.chatEndImageGuideline = chatEndImageGuideline;
    this.leftLine = leftLine;
    this.rightLine = rightLine;
    this.tvChatMergedMessage = tvChatMergedMessage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemChatMergedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false so that inflate returns the new root, with parent used only for layout params.
   * Attaching is a separate addView call made only when attachToParent is true, and then parent
   * must be non-null.
   */
  @NonNull
  public static KusItemChatMergedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(KusResources.layout.kus_item_chat_merged, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemChatMergedBinding bind(@NonNull View rootView) {
    // id holds the id of the last looked-up view, reported by name if that view is missing.
    int id;
    missingId: {
      id = KusResources.ViewIds.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view with this id is not a Button.
      id = KusResources.ViewIds.btn_open_conversation;
      Button btnOpenConversation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenConversation == null) {
        break missingId;
      }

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

      id = KusResources.ViewIds.tv_chat_merged_message;
      TextView tvChatMergedMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChatMergedMessage == null) {
        break missingId;
      }

      // Reached only after six successful lookups; the root must be a ConstraintLayout or the cast
      // throws.
      return new KusItemChatMergedBinding((ConstraintLayout) rootView, barrier, btnOpenConversation,
          chatEndImageGuideline, leftLine, rightLine, tvChatMergedMessage);
    }
    // For a missing open-conversation button, the message names the btn_open_conversation id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
