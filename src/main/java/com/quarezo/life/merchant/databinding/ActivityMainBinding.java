package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

/**
 * Binding for R.layout.activity_main: the fragment container, the five tab LinearLayouts and the
 * two badges. The root is a LinearLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeMessage;

  @NonNull
  public final TextView badgeOrders;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final LinearLayout tabManage;

  @NonNull
  public final LinearLayout tabMessage;

  @NonNull
  public final LinearLayout tabOrders;

  @NonNull
  public final LinearLayout tabProfile;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeMessage,
      @NonNull TextView badgeOrders, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout tabHome, @NonNull LinearLayout tabManage,
      @NonNull LinearLayout tabMessage, @NonNull LinearLayout tabOrders,
      @NonNull LinearLayout tabProfile) {
    this.rootView = rootView;
    this.badgeMessage = badgeMessage;
    this.badgeOrders = badgeOrders;
    this.fragmentContainer = fragmentContainer;
    this.tabHome = tabHome;
    this.tabManage = tabManage;
    this.tabMessage = tabMessage;
    this.tabOrders = tabOrders;
    this.tabProfile = tabProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.badge_message;
      TextView badgeMessage = ViewBindings.findChildViewById(rootView, id);
      if (badgeMessage == null) {
        break missingId;
      }

      id = R.id.badge_orders;
      TextView badgeOrders = ViewBindings.findChildViewById(rootView, id);
      if (badgeOrders == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tab_home;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tab_manage;
      LinearLayout tabManage = ViewBindings.findChildViewById(rootView, id);
      if (tabManage == null) {
        break missingId;
      }

      id = R.id.tab_message;
      LinearLayout tabMessage = ViewBindings.findChildViewById(rootView, id);
      if (tabMessage == null) {
        break missingId;
      }

      id = R.id.tab_orders;
      LinearLayout tabOrders = ViewBindings.findChildViewById(rootView, id);
      if (tabOrders == null) {
        break missingId;
      }

      id = R.id.tab_profile;
      LinearLayout tabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tabProfile == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new ActivityMainBinding((LinearLayout) rootView, badgeMessage, badgeOrders,
          fragmentContainer, tabHome, tabManage, tabMessage, tabOrders, tabProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
