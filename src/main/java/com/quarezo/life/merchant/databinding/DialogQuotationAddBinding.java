/*
 * Holds typed references to the dialog_quotation_add layout's submit button and four edit fields,
 * so callers can read input and attach a click handler directly. Views flow one way: inflate
 * creates the tree, bind resolves each required ID and returns the wrapper, and getRoot gives the
 * tree back for display. A layout that lacks any required view fails in bind rather than at later
 * use.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class DialogQuotationAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Checked first in bind, so a layout missing the button reports its ID even when other views are
   * also missing.
   */
  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPrice;

  @NonNull
  public final EditText etUnit;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, which keeps each
   * public field non-null for the life of the binding.
   */
  private DialogQuotationAddBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText etDesc, @NonNull EditText etName, @NonNull EditText etPrice,
      @NonNull EditText etUnit) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etDesc = etDesc;
    this.etName = etName;
    this.etPrice = etPrice;
    this.etUnit = etUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuotationAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuotationAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to create layout params here; attaching waits for the
    // explicit addView so that inflation and attaching stay separate steps.
    View root = inflater.inflate(R.layout.dialog_quotation_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuotationAddBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives bind a single exit for failures: any missing view breaks out to the
    // code that names it and throws.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_desc;
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_price;
      EditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_unit;
      EditText etUnit = ViewBindings.findChildViewById(rootView, id);
      if (etUnit == null) {
        break missingId;
      }

      return new DialogQuotationAddBinding((LinearLayout) rootView, btnSubmit, etDesc, etName,
          etPrice, etUnit);
    }
    // getResourceName turns the saved int ID back into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
