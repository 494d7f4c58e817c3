/*
 * Binds the chat message item layout: a LinearLayout root containing a bubble LinearLayout and two
 * TextViews. The root is also exposed as messageWrapper. inflate builds the view tree and passes
 * its root to bind, which looks up the three children by id and then takes the wrapper from the
 * root. A missing child ends the bind with a NullPointerException naming it.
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

@SuppressWarnings("all")
public final class ItemChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  /**
   * Holds the root itself, so messageWrapper and getRoot() are one and the same LinearLayout.
   */
  @NonNull
  public final LinearLayout messageWrapper;

  private ItemChatMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout messageBubble, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull LinearLayout messageWrapper) {
    this.rootView = rootView;
    this.messageBubble = messageBubble;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.messageWrapper = messageWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.message_bubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.message_time;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so it has no null check and cannot cause the
      // break; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout messageWrapper = (LinearLayout) rootView;

      return new ItemChatMessageBinding((LinearLayout) rootView, messageBubble, messageText,
          messageTime, messageWrapper);
    }
    // id holds the first absent child, for example "com.quarezo.life.merchant:id/message_time"
    // when message_bubble and message_text were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
