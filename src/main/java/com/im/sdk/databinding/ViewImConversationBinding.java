/*
 * Binds the conversation layout: a LinearLayoutCompat root holding a RecyclerView and a ViewStub.
 * inflate builds the view without attaching it, optionally adds it to parent, then calls bind.
 * bind finds the two children by id and fails on the first one missing.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;

public final class ViewImConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This is the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayoutCompat conversationBoxView;

  @NonNull
  public final RecyclerView rvConversation;

  /**
   * This reference stays tied to the stub; once the stub is inflated, it is replaced in the
   * hierarchy by the inflated view.
   */
  @NonNull
  public final ViewStub viewStub;

  private ViewImConversationBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat conversationBoxView, @NonNull RecyclerView rvConversation,
      @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.conversationBoxView = conversationBoxView;
    this.rvConversation = rvConversation;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the view is added to parent only once, below,
    // and only when attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.view_im_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImConversationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast fails with ClassCastException if the view given to bind is not a
      // LinearLayoutCompat.
      LinearLayoutCompat conversationBoxView = (LinearLayoutCompat) rootView;

      id = R.id.rvConversation;
      RecyclerView rvConversation = ViewBindings.findChildViewById(rootView, id);
      if (rvConversation == null) {
        break missingId;
      }

      id = R.id.viewStub;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      return new ViewImConversationBinding((LinearLayoutCompat) rootView, conversationBoxView,
          rvConversation, viewStub);
    }
    // id still holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
