/*
 * Binds the appointment list layout: a LinearLayout root plus a tab container, a
 * SwipeRefreshLayout, a RecyclerView and four tab TextViews, all exposed as public final fields.
 * The inflate overloads create the tree and pass it to bind. bind resolves each view by id in a
 * fixed order and builds the binding only once all seven are found. After that, callers read the
 * fields directly, and nothing here changes them.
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

public final class ActivityAppointmentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tabAll;

  @NonNull
  public final TextView tabCompleted;

  @NonNull
  public final TextView tabConfirmed;

  @NonNull
  public final TextView tabPending;

  /**
   * The constructor is private and only stores references, so bind is the only way to get an
   * instance. Every field is therefore non-null once bind returns.
   */
  private ActivityAppointmentListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTabs, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tabAll,
      @NonNull TextView tabCompleted, @NonNull TextView tabConfirmed, @NonNull TextView tabPending) {
    this.rootView = rootView;
    this.layoutTabs = layoutTabs;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.tabAll = tabAll;
    this.tabCompleted = tabCompleted;
    this.tabConfirmed = tabConfirmed;
    this.tabPending = tabPending;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView lets the parent supply layout
    // parameters while the inflater still returns the inflated root rather than the parent. A true
    // flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_appointment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppointmentListBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block straight to the error path. id always
    // holds the last id tried, and lookups stop at the first gap. For example, if both tab_all and
    // tab_pending are missing, only tab_all is reported.
    missingId: {
      id = R.id.layout_tabs;
      // The generic lookup is cast to the declared type when assigned. A view with this id that is
      // not a LinearLayout therefore throws ClassCastException here instead of yielding null.
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_all;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tab_completed;
      TextView tabCompleted = ViewBindings.findChildViewById(rootView, id);
      if (tabCompleted == null) {
        break missingId;
      }

      id = R.id.tab_confirmed;
      TextView tabConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (tabConfirmed == null) {
        break missingId;
      }

      id = R.id.tab_pending;
      TextView tabPending = ViewBindings.findChildViewById(rootView, id);
      if (tabPending == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAppointmentListBinding((LinearLayout) rootView, layoutTabs, recyclerView,
          swipeRefresh, tabAll, tabCompleted, tabConfirmed, tabPending);
    }
    // getResourceName turns the integer id into its full resource name, so the message identifies
    // the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
