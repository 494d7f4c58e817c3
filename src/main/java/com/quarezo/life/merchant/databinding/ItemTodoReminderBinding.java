/*
 * Binds the item_todo_reminder layout, whose root is a LinearLayout, to three typed TextView
 * references. Both inflate overloads hand the new tree to bind. bind looks up tv_todo_desc,
 * tv_todo_status and tv_todo_title in that order. It returns a fully set binding or throws a
 * NullPointerException naming the first ID it could not find.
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

public final class ItemTodoReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTodoDesc;

  @NonNull
  public final TextView tvTodoStatus;

  @NonNull
  public final TextView tvTodoTitle;

  private ItemTodoReminderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTodoDesc,
      @NonNull TextView tvTodoStatus, @NonNull TextView tvTodoTitle) {
    this.rootView = rootView;
    this.tvTodoDesc = tvTodoDesc;
    this.tvTodoStatus = tvTodoStatus;
    this.tvTodoTitle = tvTodoTitle;
  }

  /**
   * Returns the stored LinearLayout root, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodoReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off so parent only supplies layout params, then adds the root
   * manually if attachToParent is true. In that case parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static ItemTodoReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_todo_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView and casts rootView to LinearLayout at the end, so it must be the
   * root of this layout or of one with the same IDs and root type.
   */
  @NonNull
  public static ItemTodoReminderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.tv_todo_desc;
      TextView tvTodoDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoDesc == null) {
        break missingId;
      }

      id = R.id.tv_todo_status;
      TextView tvTodoStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoStatus == null) {
        break missingId;
      }

      id = R.id.tv_todo_title;
      TextView tvTodoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded, so every argument is non-null.
      return new ItemTodoReminderBinding((LinearLayout) rootView, tvTodoDesc, tvTodoStatus,
          tvTodoTitle);
    }
    // Worked case: if tv_todo_status were missing, id holds that ID, tv_todo_title is never looked
    // up, and the message ends with the name in package:id/tv_todo_status form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
