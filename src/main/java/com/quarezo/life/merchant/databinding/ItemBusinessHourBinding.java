/*
 * Binds the business hour item layout: a LinearLayout root holding a Switch and three TextViews.
 * inflate builds the view tree and passes its root to bind. bind looks up the four children by id
 * in a fixed order and passes them with the root to the private constructor. The first child not
 * found ends the bind with a NullPointerException naming it.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

@SuppressWarnings("all")
public final class ItemBusinessHourBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The assignment in bind casts the lookup result, so the layout's switch_day element must be an
   * android.widget.Switch or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Switch switchDay;

  @NonNull
  public final TextView tvDayName;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  private ItemBusinessHourBinding(@NonNull LinearLayout rootView, @NonNull Switch switchDay,
      @NonNull TextView tvDayName, @NonNull TextView tvEndTime, @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.switchDay = switchDay;
    this.tvDayName = tvDayName;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBusinessHourBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters from a container and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBusinessHourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's root, not the parent, comes back for bind.
    // Attaching is done separately, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_business_hour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBusinessHourBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.switch_day;
      Switch switchDay = ViewBindings.findChildViewById(rootView, id);
      if (switchDay == null) {
        break missingId;
      }

      id = R.id.tv_day_name;
      TextView tvDayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDayName == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // Casting the root needs a LinearLayout at the top of the layout; otherwise
      // ClassCastException is thrown here.
      return new ItemBusinessHourBinding((LinearLayout) rootView, switchDay, tvDayName, tvEndTime,
          tvStartTime);
    }
    // Names the first missing view in lookup order, e.g.
    // "com.quarezo.life.merchant:id/tv_end_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
