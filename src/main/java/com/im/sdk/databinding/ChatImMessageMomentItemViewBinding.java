/*
 * Wraps the moment message item layout, whose root is a LinearLayoutCompat, in an object with one
 * final field per required view. The inflate methods inflate the layout and hand the result to
 * bind; bind can also be called on an already inflated view. Bind looks up eight children by ID
 * and creates an instance only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first missing ID. Since the fields are set once, a binding keeps
 * pointing at the tree it was built from.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;
import com.im.sdk.view.image.IMImageView;
import com.im.sdk.view.message.widget.IMMessageSendingView;
import com.im.sdk.view.message.widget.IMMomentMessageMediaView;

public final class ChatImMessageMomentItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView descView;

  @NonNull
  public final AppCompatImageView descViewIcon;

  @NonNull
  public final IMImageView imgAvatar;

  /**
   * Bind assigns the root LinearLayoutCompat here instead of searching by ID, so this is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayoutCompat messageLocationContentTv;

  @NonNull
  public final IMMomentMessageMediaView messageMomentMediaView;

  @NonNull
  public final IMMessageSendingView messageStatusImg;

  @NonNull
  public final AppCompatTextView messageTimeTv;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private ChatImMessageMomentItemViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView descView, @NonNull AppCompatImageView descViewIcon,
      @NonNull IMImageView imgAvatar, @NonNull LinearLayoutCompat messageLocationContentTv,
      @NonNull IMMomentMessageMediaView messageMomentMediaView,
      @NonNull IMMessageSendingView messageStatusImg, @NonNull AppCompatTextView messageTimeTv,
      @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.descView = descView;
    this.descViewIcon = descViewIcon;
    this.imgAvatar = imgAvatar;
    this.messageLocationContentTv = messageLocationContentTv;
    this.messageMomentMediaView = messageMomentMediaView;
    this.messageStatusImg = messageStatusImg;
    this.messageTimeTv = messageTimeTv;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no layout parameters from a container and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static ChatImMessageMomentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater only reads parent and is never allowed to attach. addView runs only when
   * attachToParent is true, and a null parent then throws a NullPointerException.
   */
  @NonNull
  public static ChatImMessageMomentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_im_message_moment_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatImMessageMomentItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup that returns null breaks out of it, skipping the remaining
    // lookups and the constructor.
    missingId: {
      id = R.id.descView;
      AppCompatTextView descView = ViewBindings.findChildViewById(rootView, id);
      if (descView == null) {
        break missingId;
      }

      id = R.id.descViewIcon;
      AppCompatImageView descViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (descViewIcon == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      IMImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayoutCompat.
      LinearLayoutCompat messageLocationContentTv = (LinearLayoutCompat) rootView;

      id = R.id.messageMomentMediaView;
      IMMomentMessageMediaView messageMomentMediaView = ViewBindings.findChildViewById(rootView, id);
      if (messageMomentMediaView == null) {
        break missingId;
      }

      id = R.id.messageStatusImg;
      IMMessageSendingView messageStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (messageStatusImg == null) {
        break missingId;
      }

      id = R.id.messageTimeTv;
      AppCompatTextView messageTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeTv == null) {
        break missingId;
      }

      id = R.id.tvContent;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ChatImMessageMomentItemViewBinding((LinearLayoutCompat) rootView, descView,
          descViewIcon, imgAvatar, messageLocationContentTv, messageMomentMediaView,
          messageStatusImg, messageTimeTv, tvContent, tvName);
    }
    // Reached only after a break, with id left at the first missing view in lookup order. For
    // example, a layout lacking both tvContent and tvName reports tvContent, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
