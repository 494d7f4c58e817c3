/*
 * Wraps the item_evaluation layout, whose root is a LinearLayout, and holds typed references to
 * eleven of its child views so callers need neither findViewById calls nor casts. Either inflate
 * overload builds the view tree and hands it to bind. bind looks up every child in a fixed order
 * and creates the instance through the private constructor. bind can also be called on a tree
 * inflated elsewhere. If a child is missing, binding stops with a NullPointerException that names
 * the first absent ID, so a returned binding has every reference set.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ItemEvaluationBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is private and typed as LinearLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReplySubmit;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutImages;

  @NonNull
  public final LinearLayout layoutReplyInput;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvReplyContent;

  @NonNull
  public final TextView tvReplyLabel;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ItemEvaluationBinding(@NonNull LinearLayout rootView, @NonNull Button btnReplySubmit,
      @NonNull EditText etReply, @NonNull ImageView ivAvatar, @NonNull LinearLayout layoutImages,
      @NonNull LinearLayout layoutReplyInput, @NonNull TextView tvContent,
      @NonNull TextView tvReplyContent, @NonNull TextView tvReplyLabel, @NonNull TextView tvScore,
      @NonNull TextView tvTime, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnReplySubmit = btnReplySubmit;
    this.etReply = etReply;
    this.ivAvatar = ivAvatar;
    this.layoutImages = layoutImages;
    this.layoutReplyInput = layoutReplyInput;
    this.tvContent = tvContent;
    this.tvReplyContent = tvReplyContent;
    this.tvReplyLabel = tvReplyLabel;
    this.tvScore = tvScore;
    this.tvTime = tvTime;
    this.tvUsername = tvUsername;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can add the item to a parent
   * or use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ItemEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but always with attachment off, so the parent's layout params
   * are applied to the root while it is returned detached; attachToParent is honoured separately
   * below. When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ItemEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_evaluation, parent, false);
    // Adding the root here, after inflation, keeps the returned root the item itself; inflating
    // with attachment on would make the inflater return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated tree, for example a reused item view. ViewBindings.findChildViewById
   * searches only inside rootView, so an ID name that other layouts also use, such as tv_time in
   * the publish item, does not clash. rootView is cast to LinearLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  public static ItemEvaluationBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btn_reply_submit;
      Button btnReplySubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnReplySubmit == null) {
        break missingId;
      }

      id = R.id.et_reply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layout_images;
      LinearLayout layoutImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutImages == null) {
        break missingId;
      }

      id = R.id.layout_reply_input;
      LinearLayout layoutReplyInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutReplyInput == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_reply_content;
      TextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tv_reply_label;
      TextView tvReplyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyLabel == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view, so every argument is non-null.
      return new ItemEvaluationBinding((LinearLayout) rootView, btnReplySubmit, etReply, ivAvatar,
          layoutImages, layoutReplyInput, tvContent, tvReplyContent, tvReplyLabel, tvScore, tvTime,
          tvUsername);
    }
    // Worked case: if et_reply were absent, id would still hold R.id.et_reply, iv_avatar and the
    // later IDs would never be looked up, and the message would end with the full name in
    // package:id/et_reply form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
