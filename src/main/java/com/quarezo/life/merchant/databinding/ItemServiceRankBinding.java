/*
 * Gives typed access to the three TextViews of the item_service_rank layout, whose root is a
 * LinearLayout. Inflating always runs through bind. bind looks up tv_rank_count, tv_rank_index and
 * tv_rank_name in that order below the root. It either returns a binding holding all three views
 * or throws a NullPointerException naming the first one missing.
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

public final class ItemServiceRankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRankCount;

  @NonNull
  public final TextView tvRankIndex;

  @NonNull
  public final TextView tvRankName;

  private ItemServiceRankBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRankCount,
      @NonNull TextView tvRankIndex, @NonNull TextView tvRankName) {
    this.rootView = rootView;
    this.tvRankCount = tvRankCount;
    this.tvRankIndex = tvRankIndex;
    this.tvRankName = tvRankName;
  }

  /**
   * Returns the root as a LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off so parent only provides layout params, then adds the root itself
   * when attachToParent is true. parent must be non-null in that case, since addView is called on
   * it.
   */
  @NonNull
  public static ItemServiceRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree with a LinearLayout root and these three IDs; a root of
   * another type fails at the cast with ClassCastException.
   */
  @NonNull
  public static ItemServiceRankBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.tv_rank_count;
      TextView tvRankCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRankCount == null) {
        break missingId;
      }

      id = R.id.tv_rank_index;
      TextView tvRankIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvRankIndex == null) {
        break missingId;
      }

      id = R.id.tv_rank_name;
      TextView tvRankName = ViewBindings.findChildViewById(rootView, id);
      if (tvRankName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so no field is null.
      return new ItemServiceRankBinding((LinearLayout) rootView, tvRankCount, tvRankIndex,
          tvRankName);
    }
    // Worked case: if tv_rank_index were missing, id holds that ID, tv_rank_name is never looked
    // up, and the message ends with the name in package:id/tv_rank_index form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
