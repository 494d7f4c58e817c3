/*
 * Binds the reapply screen's layout to typed view fields. inflate builds the view tree from
 * R.layout.activity_reapply and passes its root to bind. bind looks up eleven required children by
 * id and hands them to the private constructor. The lookups run in a fixed order inside a labeled
 * block, and the first null result jumps out, leaving the shared local holding the id that names
 * the missing view in the thrown exception.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ActivityReapplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText raAddress;

  @NonNull
  public final TextView raBack;

  @NonNull
  public final ImageView raBoxBack;

  @NonNull
  public final ImageView raBoxFront;

  @NonNull
  public final ImageView raBoxLicense;

  @NonNull
  public final EditText raCategory;

  @NonNull
  public final EditText raDesc;

  @NonNull
  public final ProgressBar raLoading;

  @NonNull
  public final EditText raName;

  @NonNull
  public final TextView raReason;

  @NonNull
  public final Button raSubmit;

  /**
   * Private, so instances come only from bind, after every view has been found non-null. All
   * fields are final, so a binding never changes which views it points to.
   */
  private ActivityReapplyBinding(@NonNull LinearLayout rootView, @NonNull EditText raAddress,
      @NonNull TextView raBack, @NonNull ImageView raBoxBack, @NonNull ImageView raBoxFront,
      @NonNull ImageView raBoxLicense, @NonNull EditText raCategory, @NonNull EditText raDesc,
      @NonNull ProgressBar raLoading, @NonNull EditText raName, @NonNull TextView raReason,
      @NonNull Button raSubmit) {
    this.rootView = rootView;
    this.raAddress = raAddress;
    this.raBack = raBack;
    this.raBoxBack = raBoxBack;
    this.raBoxFront = raBoxFront;
    this.raBoxLicense = raBoxLicense;
    this.raCategory = raCategory;
    this.raDesc = raDesc;
    this.raLoading = raLoading;
    this.raName = raName;
    this.raReason = raReason;
    this.raSubmit = raSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReapplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and is not attached
    // anywhere. The caller must add getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReapplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the root by hand, so the returned
    // binding wraps the layout's own root rather than the parent. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_reapply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReapplyBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.ra_address;
      // Searches the descendants of rootView for this id. A null result means the inflated layout
      // has no such view.
      EditText raAddress = ViewBindings.findChildViewById(rootView, id);
      if (raAddress == null) {
        break missingId;
      }

      id = R.id.ra_back;
      TextView raBack = ViewBindings.findChildViewById(rootView, id);
      if (raBack == null) {
        break missingId;
      }

      id = R.id.ra_box_back;
      ImageView raBoxBack = ViewBindings.findChildViewById(rootView, id);
      if (raBoxBack == null) {
        break missingId;
      }

      id = R.id.ra_box_front;
      ImageView raBoxFront = ViewBindings.findChildViewById(rootView, id);
      if (raBoxFront == null) {
        break missingId;
      }

      id = R.id.ra_box_license;
      ImageView raBoxLicense = ViewBindings.findChildViewById(rootView, id);
      if (raBoxLicense == null) {
        break missingId;
      }

      id = R.id.ra_category;
      EditText raCategory = ViewBindings.findChildViewById(rootView, id);
      if (raCategory == null) {
        break missingId;
      }

      id = R.id.ra_desc;
      EditText raDesc = ViewBindings.findChildViewById(rootView, id);
      if (raDesc == null) {
        break missingId;
      }

      id = R.id.ra_loading;
      ProgressBar raLoading = ViewBindings.findChildViewById(rootView, id);
      if (raLoading == null) {
        break missingId;
      }

      id = R.id.ra_name;
      EditText raName = ViewBindings.findChildViewById(rootView, id);
      if (raName == null) {
        break missingId;
      }

      id = R.id.ra_reason;
      TextView raReason = ViewBindings.findChildViewById(rootView, id);
      if (raReason == null) {
        break missingId;
      }

      id = R.id.ra_submit;
      Button raSubmit = ViewBindings.findChildViewById(rootView, id);
      if (raSubmit == null) {
        break missingId;
      }

      return new ActivityReapplyBinding((LinearLayout) rootView, raAddress, raBack, raBoxBack,
          raBoxFront, raBoxLicense, raCategory, raDesc, raLoading, raName, raReason, raSubmit);
    }
    // Reached only through a break. For example, if ra_desc is absent, the six lookups before it
    // succeed, id is left as R.id.ra_desc, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
