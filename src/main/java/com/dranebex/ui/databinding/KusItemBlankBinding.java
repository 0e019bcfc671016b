/*
 * Binds a layout whose root is its only bound view: bind stores the same View as both rootView and
 * endMargin, so getRoot and endMargin always refer to one object.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranebex.ui.KusResources;

public final class KusItemBlankBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View endMargin;

  private KusItemBlankBinding(@NonNull View rootView, @NonNull View endMargin) {
    this.rootView = rootView;
    this.endMargin = endMargin;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusItemBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(KusResources.layout.kus_item_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemBlankBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here with a
    // NullPointerException whose message is "rootView", before any field is set.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View endMargin = (View) rootView;

    return new KusItemBlankBinding((View) rootView, endMargin);
  }
}
