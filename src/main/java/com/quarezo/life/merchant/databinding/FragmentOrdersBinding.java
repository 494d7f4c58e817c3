/*
 * Wraps the inflated orders layout, whose root is a LinearLayout, in an object whose final fields
 * expose nine child views. Both inflate overloads end in bind, and bind can also be called on a
 * view tree inflated elsewhere. bind looks up every required child by id in a fixed order, casts
 * the root and passes all of them to the private constructor. A lookup that finds nothing ends the
 * bind with a NullPointerException naming that id, so a binding that is returned never holds a
 * null view.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

/**
 * Instances come only from bind, because the constructor is private; each field is set once there,
 * so a binding stays tied to the one view tree it was built from.
 */
@SuppressWarnings("all")
public final class FragmentOrdersBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderEmpty;

  @NonNull
  public final TextView orderFooter;

  /**
   * The assignment in bind casts the generic lookup result, so the layout's order_list element
   * must be a RecyclerView or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView orderList;

  @NonNull
  public final TextView orderQuickAll;

  @NonNull
  public final TextView orderQuickCancelled;

  @NonNull
  public final TextView orderQuickCompleted;

  @NonNull
  public final TextView orderQuickPending;

  @NonNull
  public final TextView orderQuickProcessing;

  @NonNull
  public final TextView orderQuickRefunded;

  @NonNull
  public final SwipeRefreshLayout orderRefresh;

  private FragmentOrdersBinding(@NonNull LinearLayout rootView, @NonNull TextView orderEmpty,
      @NonNull TextView orderFooter, @NonNull RecyclerView orderList,
      @NonNull TextView orderQuickAll, @NonNull TextView orderQuickCancelled,
      @NonNull TextView orderQuickCompleted, @NonNull TextView orderQuickPending,
      @NonNull TextView orderQuickProcessing, @NonNull TextView orderQuickRefunded,
      @NonNull SwipeRefreshLayout orderRefresh) {
    this.rootView = rootView;
    this.orderEmpty = orderEmpty;
    this.orderFooter = orderFooter;
    this.orderList = orderList;
    this.orderQuickAll = orderQuickAll;
    this.orderQuickCancelled = orderQuickCancelled;
    this.orderQuickCompleted = orderQuickCompleted;
    this.orderQuickPending = orderQuickPending;
    this.orderQuickProcessing = orderQuickProcessing;
    this.orderQuickRefunded = orderQuickRefunded;
    this.orderRefresh = orderRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without layout parameters from any container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies layout parameters, and attaching
    // is done by hand below. That way bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    // A true attachToParent needs a non-null parent, or parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before its lookup, so when a break leaves this block, id still holds the
    // view that was not found, and the lookups after it are skipped. For example, with order_empty
    // and order_footer present but order_list absent, id is R.id.order_list at the break.
    missingId: {
      id = R.id.order_empty;
      TextView orderEmpty = ViewBindings.findChildViewById(rootView, id);
      if (orderEmpty == null) {
        break missingId;
      }

      id = R.id.order_footer;
      TextView orderFooter = ViewBindings.findChildViewById(rootView, id);
      if (orderFooter == null) {
        break missingId;
      }

      id = R.id.order_list;
      RecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.order_quick_all;
      TextView orderQuickAll = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickAll == null) {
        break missingId;
      }

      id = R.id.order_quick_cancelled;
      TextView orderQuickCancelled = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickCancelled == null) {
        break missingId;
      }

      id = R.id.order_quick_completed;
      TextView orderQuickCompleted = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickCompleted == null) {
        break missingId;
      }

      id = R.id.order_quick_pending;
      TextView orderQuickPending = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickPending == null) {
        break missingId;
      }

      id = R.id.order_quick_processing;
      TextView orderQuickProcessing = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickProcessing == null) {
        break missingId;
      }

      id = R.id.order_quick_refunded;
      TextView orderQuickRefunded = ViewBindings.findChildViewById(rootView, id);
      if (orderQuickRefunded == null) {
        break missingId;
      }

      id = R.id.order_refresh;
      SwipeRefreshLayout orderRefresh = ViewBindings.findChildViewById(rootView, id);
      if (orderRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, even
      // after every child was found.
      return new FragmentOrdersBinding((LinearLayout) rootView, orderEmpty, orderFooter, orderList,
          orderQuickAll, orderQuickCancelled, orderQuickCompleted, orderQuickPending,
          orderQuickProcessing, orderQuickRefunded, orderRefresh);
    }
    // getResourceName gives the full package:type/entry form, e.g.
    // "com.quarezo.life.merchant:id/order_empty" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
