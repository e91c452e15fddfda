/*
 * Holds typed references to the views of the picture message item layout, so callers reach them
 * without repeated lookups. Instances come only from bind, called either directly on a view
 * inflated elsewhere or through the inflate methods, which inflate the layout and then pass the
 * result to bind. Bind resolves each required child by ID in a fixed order. It throws a
 * NullPointerException naming the first ID it cannot find, so any binding it returns has every
 * field set.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;
import com.im.sdk.view.downview.IMImageCellMessageDownCellView;
import com.im.sdk.view.image.IMImageView;
import com.im.sdk.view.message.widget.IMMessageSendingView;
import com.im.sdk.view.updateview.IMImageCellMessageUpdateCellView;

public final class ChatImMessageItemOfPictureViewBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; messageAttachmentImageView refers to this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IMImageCellMessageDownCellView downTransfer;

  @NonNull
  public final IMImageView messageAttachmentImage;

  /**
   * Bind does not look this up by ID: it assigns the root itself here, so this field and getRoot
   * return one view.
   */
  @NonNull
  public final ConstraintLayout messageAttachmentImageView;

  @NonNull
  public final IMMessageSendingView messageStatusImg;

  @NonNull
  public final AppCompatTextView messageTimeTv;

  @NonNull
  public final IMImageCellMessageUpdateCellView updateTransfer;

  /**
   * Private, so bind is the only place an instance is made, and it runs only after every lookup
   * has succeeded.
   */
  private ChatImMessageItemOfPictureViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull IMImageCellMessageDownCellView downTransfer,
      @NonNull IMImageView messageAttachmentImage,
      @NonNull ConstraintLayout messageAttachmentImageView,
      @NonNull IMMessageSendingView messageStatusImg, @NonNull AppCompatTextView messageTimeTv,
      @NonNull IMImageCellMessageUpdateCellView updateTransfer) {
    this.rootView = rootView;
    this.downTransfer = downTransfer;
    this.messageAttachmentImage = messageAttachmentImage;
    this.messageAttachmentImageView = messageAttachmentImageView;
    this.messageStatusImg = messageStatusImg;
    this.messageTimeTv = messageTimeTv;
    this.updateTransfer = updateTransfer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatImMessageItemOfPictureViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout parameters from it, but attachToRoot is always
   * false. Attaching happens only through addView when attachToParent is true, and in that case a
   * null parent throws a NullPointerException.
   */
  @NonNull
  public static ChatImMessageItemOfPictureViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_im_message_item_of_picture_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatImMessageItemOfPictureViewBinding bind(@NonNull View rootView) {
    // Holds the ID currently being checked, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.downTransfer;
      IMImageCellMessageDownCellView downTransfer = ViewBindings.findChildViewById(rootView, id);
      if (downTransfer == null) {
        break missingId;
      }

      id = R.id.messageAttachmentImage;
      IMImageView messageAttachmentImage = ViewBindings.findChildViewById(rootView, id);
      if (messageAttachmentImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; no null check is
      // needed because the root is passed in rather than searched for.
      ConstraintLayout messageAttachmentImageView = (ConstraintLayout) rootView;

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

      id = R.id.updateTransfer;
      IMImageCellMessageUpdateCellView updateTransfer = ViewBindings.findChildViewById(rootView, id);
      if (updateTransfer == null) {
        break missingId;
      }

      return new ChatImMessageItemOfPictureViewBinding((ConstraintLayout) rootView, downTransfer,
          messageAttachmentImage, messageAttachmentImageView, messageStatusImg, messageTimeTv,
          updateTransfer);
    }
    // Reached only by a break. For example, if downTransfer is found but messageAttachmentImage is
    // not, id still holds R.id.messageAttachmentImage, and its full resource name in
    // package:type/entry form ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
