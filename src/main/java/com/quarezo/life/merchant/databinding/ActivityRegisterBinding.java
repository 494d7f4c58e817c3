/*
 * Gives typed access to the form in the activity_register layout: name, phone, password and
 * category fields, a submit button and a progress bar. Its root is a ScrollView, which getRoot
 * returns with that type. Either inflate overload builds the tree and passes its root to bind.
 * bind finds the six children in field-name order and throws a NullPointerException naming the
 * first absent id.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Typed as ScrollView; bind casts the passed view to it, so the layout's top element must be a
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button regBtn;

  @NonNull
  public final EditText regCategory;

  /**
   * bind only requires a ProgressBar under reg_loading; its visibility is left as the layout sets
   * it.
   */
  @NonNull
  public final ProgressBar regLoading;

  @NonNull
  public final EditText regName;

  @NonNull
  public final EditText regPassword;

  @NonNull
  public final EditText regPhone;

  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull Button regBtn,
      @NonNull EditText regCategory, @NonNull ProgressBar regLoading, @NonNull EditText regName,
      @NonNull EditText regPassword, @NonNull EditText regPhone) {
    this.rootView = rootView;
    this.regBtn = regBtn;
    this.regCategory = regCategory;
    this.regLoading = regLoading;
    this.regName = regName;
    this.regPassword = regPassword;
    this.regPhone = regPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching, when asked, is done below with addView, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // reg_btn is checked first, so it is reported when it and any later view are both missing.
      id = R.id.reg_btn;
      Button regBtn = ViewBindings.findChildViewById(rootView, id);
      if (regBtn == null) {
        break missingId;
      }

      id = R.id.reg_category;
      EditText regCategory = ViewBindings.findChildViewById(rootView, id);
      if (regCategory == null) {
        break missingId;
      }

      id = R.id.reg_loading;
      ProgressBar regLoading = ViewBindings.findChildViewById(rootView, id);
      if (regLoading == null) {
        break missingId;
      }

      id = R.id.reg_name;
      EditText regName = ViewBindings.findChildViewById(rootView, id);
      if (regName == null) {
        break missingId;
      }

      id = R.id.reg_password;
      EditText regPassword = ViewBindings.findChildViewById(rootView, id);
      if (regPassword == null) {
        break missingId;
      }

      id = R.id.reg_phone;
      EditText regPhone = ViewBindings.findChildViewById(rootView, id);
      if (regPhone == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a ScrollView fails this
      // cast with ClassCastException.
      return new ActivityRegisterBinding((ScrollView) rootView, regBtn, regCategory, regLoading,
          regName, regPassword, regPhone);
    }
    // getResourceName yields the full package:type/entry name for the id that broke out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
