/*
 * Binds the fragment_home layout, exposing sixteen child views: a ViewPager2 banner, text views
 * for greeting, merchant and platform names, status, rating and today's figures, and linear
 * layouts that act as sections and containers. Callers inflate through one of the inflate methods,
 * or pass an existing tree to bind, and then fill these views through the public fields. bind
 * resolves the IDs in a fixed order and stops at the first one that is missing, so one bad layout
 * gives one clear error instead of null fields found later. getRoot returns the same LinearLayout
 * the lookups started from.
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
import androidx.viewpager2.widget.ViewPager2;

import com.quarezo.life.merchant.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The LinearLayout the layout inflates to; the lookups in bind search its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only paging widget in this binding; it is held with its exact type, so callers can set an
   * adapter on it without a cast.
   */
  @NonNull
  public final ViewPager2 homeBanner;

  @NonNull
  public final TextView homeRating;

  @NonNull
  public final TextView homeRatingStars;

  @NonNull
  public final TextView homeTodayEarnings;

  @NonNull
  public final TextView homeTodayOrders;

  @NonNull
  public final LinearLayout llMerchantInfo;

  @NonNull
  public final LinearLayout llRankList;

  @NonNull
  public final LinearLayout llServiceRank;

  @NonNull
  public final LinearLayout llTodoList;

  @NonNull
  public final LinearLayout llTodoReminder;

  @NonNull
  public final LinearLayout llTrendBars;

  @NonNull
  public final LinearLayout llTrendChart;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvMerchantName;

  @NonNull
  public final TextView tvMerchantStatus;

  @NonNull
  public final TextView tvPlatformName;

  /**
   * Takes the root and all sixteen child views in the same order bind finds them; the order of
   * arguments must match the call at the end of bind.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 homeBanner,
      @NonNull TextView homeRating, @NonNull TextView homeRatingStars,
      @NonNull TextView homeTodayEarnings, @NonNull TextView homeTodayOrders,
      @NonNull LinearLayout llMerchantInfo, @NonNull LinearLayout llRankList,
      @NonNull LinearLayout llServiceRank, @NonNull LinearLayout llTodoList,
      @NonNull LinearLayout llTodoReminder, @NonNull LinearLayout llTrendBars,
      @NonNull LinearLayout llTrendChart, @NonNull TextView tvGreeting,
      @NonNull TextView tvMerchantName, @NonNull TextView tvMerchantStatus,
      @NonNull TextView tvPlatformName) {
    this.rootView = rootView;
    this.homeBanner = homeBanner;
    this.homeRating = homeRating;
    this.homeRatingStars = homeRatingStars;
    this.homeTodayEarnings = homeTodayEarnings;
    this.homeTodayOrders = homeTodayOrders;
    this.llMerchantInfo = llMerchantInfo;
    this.llRankList = llRankList;
    this.llServiceRank = llServiceRank;
    this.llTodoList = llTodoList;
    this.llTodoReminder = llTodoReminder;
    this.llTrendBars = llTrendBars;
    this.llTrendChart = llTrendChart;
    this.tvGreeting = tvGreeting;
    this.tvMerchantName = tvMerchantName;
    this.tvMerchantStatus = tvMerchantStatus;
    this.tvPlatformName = tvPlatformName;
  }

  /**
   * Returns the root stored at construction, so repeated calls give the same view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Short form for use when there is no container yet, such as a fragment that sets the view
   * itself; the root then gets no layout params from a parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, the view is added by the
    // call below instead, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new tree whether or not it was attached, so both paths check the required
    // views the same way.
    return bind(root);
  }

  /**
   * Accepts any view, but the lookups and the LinearLayout cast only succeed on a tree shaped like
   * fragment_home; other trees throw NullPointerException or ClassCastException.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // The label marks the block that succeeds only when all sixteen lookups succeed; a break skips
    // the constructor and falls through to the throw.
    missingId: {
      // Resolution goes in the order shown; if, say, home_banner and ll_todo_list are both absent,
      // only home_banner is reported because the first break ends the search.
      id = R.id.home_banner;
      ViewPager2 homeBanner = ViewBindings.findChildViewById(rootView, id);
      if (homeBanner == null) {
        break missingId;
      }

      id = R.id.home_rating;
      TextView homeRating = ViewBindings.findChildViewById(rootView, id);
      if (homeRating == null) {
        break missingId;
      }

      id = R.id.home_rating_stars;
      TextView homeRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (homeRatingStars == null) {
        break missingId;
      }

      id = R.id.home_today_earnings;
      TextView homeTodayEarnings = ViewBindings.findChildViewById(rootView, id);
      if (homeTodayEarnings == null) {
        break missingId;
      }

      id = R.id.home_today_orders;
      TextView homeTodayOrders = ViewBindings.findChildViewById(rootView, id);
      if (homeTodayOrders == null) {
        break missingId;
      }

      id = R.id.ll_merchant_info;
      LinearLayout llMerchantInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMerchantInfo == null) {
        break missingId;
      }

      id = R.id.ll_rank_list;
      LinearLayout llRankList = ViewBindings.findChildViewById(rootView, id);
      if (llRankList == null) {
        break missingId;
      }

      id = R.id.ll_service_rank;
      LinearLayout llServiceRank = ViewBindings.findChildViewById(rootView, id);
      if (llServiceRank == null) {
        break missingId;
      }

      id = R.id.ll_todo_list;
      LinearLayout llTodoList = ViewBindings.findChildViewById(rootView, id);
      if (llTodoList == null) {
        break missingId;
      }

      id = R.id.ll_todo_reminder;
      LinearLayout llTodoReminder = ViewBindings.findChildViewById(rootView, id);
      if (llTodoReminder == null) {
        break missingId;
      }

      id = R.id.ll_trend_bars;
      LinearLayout llTrendBars = ViewBindings.findChildViewById(rootView, id);
      if (llTrendBars == null) {
        break missingId;
      }

      id = R.id.ll_trend_chart;
      LinearLayout llTrendChart = ViewBindings.findChildViewById(rootView, id);
      if (llTrendChart == null) {
        break missingId;
      }

      id = R.id.tv_greeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tv_merchant_name;
      TextView tvMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantName == null) {
        break missingId;
      }

      id = R.id.tv_merchant_status;
      TextView tvMerchantStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantStatus == null) {
        break missingId;
      }

      id = R.id.tv_platform_name;
      TextView tvPlatformName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformName == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found their views, so none of the arguments here can
      // be null.
      return new FragmentHomeBinding((LinearLayout) rootView, homeBanner, homeRating, homeRatingStars,
          homeTodayEarnings, homeTodayOrders, llMerchantInfo, llRankList, llServiceRank, llTodoList,
          llTodoReminder, llTrendBars, llTrendChart, tvGreeting, tvMerchantName, tvMerchantStatus,
          tvPlatformName);
    }
    // The message names the first ID that failed, as a full resource name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
