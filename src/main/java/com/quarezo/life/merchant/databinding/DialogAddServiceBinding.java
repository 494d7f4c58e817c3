/*
 * Wraps the dialog_add_service layout and gives callers its four text input fields as typed, final
 * references, so they need no findViewById calls. Both inflate overloads build the view tree and
 * pass it to bind, which checks every required ID and either returns an instance or throws. bind
 * is the only way to get an instance, because the constructor is private.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.quarezo.life.merchant.R;

public final class DialogAddServiceBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout, so a layout with a
   * different top element fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText dialogServiceDesc;

  @NonNull
  public final TextInputEditText dialogServiceName;

  @NonNull
  public final TextInputEditText dialogServicePrice;

  @NonNull
  public final TextInputEditText dialogServiceUnit;

  private DialogAddServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText dialogServiceDesc, @NonNull TextInputEditText dialogServiceName,
      @NonNull TextInputEditText dialogServicePrice, @NonNull TextInputEditText dialogServiceUnit) {
    this.rootView = rootView;
    this.dialogServiceDesc = dialogServiceDesc;
    this.dialogServiceName = dialogServiceName;
    this.dialogServicePrice = dialogServicePrice;
    this.dialogServiceUnit = dialogServiceUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Has no parent, so the root gets no layout params derived from a container.
   */
  @NonNull
  public static DialogAddServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply the root's layout params; attaching is
    // then done by hand below. Because of this, parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_add_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddServiceBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so a break leaves id holding the first missing view's
    // ID, and any later IDs are not checked.
    missingId: {
      id = R.id.dialog_service_desc;
      TextInputEditText dialogServiceDesc = ViewBindings.findChildViewById(rootView, id);
      if (dialogServiceDesc == null) {
        break missingId;
      }

      id = R.id.dialog_service_name;
      TextInputEditText dialogServiceName = ViewBindings.findChildViewById(rootView, id);
      if (dialogServiceName == null) {
        break missingId;
      }

      id = R.id.dialog_service_price;
      TextInputEditText dialogServicePrice = ViewBindings.findChildViewById(rootView, id);
      if (dialogServicePrice == null) {
        break missingId;
      }

      id = R.id.dialog_service_unit;
      TextInputEditText dialogServiceUnit = ViewBindings.findChildViewById(rootView, id);
      if (dialogServiceUnit == null) {
        break missingId;
      }

      return new DialogAddServiceBinding((LinearLayout) rootView, dialogServiceDesc,
          dialogServiceName, dialogServicePrice, dialogServiceUnit);
    }
    // For example, if only the price field is absent, id is still R.id.dialog_service_price and
    // the message ends with that resource's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
