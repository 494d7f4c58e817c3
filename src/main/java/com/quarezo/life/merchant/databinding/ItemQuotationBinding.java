/*
 * Binds the item_quotation layout, whose root is a LinearLayout, to one Button and four TextViews.
 * Both inflate overloads end in bind. bind looks up each ID in a fixed order and builds the
 * instance through the private constructor only when every view is found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ItemQuotationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field held as a Button, so btn_delete in the layout must be a Button or a subclass of
   * it, or the lookup fails with ClassCastException.
   */
  @NonNull
  public final Button btnDelete;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private, so instances exist only after bind has found all five children.
   */
  private ItemQuotationBinding(@NonNull LinearLayout rootView, @NonNull Button btnDelete,
      @NonNull TextView tvDescription, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvUnit = tvUnit;
  }

  /**
   * Returns the stored LinearLayout root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuotationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off so parent only lends layout params, then adds the root manually
   * if attachToParent is true. parent must then be non-null.
   */
  @NonNull
  public static ItemQuotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_quotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up children only below rootView, in the order btn_delete, tv_description, tv_name,
   * tv_price, tv_unit; the first missing one in that order is reported. The final cast requires
   * rootView to be a LinearLayout.
   */
  @NonNull
  public static ItemQuotationBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded, so every argument is non-null.
      return new ItemQuotationBinding((LinearLayout) rootView, btnDelete, tvDescription, tvName,
          tvPrice, tvUnit);
    }
    // Worked case: if tv_price were absent, id holds R.id.tv_price, tv_unit is never looked up,
    // and the message ends with the name in package:id/tv_price form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
