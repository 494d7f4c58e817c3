/*
 * Binds the fragment_manage layout, whose root is a ScrollView, and exposes fourteen LinearLayout
 * entries, one per publish or management section, through final public fields. inflate creates the
 * tree and passes it to bind; bind finds every required entry by ID and returns the binding, or
 * throws naming the first one missing. Callers usually attach click listeners to these layouts
 * through the fields. getRoot returns the ScrollView so a fragment can use it as its content view.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class FragmentManageBinding implements ViewBinding {
  /**
   * A ScrollView rather than a LinearLayout here; bind casts to this type, so a fragment_manage
   * root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each field has the same name as its ID in the layout; the IDs here are camelCase, as bind's
   * lookups show.
   */
  @NonNull
  public final LinearLayout llAppointment;

  @NonNull
  public final LinearLayout llContentPublish;

  @NonNull
  public final LinearLayout llDiscountManage;

  @NonNull
  public final LinearLayout llDiscountPublish;

  @NonNull
  public final LinearLayout llEvaluation;

  @NonNull
  public final LinearLayout llForumPublish;

  @NonNull
  public final LinearLayout llGroupbuyPublish;

  @NonNull
  public final LinearLayout llJobPublish;

  @NonNull
  public final LinearLayout llMap;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llMyPublish;

  @NonNull
  public final LinearLayout llQuotation;

  @NonNull
  public final LinearLayout llServiceManage;

  @NonNull
  public final LinearLayout llTradePublish;

  /**
   * Private; bind is the only caller, and it passes the fourteen entries in field order after
   * checking each is non-null.
   */
  private FragmentManageBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llAppointment,
      @NonNull LinearLayout llContentPublish, @NonNull LinearLayout llDiscountManage,
      @NonNull LinearLayout llDiscountPublish, @NonNull LinearLayout llEvaluation,
      @NonNull LinearLayout llForumPublish, @NonNull LinearLayout llGroupbuyPublish,
      @NonNull LinearLayout llJobPublish, @NonNull LinearLayout llMap, @NonNull LinearLayout llMore,
      @NonNull LinearLayout llMyPublish, @NonNull LinearLayout llQuotation,
      @NonNull LinearLayout llServiceManage, @NonNull LinearLayout llTradePublish) {
    this.rootView = rootView;
    this.llAppointment = llAppointment;
    this.llContentPublish = llContentPublish;
    this.llDiscountManage = llDiscountManage;
    this.llDiscountPublish = llDiscountPublish;
    this.llEvaluation = llEvaluation;
    this.llForumPublish = llForumPublish;
    this.llGroupbuyPublish = llGroupbuyPublish;
    this.llJobPublish = llJobPublish;
    this.llMap = llMap;
    this.llMore = llMore;
    this.llMyPublish = llMyPublish;
    this.llQuotation = llQuotation;
    this.llServiceManage = llServiceManage;
    this.llTradePublish = llTradePublish;
  }

  /**
   * The return type is narrowed to ScrollView, so callers get scroll methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static FragmentManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // fragment_manage is inflated unattached; a non-null parent only supplies layout params at
    // this step.
    View root = inflater.inflate(R.layout.fragment_manage, parent, false);
    // Manual attach; with attachToParent true and a null parent this line throws, so callers must
    // pass both together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search covers the descendants of rootView, so rootView itself is never matched against
   * these IDs.
   */
  @NonNull
  public static FragmentManageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched for, so after a break it names the entry that was not
    // found.
    missingId: {
      id = R.id.llAppointment;
      LinearLayout llAppointment = ViewBindings.findChildViewById(rootView, id);
      if (llAppointment == null) {
        break missingId;
      }

      id = R.id.llContentPublish;
      LinearLayout llContentPublish = ViewBindings.findChildViewById(rootView, id);
      if (llContentPublish == null) {
        break missingId;
      }

      id = R.id.llDiscountManage;
      LinearLayout llDiscountManage = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountManage == null) {
        break missingId;
      }

      id = R.id.llDiscountPublish;
      LinearLayout llDiscountPublish = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountPublish == null) {
        break missingId;
      }

      id = R.id.llEvaluation;
      LinearLayout llEvaluation = ViewBindings.findChildViewById(rootView, id);
      if (llEvaluation == null) {
        break missingId;
      }

      id = R.id.llForumPublish;
      LinearLayout llForumPublish = ViewBindings.findChildViewById(rootView, id);
      if (llForumPublish == null) {
        break missingId;
      }

      id = R.id.llGroupbuyPublish;
      LinearLayout llGroupbuyPublish = ViewBindings.findChildViewById(rootView, id);
      if (llGroupbuyPublish == null) {
        break missingId;
      }

      id = R.id.llJobPublish;
      LinearLayout llJobPublish = ViewBindings.findChildViewById(rootView, id);
      if (llJobPublish == null) {
        break missingId;
      }

      // For example, if the layout lacks llMap but has every entry before it, the eight earlier
      // lookups pass and this one breaks with id set to R.id.llMap.
      id = R.id.llMap;
      LinearLayout llMap = ViewBindings.findChildViewById(rootView, id);
      if (llMap == null) {
        break missingId;
      }

      id = R.id.llMore;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.llMyPublish;
      LinearLayout llMyPublish = ViewBindings.findChildViewById(rootView, id);
      if (llMyPublish == null) {
        break missingId;
      }

      id = R.id.llQuotation;
      LinearLayout llQuotation = ViewBindings.findChildViewById(rootView, id);
      if (llQuotation == null) {
        break missingId;
      }

      id = R.id.llServiceManage;
      LinearLayout llServiceManage = ViewBindings.findChildViewById(rootView, id);
      if (llServiceManage == null) {
        break missingId;
      }

      id = R.id.llTradePublish;
      LinearLayout llTradePublish = ViewBindings.findChildViewById(rootView, id);
      if (llTradePublish == null) {
        break missingId;
      }

      // The cast is safe only because fragment_manage has a ScrollView root; binding some other
      // layout's tree fails at this line.
      return new FragmentManageBinding((ScrollView) rootView, llAppointment, llContentPublish,
          llDiscountManage, llDiscountPublish, llEvaluation, llForumPublish, llGroupbuyPublish,
          llJobPublish, llMap, llMore, llMyPublish, llQuotation, llServiceManage,
          llTradePublish);
    }
    // Converts the integer ID to its full resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
