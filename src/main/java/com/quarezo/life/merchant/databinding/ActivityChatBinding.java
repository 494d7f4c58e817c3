/*
 * Binds the chat layout, exposing the chatBack TextView, the chatInput EditText, the chatRecycler
 * RecyclerView and the chatSend Button from a LinearLayout root. Inflation always ends in bind.
 * bind checks the four ids in alphabetical order and throws a NullPointerException naming the
 * first missing one rather than returning a partial binding.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatBack;

  @NonNull
  public final EditText chatInput;

  @NonNull
  public final RecyclerView chatRecycler;

  @NonNull
  public final Button chatSend;

  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull TextView chatBack,
      @NonNull EditText chatInput, @NonNull RecyclerView chatRecycler, @NonNull Button chatSend) {
    this.rootView = rootView;
    this.chatBack = chatBack;
    this.chatInput = chatInput;
    this.chatRecycler = chatRecycler;
    this.chatSend = chatSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters at this point. Attaching is done explicitly
    // afterwards so that bind always receives the inflated layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chat_back;
      // The generic lookup is cast to the declared type on assignment. A view with this id that is
      // not a TextView throws ClassCastException rather than returning null; an EditText or Button
      // would still pass, being subclasses.
      TextView chatBack = ViewBindings.findChildViewById(rootView, id);
      if (chatBack == null) {
        break missingId;
      }

      id = R.id.chat_input;
      EditText chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chat_recycler;
      RecyclerView chatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatRecycler == null) {
        break missingId;
      }

      id = R.id.chat_send;
      Button chatSend = ViewBindings.findChildViewById(rootView, id);
      if (chatSend == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityChatBinding((LinearLayout) rootView, chatBack, chatInput, chatRecycler,
          chatSend);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // the view by name rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
