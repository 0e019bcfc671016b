/*
 * Binds the chat attachment item, with a LinearLayout root holding the image attachment, its
 * layout frame, an attachment-type icon and the two name labels tvAttachmentNameOther and
 * tvAttachmentNameSelf. inflate produces the root, and bind resolves the five children by id in
 * order. bind builds the binding only when all five exist; otherwise it throws with the name of
 * the missing id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

public final class KusItemChatAttachmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAttachment;

  @NonNull
  public final FrameLayout imageAttachmentLayout;

  @NonNull
  public final ImageView ivAttachmentType;

  @NonNull
  public final TextView tvAttachmentNameOther;

  @NonNull
  public final TextView tvAttachmentNameSelf;

  private KusItemChatAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageAttachment, @NonNull FrameLayout imageAttachmentLayout,
      @NonNull ImageView ivAttachmentType, @NonNull TextView tvAttachmentNameOther,
      @NonNull TextView tvAttachmentNameSelf) {
    this.rootView = rootView;
    this.imageAttachment = imageAttachment;
    this.imageAttachmentLayout = imageAttachmentLayout;
    this.ivAttachmentType = ivAttachmentType;
    this.tvAttachmentNameOther = tvAttachmentNameOther;
    this.tvAttachmentNameSelf = tvAttachmentNameSelf;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemChatAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the returned view as the new root while still using
   * parent's layout params. With attachToParent true, the root is then added through addView,
   * which needs a non-null parent.
   */
  @NonNull
  public static KusItemChatAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(KusResources.layout.kus_item_chat_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemChatAttachmentBinding bind(@NonNull View rootView) {
    // id holds the id of the last looked-up view, reported by name if that view is missing.
    int id;
    // Lookups run in declaration order, and the first break ends the search. If both
    // imageAttachment and a later view are absent, only image_attachment is reported.
    missingId: {
      id = KusResources.ViewIds.image_attachment;
      ImageView imageAttachment = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageAttachment == null) {
        break missingId;
      }

      // This id constant must match the id declared in the layout exactly, or the lookup returns
      // null and bind throws.
      id = KusResources.ViewIds.imageAttachmentLayout;
      FrameLayout imageAttachmentLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentLayout == null) {
        break missingId;
      }

      id = KusResources.ViewIds.iv_attachment_type;
      ImageView ivAttachmentType = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAttachmentType == null) {
        break missingId;
      }

      id = KusResources.ViewIds.tv_attachment_name_other;
      TextView tvAttachmentNameOther = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentNameOther == null) {
        break missingId;
      }

      id = KusResources.ViewIds.tv_attachment_name_self;
      TextView tvAttachmentNameSelf = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentNameSelf == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root cast throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new KusItemChatAttachmentBinding((LinearLayout) rootView, imageAttachment,
          imageAttachmentLayout, ivAttachmentType, tvAttachmentNameOther, tvAttachmentNameSelf);
    }
    // Resolves the int id back to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
