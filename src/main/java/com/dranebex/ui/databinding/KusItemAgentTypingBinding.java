/*
 * Binds the agent-typing chat item layout and gives typed access to its start guideline, dot
 * indicator, avatar and footer views. inflate creates the layout with a root of its own and
 * forwards it to bind. bind finds the six children by id in a fixed order; the first missing one
 * aborts with an exception naming it, and the later ids are not checked.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusDotIndicator;

public final class KusItemAgentTypingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline chatStartGuideline;

  @NonNull
  public final KusDotIndicator dotIndicator;

  /**
   * A ConstraintLayout Group, which applies visibility changes made on it to every view it
   * references.
   */
  @NonNull
  public final Group footer;

  @NonNull
  public final AppCompatImageView footerLeftImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final KusAvatarView kusTypingAvatar;

  private KusItemAgentTypingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline chatStartGuideline, @NonNull KusDotIndicator dotIndicator,
      @NonNull Group footer, @NonNull AppCompatImageView footerLeftImage,
      @NonNull TextView footerText, @NonNull KusAvatarView kusTypingAvatar) {
    this.rootView = rootView;
    this.chatStartGuideline = chatStartGuideline;
    this.dotIndicator = dotIndicator;
    this.footer = footer;
    this.footerLeftImage = footerLeftImage;
    this.footerText = footerText;
    this.kusTypingAvatar = kusTypingAvatar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemAgentTypingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root rather than parent.
   * When attachToParent is true, the root is added to parent by hand, which requires parent to be
   * non-null.
   */
  @NonNull
  public static KusItemAgentTypingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(KusResources.layout.kus_item_agent_typing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemAgentTypingBinding bind(@NonNull View rootView) {
    // id holds the id of the last looked-up view, reported by name if that view is missing.
    int id;
    // Labeled block: a break skips the return and falls through to the throw below.
    missingId: {
      id = KusResources.ViewIds.chat_start_guideline;
      Guideline chatStartGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (chatStartGuideline == null) {
        break missingId;
      }

      id = KusResources.ViewIds.dot_indicator;
      // The cast throws ClassCastException, not the missing-view NullPointerException, if the view
      // with this id is not a KusDotIndicator.
      KusDotIndicator dotIndicator = (KusDotIndicator) ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = KusResources.ViewIds.footer;
      Group footer = (Group) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = KusResources.ViewIds.footer_left_image;
      AppCompatImageView footerLeftImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (footerLeftImage == null) {
        break missingId;
      }

      id = KusResources.ViewIds.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = KusResources.ViewIds.kus_typing_avatar;
      KusAvatarView kusTypingAvatar = (KusAvatarView) ViewBindings.findChildViewById(rootView, id);
      if (kusTypingAvatar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children are found, so a wrong
      // root type fails only once every lookup has passed.
      return new KusItemAgentTypingBinding((ConstraintLayout) rootView, chatStartGuideline,
          dotIndicator, footer, footerLeftImage, footerText, kusTypingAvatar);
    }
    // Builds the message from the resource name of the failing id; for example, a missing avatar
    // reports the name for kus_typing_avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
