/*
 * Gives typed, named access to every view in the activity_order_detail layout, so screen code does
 * not need to look views up by id. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up nineteen child views and hands them, with the LinearLayout root, to
 * the private constructor. bind can also be called on its own for a tree inflated elsewhere. If
 * any child is absent, construction stops with a NullPointerException naming that id, so a
 * returned instance never holds a null view.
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

/**
 * Implementing ViewBinding lets code that works with any binding reach the top view through
 * getRoot.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAccept;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnComplete;

  @NonNull
  public final TextView btnReject;

  @NonNull
  public final TextView btnStart;

  /**
   * bind assigns the found view to a LinearLayout, so a different widget class under
   * detail_actions fails there with ClassCastException rather than later.
   */
  @NonNull
  public final LinearLayout detailActions;

  @NonNull
  public final TextView detailAddress;

  @NonNull
  public final TextView detailAmount;

  @NonNull
  public final TextView detailComment;

  @NonNull
  public final TextView detailContact;

  /**
   * Same type rule as detailActions: the view found under detail_evaluation must be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout detailEvaluation;

  @NonNull
  public final TextView detailOrderId;

  @NonNull
  public final TextView detailPhone;

  @NonNull
  public final TextView detailRating;

  @NonNull
  public final TextView detailService;

  @NonNull
  public final TextView detailStatus;

  @NonNull
  public final TextView detailStatusHint;

  @NonNull
  public final TextView detailTime;

  @NonNull
  public final TextView detailUser;

  /**
   * Private, so bind is the only way to build one; it receives views already checked for null and
   * stores them as given.
   */
  private ActivityOrderDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAccept,
      @NonNull TextView btnBack, @NonNull TextView btnComplete, @NonNull TextView btnReject,
      @NonNull TextView btnStart, @NonNull LinearLayout detailActions,
      @NonNull TextView detailAddress, @NonNull TextView detailAmount,
      @NonNull TextView detailComment, @NonNull TextView detailContact,
      @NonNull LinearLayout detailEvaluation, @NonNull TextView detailOrderId,
      @NonNull TextView detailPhone, @NonNull TextView detailRating, @NonNull TextView detailService,
      @NonNull TextView detailStatus, @NonNull TextView detailStatusHint,
      @NonNull TextView detailTime, @NonNull TextView detailUser) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.btnReject = btnReject;
    this.btnStart = btnStart;
    this.detailActions = detailActions;
    this.detailAddress = detailAddress;
    this.detailAmount = detailAmount;
    this.detailComment = detailComment;
    this.detailContact = detailContact;
    this.detailEvaluation = detailEvaluation;
    this.detailOrderId = detailOrderId;
    this.detailPhone = detailPhone;
    this.detailRating = detailRating;
    this.detailService = detailService;
    this.detailStatus = detailStatus;
    this.detailStatusHint = detailStatusHint;
    this.detailTime = detailTime;
    this.detailUser = detailUser;
  }

  /**
   * Returns the same view that bind received, the top of the tree every field was found under.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the layout's root has no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attach is always false so
    // inflate returns the root itself, not the parent, for bind to search.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    // Setting attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field-name order and stop at the first miss, so with both btn_back and
      // detail_user absent only btn_back is reported.
      id = R.id.btn_accept;
      // findChildViewById searches below rootView. Null means no view with this id exists there,
      // and a found view of another class fails the assignment with ClassCastException.
      TextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      TextView btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_reject;
      TextView btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.btn_start;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.detail_actions;
      LinearLayout detailActions = ViewBindings.findChildViewById(rootView, id);
      if (detailActions == null) {
        break missingId;
      }

      id = R.id.detail_address;
      TextView detailAddress = ViewBindings.findChildViewById(rootView, id);
      if (detailAddress == null) {
        break missingId;
      }

      id = R.id.detail_amount;
      TextView detailAmount = ViewBindings.findChildViewById(rootView, id);
      if (detailAmount == null) {
        break missingId;
      }

      id = R.id.detail_comment;
      TextView detailComment = ViewBindings.findChildViewById(rootView, id);
      if (detailComment == null) {
        break missingId;
      }

      id = R.id.detail_contact;
      TextView detailContact = ViewBindings.findChildViewById(rootView, id);
      if (detailContact == null) {
        break missingId;
      }

      id = R.id.detail_evaluation;
      LinearLayout detailEvaluation = ViewBindings.findChildViewById(rootView, id);
      if (detailEvaluation == null) {
        break missingId;
      }

      id = R.id.detail_order_id;
      TextView detailOrderId = ViewBindings.findChildViewById(rootView, id);
      if (detailOrderId == null) {
        break missingId;
      }

      id = R.id.detail_phone;
      TextView detailPhone = ViewBindings.findChildViewById(rootView, id);
      if (detailPhone == null) {
        break missingId;
      }

      id = R.id.detail_rating;
      TextView detailRating = ViewBindings.findChildViewById(rootView, id);
      if (detailRating == null) {
        break missingId;
      }

      id = R.id.detail_service;
      TextView detailService = ViewBindings.findChildViewById(rootView, id);
      if (detailService == null) {
        break missingId;
      }

      id = R.id.detail_status;
      TextView detailStatus = ViewBindings.findChildViewById(rootView, id);
      if (detailStatus == null) {
        break missingId;
      }

      id = R.id.detail_status_hint;
      TextView detailStatusHint = ViewBindings.findChildViewById(rootView, id);
      if (detailStatusHint == null) {
        break missingId;
      }

      id = R.id.detail_time;
      TextView detailTime = ViewBindings.findChildViewById(rootView, id);
      if (detailTime == null) {
        break missingId;
      }

      id = R.id.detail_user;
      TextView detailUser = ViewBindings.findChildViewById(rootView, id);
      if (detailUser == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast requires the layout's top
      // element to be a LinearLayout.
      return new ActivityOrderDetailBinding((LinearLayout) rootView, btnAccept, btnBack,
          btnComplete, btnReject, btnStart, detailActions, detailAddress, detailAmount,
          detailComment, detailContact, detailEvaluation, detailOrderId, detailPhone, detailRating,
          detailService, detailStatus, detailStatusHint, detailTime, detailUser);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No instance is returned on this path, so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
