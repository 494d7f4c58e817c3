/*
 * Gives typed access to the views of the activity_recharge layout: an amount field, two buttons,
 * and a QR image with its FrameLayout container and hint text, all under a LinearLayout root.
 * Either inflate overload builds the tree and passes its root to bind. bind finds all six children
 * in field-name order and then calls the private constructor. The first absent id stops it with a
 * NullPointerException naming that id, so an instance always holds six non-null views.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ActivityRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnRescan;

  /**
   * bind requires the view under et_amount to be an EditText; another widget class fails the
   * assignment with ClassCastException.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final FrameLayout layoutQr;

  @NonNull
  public final TextView tvQrHint;

  private ActivityRechargeBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull Button btnRescan, @NonNull EditText etAmount, @NonNull ImageView ivQrCode,
      @NonNull FrameLayout layoutQr, @NonNull TextView tvQrHint) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnRescan = btnRescan;
    this.etAmount = etAmount;
    this.ivQrCode = ivQrCode;
    this.layoutQr = layoutQr;
    this.tvQrHint = tvQrHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches there. Attaching happens below,
    // so bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_recharge, parent, false);
    // Requires parent to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // btn_confirm is searched first, so it is the id reported when several views are missing.
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_rescan;
      Button btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layout_qr;
      FrameLayout layoutQr = ViewBindings.findChildViewById(rootView, id);
      if (layoutQr == null) {
        break missingId;
      }

      id = R.id.tv_qr_hint;
      TextView tvQrHint = ViewBindings.findChildViewById(rootView, id);
      if (tvQrHint == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root fails here
      // with ClassCastException.
      return new ActivityRechargeBinding((LinearLayout) rootView, btnConfirm, btnRescan, etAmount,
          ivQrCode, layoutQr, tvQrHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
