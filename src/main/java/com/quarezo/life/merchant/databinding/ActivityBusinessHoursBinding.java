/*
 * Binds the business hours layout: a LinearLayout root, a save Button, a container layout and
 * seven numbered sets of views. Each set is a LinearLayout, a Switch and three TextViews named for
 * day, start and end. bind resolves all 37 child views by id, one after another, and only then
 * calls the constructor, so a binding either has every view or is never created. The inflate
 * overloads only produce the tree and delegate to bind. Code that handles the days must use the
 * numbered fields 1 to 7 directly, because no array or list groups them here.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

/**
 * Holds references only; the views belong to the inflated hierarchy. Keeping a binding referenced
 * keeps that whole tree reachable.
 */
public final class ActivityBusinessHoursBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  /**
   * Fields with the same digit are looked up from ids with the same digit. For example, layoutDay3
   * comes from layout_day_3, switchDay3 from switch_day_3, and tvStart3 from tv_start_3.
   */
  @NonNull
  public final LinearLayout layoutDay1;

  @NonNull
  public final LinearLayout layoutDay2;

  @NonNull
  public final LinearLayout layoutDay3;

  @NonNull
  public final LinearLayout layoutDay4;

  @NonNull
  public final LinearLayout layoutDay5;

  @NonNull
  public final LinearLayout layoutDay6;

  @NonNull
  public final LinearLayout layoutDay7;

  /**
   * Resolved like any other child. bind does not check whether the day layouts sit inside it; only
   * the layout file decides that nesting.
   */
  @NonNull
  public final LinearLayout layoutHoursContainer;

  /**
   * The view under each switch_day id must be an android.widget.Switch or a subclass, otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch switchDay1;

  @NonNull
  public final Switch switchDay2;

  @NonNull
  public final Switch switchDay3;

  @NonNull
  public final Switch switchDay4;

  @NonNull
  public final Switch switchDay5;

  @NonNull
  public final Switch switchDay6;

  @NonNull
  public final Switch switchDay7;

  /**
   * All 21 day, start and end fields are plain TextView, so any TextView subclass in the layout
   * passes the cast in bind.
   */
  @NonNull
  public final TextView tvDay1;

  @NonNull
  public final TextView tvDay2;

  @NonNull
  public final TextView tvDay3;

  @NonNull
  public final TextView tvDay4;

  @NonNull
  public final TextView tvDay5;

  @NonNull
  public final TextView tvDay6;

  @NonNull
  public final TextView tvDay7;

  @NonNull
  public final TextView tvEnd1;

  @NonNull
  public final TextView tvEnd2;

  @NonNull
  public final TextView tvEnd3;

  @NonNull
  public final TextView tvEnd4;

  @NonNull
  public final TextView tvEnd5;

  @NonNull
  public final TextView tvEnd6;

  @NonNull
  public final TextView tvEnd7;

  @NonNull
  public final TextView tvStart1;

  @NonNull
  public final TextView tvStart2;

  @NonNull
  public final TextView tvStart3;

  @NonNull
  public final TextView tvStart4;

  @NonNull
  public final TextView tvStart5;

  @NonNull
  public final TextView tvStart6;

  @NonNull
  public final TextView tvStart7;

  /**
   * The 38 parameters arrive in field declaration order, and bind passes them by position. Many
   * neighbours share a type; tvEnd1 and tvStart1, for example, are both TextView. Reordering
   * parameters without updating the call would silently swap views, and the compiler would not
   * catch it.
   */
  private ActivityBusinessHoursBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull LinearLayout layoutDay1, @NonNull LinearLayout layoutDay2,
      @NonNull LinearLayout layoutDay3, @NonNull LinearLayout layoutDay4,
      @NonNull LinearLayout layoutDay5, @NonNull LinearLayout layoutDay6,
      @NonNull LinearLayout layoutDay7, @NonNull LinearLayout layoutHoursContainer,
      @NonNull Switch switchDay1, @NonNull Switch switchDay2, @NonNull Switch switchDay3,
      @NonNull Switch switchDay4, @NonNull Switch switchDay5, @NonNull Switch switchDay6,
      @NonNull Switch switchDay7, @NonNull TextView tvDay1, @NonNull TextView tvDay2,
      @NonNull TextView tvDay3, @NonNull TextView tvDay4, @NonNull TextView tvDay5,
      @NonNull TextView tvDay6, @NonNull TextView tvDay7, @NonNull TextView tvEnd1,
      @NonNull TextView tvEnd2, @NonNull TextView tvEnd3, @NonNull TextView tvEnd4,
      @NonNull TextView tvEnd5, @NonNull TextView tvEnd6, @NonNull TextView tvEnd7,
      @NonNull TextView tvStart1, @NonNull TextView tvStart2, @NonNull TextView tvStart3,
      @NonNull TextView tvStart4, @NonNull TextView tvStart5, @NonNull TextView tvStart6,
      @NonNull TextView tvStart7) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.layoutDay1 = layoutDay1;
    this.layoutDay2 = layoutDay2;
    this.layoutDay3 = layoutDay3;
    this.layoutDay4 = layoutDay4;
    this.layoutDay5 = layoutDay5;
    this.layoutDay6 = layoutDay6;
    this.layoutDay7 = layoutDay7;
    this.layoutHoursContainer = layoutHoursContainer;
    this.switchDay1 = switchDay1;
    this.switchDay2 = switchDay2;
    this.switchDay3 = switchDay3;
    this.switchDay4 = switchDay4;
    this.switchDay5 = switchDay5;
    this.switchDay6 = switchDay6;
    this.switchDay7 = switchDay7;
    this.tvDay1 = tvDay1;
    this.tvDay2 = tvDay2;
    this.tvDay3 = tvDay3;
    this.tvDay4 = tvDay4;
    this.tvDay5 = tvDay5;
    this.tvDay6 = tvDay6;
    this.tvDay7 = tvDay7;
    this.tvEnd1 = tvEnd1;
    this.tvEnd2 = tvEnd2;
    this.tvEnd3 = tvEnd3;
    this.tvEnd4 = tvEnd4;
    this.tvEnd5 = tvEnd5;
    this.tvEnd6 = tvEnd6;
    this.tvEnd7 = tvEnd7;
    this.tvStart1 = tvStart1;
    this.tvStart2 = tvStart2;
    this.tvStart3 = tvStart3;
    this.tvStart4 = tvStart4;
    this.tvStart5 = tvStart5;
    this.tvStart6 = tvStart6;
    this.tvStart7 = tvStart7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the LinearLayout handed to bind, never the parent passed to inflate. With
    // attachToParent true, it is the child that was added to that parent.
    return rootView;
  }

  @NonNull
  public static ActivityBusinessHoursBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from.
    // This suits callers that attach the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusinessHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching keeps inflate returning the layout's own root, which
    // is what bind and its LinearLayout cast expect. A true flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_business_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusinessHoursBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block. id keeps the id of that lookup, so the
    // throw below names exactly the first view that was not found.
    missingId: {
      // Lookups follow the alphabetical order of the id names, not the day numbers. With both
      // tv_start_2 and switch_day_5 absent, the message names switch_day_5, because all switches
      // are checked before any tv_start view.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layout_day_1;
      LinearLayout layoutDay1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay1 == null) {
        break missingId;
      }

      id = R.id.layout_day_2;
      LinearLayout layoutDay2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay2 == null) {
        break missingId;
      }

      id = R.id.layout_day_3;
      LinearLayout layoutDay3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay3 == null) {
        break missingId;
      }

      id = R.id.layout_day_4;
      LinearLayout layoutDay4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay4 == null) {
        break missingId;
      }

      id = R.id.layout_day_5;
      LinearLayout layoutDay5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay5 == null) {
        break missingId;
      }

      id = R.id.layout_day_6;
      LinearLayout layoutDay6 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay6 == null) {
        break missingId;
      }

      id = R.id.layout_day_7;
      LinearLayout layoutDay7 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay7 == null) {
        break missingId;
      }

      // Checked after all seven day layouts, so a missing day layout is reported before a missing
      // container.
      id = R.id.layout_hours_container;
      LinearLayout layoutHoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutHoursContainer == null) {
        break missingId;
      }

      // Reaching the switch lookups means the Button and all eight layouts were found.
      id = R.id.switch_day_1;
      Switch switchDay1 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay1 == null) {
        break missingId;
      }

      id = R.id.switch_day_2;
      Switch switchDay2 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay2 == null) {
        break missingId;
      }

      id = R.id.switch_day_3;
      Switch switchDay3 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay3 == null) {
        break missingId;
      }

      id = R.id.switch_day_4;
      Switch switchDay4 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay4 == null) {
        break missingId;
      }

      id = R.id.switch_day_5;
      Switch switchDay5 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay5 == null) {
        break missingId;
      }

      id = R.id.switch_day_6;
      Switch switchDay6 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay6 == null) {
        break missingId;
      }

      id = R.id.switch_day_7;
      Switch switchDay7 = ViewBindings.findChildViewById(rootView, id);
      if (switchDay7 == null) {
        break missingId;
      }

      id = R.id.tv_day_1;
      TextView tvDay1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay1 == null) {
        break missingId;
      }

      id = R.id.tv_day_2;
      TextView tvDay2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay2 == null) {
        break missingId;
      }

      id = R.id.tv_day_3;
      TextView tvDay3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay3 == null) {
        break missingId;
      }

      id = R.id.tv_day_4;
      TextView tvDay4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay4 == null) {
        break missingId;
      }

      id = R.id.tv_day_5;
      TextView tvDay5 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay5 == null) {
        break missingId;
      }

      id = R.id.tv_day_6;
      TextView tvDay6 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay6 == null) {
        break missingId;
      }

      id = R.id.tv_day_7;
      TextView tvDay7 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay7 == null) {
        break missingId;
      }

      // tv_end ids are resolved before tv_start ids, following the same alphabetical order as the
      // field declarations and constructor parameters.
      id = R.id.tv_end_1;
      TextView tvEnd1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd1 == null) {
        break missingId;
      }

      id = R.id.tv_end_2;
      TextView tvEnd2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd2 == null) {
        break missingId;
      }

      id = R.id.tv_end_3;
      TextView tvEnd3 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd3 == null) {
        break missingId;
      }

      id = R.id.tv_end_4;
      TextView tvEnd4 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd4 == null) {
        break missingId;
      }

      id = R.id.tv_end_5;
      TextView tvEnd5 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd5 == null) {
        break missingId;
      }

      id = R.id.tv_end_6;
      TextView tvEnd6 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd6 == null) {
        break missingId;
      }

      id = R.id.tv_end_7;
      TextView tvEnd7 = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd7 == null) {
        break missingId;
      }

      id = R.id.tv_start_1;
      TextView tvStart1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart1 == null) {
        break missingId;
      }

      id = R.id.tv_start_2;
      TextView tvStart2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart2 == null) {
        break missingId;
      }

      id = R.id.tv_start_3;
      TextView tvStart3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart3 == null) {
        break missingId;
      }

      id = R.id.tv_start_4;
      TextView tvStart4 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart4 == null) {
        break missingId;
      }

      id = R.id.tv_start_5;
      TextView tvStart5 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart5 == null) {
        break missingId;
      }

      id = R.id.tv_start_6;
      TextView tvStart6 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart6 == null) {
        break missingId;
      }

      // This is the last of the 37 lookups, so falling through to the return means every view was
      // found.
      id = R.id.tv_start_7;
      TextView tvStart7 = ViewBindings.findChildViewById(rootView, id);
      if (tvStart7 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException even though every child lookup succeeded.
      return new ActivityBusinessHoursBinding((LinearLayout) rootView, btnSave, layoutDay1,
          layoutDay2, layoutDay3, layoutDay4, layoutDay5, layoutDay6, layoutDay7,
          layoutHoursContainer, switchDay1, switchDay2, switchDay3, switchDay4, switchDay5,
          switchDay6, switchDay7, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6, tvDay7, tvEnd1,
          tvEnd2, tvEnd3, tvEnd4, tvEnd5, tvEnd6, tvEnd7, tvStart1, tvStart2, tvStart3, tvStart4,
          tvStart5, tvStart6, tvStart7);
    }
    // Turns the stored integer id into its full resource name, so the failure points at a named
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a dedicated exception type. Its message is the fixed
    // prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
