/*
 * Gives typed access to the three TextViews of the item_message_order layout, whose root is a
 * LinearLayout. Inflating always runs through bind. bind looks up tv_item_order_id,
 * tv_item_summary and tv_item_time in that order, searching only below the root. It then either
 * returns a binding that holds all three views or throws a NullPointerException naming the first
 * one it could not find.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ItemMessageOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvItemOrderId;

  @NonNull
  public final TextView tvItemSummary;

  @NonNull
  public final TextView tvItemTime;

  private ItemMessageOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvItemOrderId,
      @NonNull TextView tvItemSummary, @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.tvItemOrderId = tvItemOrderId;
    this.tvItemSummary = tvItemSummary;
    this.tvItemTime = tvItemTime;
  }

  /**
   * Returns the LinearLayout root that bind cast and stored, so callers get the concrete type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off, so parent only supplies layout params, then adds the root itself
   * when asked. A non-null parent is needed when attachToParent is true, because addView is called
   * on it.
   */
  @NonNull
  public static ItemMessageOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout holding the three IDs. A root of another type
   * fails at the cast with ClassCastException, even if all three children exist.
   */
  @NonNull
  public static ItemMessageOrderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.tv_item_order_id;
      TextView tvItemOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvItemOrderId == null) {
        break missingId;
      }

      id = R.id.tv_item_summary;
      TextView tvItemSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSummary == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded, so no field is left null.
      return new ItemMessageOrderBinding((LinearLayout) rootView, tvItemOrderId, tvItemSummary,
          tvItemTime);
    }
    // Worked case: if tv_item_summary were missing, id still holds that ID, tv_item_time is never
    // looked up, and the message ends with the resource name in package:id/tv_item_summary form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
