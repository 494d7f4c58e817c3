/*
 * Holds typed references to ten views of the item_order layout under a LinearLayout root. Nine of
 * them are TextViews and one, orderQuickActions, is a LinearLayout. Both inflate overloads feed
 * the new tree to bind. bind looks up the IDs one by one and builds the instance only when all ten
 * are found; otherwise it throws a NullPointerException naming the first one missing. The fields
 * are final and set once in the private constructor.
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

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a TextView, not a Button, so btn_card_accept in the layout may be a TextView or any
   * subclass such as Button, and callers can attach click listeners to it as to any view.
   */
  @NonNull
  public final TextView btnCardAccept;

  /**
   * Same typing as btnCardAccept: any TextView subclass declared as btn_card_reject binds here.
   */
  @NonNull
  public final TextView btnCardReject;

  @NonNull
  public final TextView orderAmountText;

  @NonNull
  public final TextView orderDescText;

  @NonNull
  public final TextView orderIdText;

  /**
   * The only field that is not a TextView. If order_quick_actions were declared as another view
   * type, the lookup would fail with ClassCastException rather than with the missing-ID error.
   */
  @NonNull
  public final LinearLayout orderQuickActions;

  @NonNull
  public final TextView orderServiceText;

  @NonNull
  public final TextView orderStatusText;

  @NonNull
  public final TextView orderTimeText;

  @NonNull
  public final TextView orderUserText;

  /**
   * Private, so only bind creates instances, after it has checked all ten lookups.
   */
  private ItemOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCardAccept,
      @NonNull TextView btnCardReject, @NonNull TextView orderAmountText,
      @NonNull TextView orderDescText, @NonNull TextView orderIdText,
      @NonNull LinearLayout orderQuickActions, @NonNull TextView orderServiceText,
      @NonNull TextView orderStatusText, @NonNull TextView orderTimeText,
      @NonNull TextView orderUserText) {
    this.rootView = rootView;
    this.btnCardAccept = btnCardAccept;
    this.btnCardReject = btnCardReject;
    this.orderAmountText = orderAmountText;
    this.orderDescText = orderDescText;
    this.orderIdText = orderIdText;
    this.orderQuickActions = orderQuickActions;
    this.orderServiceText = orderServiceText;
    this.orderStatusText = orderStatusText;
    this.orderTimeText = orderTimeText;
    this.orderUserText = orderUserText;
  }

  /**
   * Gives callers the LinearLayout root without a cast, for example to hand it to an adapter's
   * view holder.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attachment off so layout params are taken from it, then
   * adds the root manually when attachToParent is true. parent must be non-null in that case.
   */
  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order below, so when several IDs are missing, the error reports the
   * earliest in this order. rootView is cast to LinearLayout at the end, so a root of another type
   * fails even if every child exists.
   */
  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btn_card_accept;
      TextView btnCardAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnCardAccept == null) {
        break missingId;
      }

      id = R.id.btn_card_reject;
      TextView btnCardReject = ViewBindings.findChildViewById(rootView, id);
      if (btnCardReject == null) {
        break missingId;
      }

      id = R.id.order_amount_text;
      TextView orderAmountText = ViewBindings.findChildViewById(rootView, id);
      if (orderAmountText == null) {
        break missingId;
      }

      id = R.id.order_desc_text;
      TextView orderDescText = ViewBindings.findChildViewById(rootView, id);
      if (orderDescText == null) {
        break missingId;
      }

      id = R.id.order_id_text;
      TextView orderIdText = ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      id = R.id.order_quick_actions;
      LinearLayout orderQuickActions = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickActions == null) {
        break missingId;
      }

      id = R.id.order_service_text;
      TextView orderServiceText = ViewBindings.findChildViewById(rootView, id);
      if (orderServiceText == null) {
        break missingId;
      }

      id = R.id.order_status_text;
      TextView orderStatusText = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusText == null) {
        break missingId;
      }

      id = R.id.order_time_text;
      TextView orderTimeText = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeText == null) {
        break missingId;
      }

      id = R.id.order_user_text;
      TextView orderUserText = ViewBindings.findChildViewById(rootView, id);
      if (orderUserText == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeeded, so every constructor argument is non-null.
      return new ItemOrderBinding((LinearLayout) rootView, btnCardAccept, btnCardReject,
          orderAmountText, orderDescText, orderIdText, orderQuickActions, orderServiceText,
          orderStatusText, orderTimeText, orderUserText);
    }
    // Worked case: if order_desc_text were absent, id would hold R.id.order_desc_text,
    // order_id_text and the later IDs would be skipped, and the message would end with the name in
    // package:id/order_desc_text form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
