/*
 * Binds the item_notification layout to four typed TextView references. Unlike the other bindings
 * in this package, the root here is a RelativeLayout. Both inflate overloads end in bind, which
 * checks each ID in turn. bind throws a NullPointerException naming the first absent ID, so a
 * returned binding has every reference set.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a TextView, so the layout's dot_unread view must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView dotUnread;

  @NonNull
  public final TextView tvNoticeContent;

  @NonNull
  public final TextView tvNoticeTime;

  @NonNull
  public final TextView tvNoticeTitle;

  private ItemNotificationBinding(@NonNull RelativeLayout rootView, @NonNull TextView dotUnread,
      @NonNull TextView tvNoticeContent, @NonNull TextView tvNoticeTime,
      @NonNull TextView tvNoticeTitle) {
    this.rootView = rootView;
    this.dotUnread = dotUnread;
    this.tvNoticeContent = tvNoticeContent;
    this.tvNoticeTime = tvNoticeTime;
    this.tvNoticeTitle = tvNoticeTitle;
  }

  /**
   * Returns a RelativeLayout, not the LinearLayout that the other bindings here return, so code
   * that relies on the concrete root type must match this layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off so parent only provides layout params, then adds the root itself
   * if attachToParent is true. In that case parent must be non-null.
   */
  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out so the first missing ID is reported below.
    int id;
    missingId: {
      // The generic lookup is assigned to a TextView, so a dot_unread view of an unrelated type
      // would fail with ClassCastException rather than with the missing-ID error.
      id = R.id.dot_unread;
      TextView dotUnread = ViewBindings.findChildViewById(rootView, id);
      if (dotUnread == null) {
        break missingId;
      }

      id = R.id.tv_notice_content;
      TextView tvNoticeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeContent == null) {
        break missingId;
      }

      id = R.id.tv_notice_time;
      TextView tvNoticeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTime == null) {
        break missingId;
      }

      id = R.id.tv_notice_title;
      TextView tvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; a tree from another layout fails
      // here even when all four IDs are present.
      return new ItemNotificationBinding((RelativeLayout) rootView, dotUnread, tvNoticeContent,
          tvNoticeTime, tvNoticeTitle);
    }
    // Worked case: if tv_notice_time were missing, id holds that ID, tv_notice_title is never
    // looked up, and the message ends with the name in package:id/tv_notice_time form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
