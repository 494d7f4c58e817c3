/*
 * Gives typed access to the activity_service_list layout: an add Button, a back TextView and a
 * ListView under a LinearLayout root. inflate builds the tree and passes its root to bind. bind
 * looks up the three children in that order and throws a NullPointerException naming the first
 * absent id. The binding wires nothing itself; the views are returned as the layout defines them.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ActivityServiceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button serviceAddBtn;

  @NonNull
  public final TextView serviceBack;

  /**
   * A ListView, not a RecyclerView; bind sets no adapter on it.
   */
  @NonNull
  public final ListView serviceList;

  private ActivityServiceListBinding(@NonNull LinearLayout rootView, @NonNull Button serviceAddBtn,
      @NonNull TextView serviceBack, @NonNull ListView serviceList) {
    this.rootView = rootView;
    this.serviceAddBtn = serviceAddBtn;
    this.serviceBack = serviceBack;
    this.serviceList = serviceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout's root for bind; addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_service_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With both service_add_btn and service_list missing, this first check is the one reported.
      id = R.id.service_add_btn;
      Button serviceAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (serviceAddBtn == null) {
        break missingId;
      }

      id = R.id.service_back;
      TextView serviceBack = ViewBindings.findChildViewById(rootView, id);
      if (serviceBack == null) {
        break missingId;
      }

      id = R.id.service_list;
      ListView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new ActivityServiceListBinding((LinearLayout) rootView, serviceAddBtn, serviceBack,
          serviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
