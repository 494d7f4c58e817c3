/*
 * Binds the fragment_message layout, exposing two RecyclerView lists, an empty-state view, a
 * message input with its send button, and the containers that hold the chat and notice areas.
 * inflate builds the tree and passes it to bind, which resolves all nine required IDs in order,
 * then builds the binding or throws for the first one missing. Callers can then switch between
 * areas, set adapters and read the input through the final fields, while getRoot returns the
 * LinearLayout root.
 */
package com.quarezo.life.merchant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quarezo.life.merchant.R;

public final class FragmentMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  /**
   * Held as a RecyclerView, so callers can set its adapter and layout manager directly; noticeList
   * below works the same way.
   */
  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final EditText etMessageInput;

  /**
   * Typed as FrameLayout, which differs from the LinearLayout type of the other ll-prefixed
   * containers; code that uses LinearLayout methods on it will not compile.
   */
  @NonNull
  public final FrameLayout llChatContainer;

  @NonNull
  public final LinearLayout llContactAdmin;

  @NonNull
  public final LinearLayout llInputBar;

  @NonNull
  public final LinearLayout llNoticeContainer;

  @NonNull
  public final RecyclerView noticeList;

  /**
   * Receives every view already checked as non-null by bind, and stores each in the matching final
   * field.
   */
  private FragmentMessageBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend,
      @NonNull RecyclerView chatList, @NonNull LinearLayout emptyView,
      @NonNull EditText etMessageInput, @NonNull FrameLayout llChatContainer,
      @NonNull LinearLayout llContactAdmin, @NonNull LinearLayout llInputBar,
      @NonNull LinearLayout llNoticeContainer, @NonNull RecyclerView noticeList) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.chatList = chatList;
    this.emptyView = emptyView;
    this.etMessageInput = etMessageInput;
    this.llChatContainer = llChatContainer;
    this.llContactAdmin = llContactAdmin;
    this.llInputBar = llInputBar;
    this.llNoticeContainer = llNoticeContainer;
    this.noticeList = noticeList;
  }

  /**
   * Returns the root given to the constructor; the type matches the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if non-null, is only used to make layout params during inflation; attaching
    // happens in the step below.
    View root = inflater.inflate(R.layout.fragment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search descendants of rootView; a tree missing any of the nine IDs ends in
   * NullPointerException, and a root that is not a LinearLayout ends in ClassCastException.
   */
  @NonNull
  public static FragmentMessageBinding bind(@NonNull View rootView) {
    int id;
    // Breaking from this block skips the return, so reaching the throw means one lookup failed and
    // id names it.
    missingId: {
      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.et_message_input;
      EditText etMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (etMessageInput == null) {
        break missingId;
      }

      id = R.id.ll_chat_container;
      FrameLayout llChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (llChatContainer == null) {
        break missingId;
      }

      id = R.id.ll_contact_admin;
      LinearLayout llContactAdmin = ViewBindings.findChildViewById(rootView, id);
      if (llContactAdmin == null) {
        break missingId;
      }

      id = R.id.ll_input_bar;
      LinearLayout llInputBar = ViewBindings.findChildViewById(rootView, id);
      if (llInputBar == null) {
        break missingId;
      }

      id = R.id.ll_notice_container;
      LinearLayout llNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNoticeContainer == null) {
        break missingId;
      }

      // Last lookup; reaching this point means the eight earlier views are present.
      id = R.id.notice_list;
      RecyclerView noticeList = ViewBindings.findChildViewById(rootView, id);
      if (noticeList == null) {
        break missingId;
      }

      return new FragmentMessageBinding((LinearLayout) rootView, btnSend, chatList, emptyView,
          etMessageInput, llChatContainer, llContactAdmin, llInputBar, llNoticeContainer,
          noticeList);
    }
    // For example, a tree lacking only et_message_input throws with a message ending in that ID's
    // full resource name, because id was set to R.id.et_message_input before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
