/*
 * Binds the profile layout, whose root is a ScrollView, to named references: two Buttons, eleven
 * LinearLayouts, three TextViews and the root itself. Either inflate overload builds the view tree
 * and passes its root to bind. bind finds each required child by id in a fixed order, reuses the
 * root as profileRoot and hands everything to the private constructor. A missing child stops the
 * bind with a NullPointerException naming the first id not found, so every public field of a
 * binding that is returned is non-null.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

/**
 * Built only through bind, because the constructor is private; every field is assigned once and
 * keeps pointing at the same views for the binding's lifetime.
 */
@SuppressWarnings("all")
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot, whose covariant ScrollView return type spares callers a cast from View.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up with the camel-case id btnEditProfile, unlike most ids here, so the layout must
   * declare exactly that spelling; llProfileCard is the other such id.
   */
  @NonNull
  public final Button btnEditProfile;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAnnounce;

  @NonNull
  public final LinearLayout llContact;

  @NonNull
  public final LinearLayout llEvaluation;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llHelp;

  @NonNull
  public final LinearLayout llProfileCard;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final LinearLayout llStats;

  @NonNull
  public final LinearLayout llTransactions;

  @NonNull
  public final LinearLayout llWallet;

  /**
   * Not a separate child: bind fills it with the root itself, so profileRoot and getRoot() return
   * the same ScrollView object.
   */
  @NonNull
  public final ScrollView profileRoot;

  @NonNull
  public final TextView tvMerchantInfo;

  @NonNull
  public final TextView tvMerchantName;

  @NonNull
  public final TextView tvMerchantRating;

  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull Button btnEditProfile,
      @NonNull Button btnLogout, @NonNull LinearLayout llAbout, @NonNull LinearLayout llAnnounce,
      @NonNull LinearLayout llContact, @NonNull LinearLayout llEvaluation,
      @NonNull LinearLayout llFeedback, @NonNull LinearLayout llHelp,
      @NonNull LinearLayout llProfileCard, @NonNull LinearLayout llSettings,
      @NonNull LinearLayout llStats, @NonNull LinearLayout llTransactions,
      @NonNull LinearLayout llWallet, @NonNull ScrollView profileRoot, @NonNull TextView tvMerchantInfo,
      @NonNull TextView tvMerchantName, @NonNull TextView tvMerchantRating) {
    this.rootView = rootView;
    this.btnEditProfile = btnEditProfile;
    this.btnLogout = btnLogout;
    this.llAbout = llAbout;
    this.llAnnounce = llAnnounce;
    this.llContact = llContact;
    this.llEvaluation = llEvaluation;
    this.llFeedback = llFeedback;
    this.llHelp = llHelp;
    this.llProfileCard = llProfileCard;
    this.llSettings = llSettings;
    this.llStats = llStats;
    this.llTransactions = llTransactions;
    this.llWallet = llWallet;
    this.profileRoot = profileRoot;
    this.tvMerchantInfo = tvMerchantInfo;
    this.tvMerchantName = tvMerchantName;
    this.tvMerchantRating = tvMerchantRating;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is not attached
    // to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout parameters while the
    // inflater still returns the layout's root. Attaching the root to the parent is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup, so a break leaves it holding the first missing view. For
    // example, if every view through ll_stats is found but ll_transactions is not, id is
    // R.id.ll_transactions, and ll_wallet and the three TextViews are never looked up. Each
    // assignment also casts the found view, so a child of the wrong type throws ClassCastException
    // instead.
    missingId: {
      id = R.id.btnEditProfile;
      Button btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_announce;
      LinearLayout llAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (llAnnounce == null) {
        break missingId;
      }

      id = R.id.ll_contact;
      LinearLayout llContact = ViewBindings.findChildViewById(rootView, id);
      if (llContact == null) {
        break missingId;
      }

      id = R.id.ll_evaluation;
      LinearLayout llEvaluation = ViewBindings.findChildViewById(rootView, id);
      if (llEvaluation == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_help;
      LinearLayout llHelp = ViewBindings.findChildViewById(rootView, id);
      if (llHelp == null) {
        break missingId;
      }

      id = R.id.llProfileCard;
      LinearLayout llProfileCard = ViewBindings.findChildViewById(rootView, id);
      if (llProfileCard == null) {
        break missingId;
      }

      id = R.id.ll_settings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.ll_stats;
      LinearLayout llStats = ViewBindings.findChildViewById(rootView, id);
      if (llStats == null) {
        break missingId;
      }

      id = R.id.ll_transactions;
      LinearLayout llTransactions = ViewBindings.findChildViewById(rootView, id);
      if (llTransactions == null) {
        break missingId;
      }

      id = R.id.ll_wallet;
      LinearLayout llWallet = ViewBindings.findChildViewById(rootView, id);
      if (llWallet == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it needs no null check and can never cause
      // the break. The cast throws ClassCastException if the root is not a ScrollView, before the
      // three TextView lookups run.
      ScrollView profileRoot = (ScrollView) rootView;

      id = R.id.tv_merchant_info;
      TextView tvMerchantInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantInfo == null) {
        break missingId;
      }

      id = R.id.tv_merchant_name;
      TextView tvMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantName == null) {
        break missingId;
      }

      id = R.id.tv_merchant_rating;
      TextView tvMerchantRating = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantRating == null) {
        break missingId;
      }

      // The root is cast a second time here; this first argument and profileRoot are the same
      // object.
      return new FragmentProfileBinding((ScrollView) rootView, btnEditProfile, btnLogout, llAbout,
          llAnnounce, llContact, llEvaluation, llFeedback, llHelp, llProfileCard, llSettings,
          llStats, llTransactions, llWallet, profileRoot, tvMerchantInfo, tvMerchantName,
          tvMerchantRating);
    }
    // Reached only through a break. The message carries the full resource name, e.g.
    // "com.quarezo.life.merchant:id/ll_wallet".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
