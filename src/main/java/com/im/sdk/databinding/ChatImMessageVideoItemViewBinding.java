/*
 * Gives direct typed access to the views of the video message item layout, whose root is a
 * ConstraintLayout. Both inflate overloads inflate the layout and delegate to bind, which can also
 * be used on a view inflated elsewhere. Bind resolves nine children by ID in declaration order and
 * takes the root itself as the tenth public view. The first ID that cannot be found is reported in
 * a NullPointerException, and no binding is returned. All fields are final, so a binding is tied
 * to one view tree for its lifetime.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;
import com.im.sdk.view.downview.IMVideoCellMessageDownCellView;
import com.im.sdk.view.image.IMImageView;
import com.im.sdk.view.message.widget.IMMessageSendingView;
import com.im.sdk.view.updateview.IMVideoCellMessageUpdateCellView;

public final class ChatImMessageVideoItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IMVideoCellMessageDownCellView downTransferView;

  @NonNull
  public final IMImageView imMessageAttachmentVideoImg;

  /**
   * Bind fills this from the root rather than by ID lookup, so it is the same ConstraintLayout
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout imMessageItemView;

  @NonNull
  public final AppCompatImageView ivAttachmentVideoPlay;

  @NonNull
  public final IMMessageSendingView messageStatusImg;

  @NonNull
  public final AppCompatTextView messageTimeTv;

  @NonNull
  public final AppCompatTextView tvDuration;

  /**
   * Found by ID among the root's descendants, so this is a nested ConstraintLayout and never the
   * root itself.
   */
  @NonNull
  public final ConstraintLayout tvDurationBox;

  @NonNull
  public final AppCompatImageView tvDurationIcon;

  @NonNull
  public final IMVideoCellMessageUpdateCellView updateTransferView;

  /**
   * Private; bind is the only caller, and it calls only after each of the nine lookups has
   * returned a view.
   */
  private ChatImMessageVideoItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull IMVideoCellMessageDownCellView downTransferView,
      @NonNull IMImageView imMessageAttachmentVideoImg,
      @NonNull ConstraintLayout imMessageItemView, @NonNull AppCompatImageView ivAttachmentVideoPlay,
      @NonNull IMMessageSendingView messageStatusImg, @NonNull AppCompatTextView messageTimeTv,
      @NonNull AppCompatTextView tvDuration, @NonNull ConstraintLayout tvDurationBox,
      @NonNull AppCompatImageView tvDurationIcon,
      @NonNull IMVideoCellMessageUpdateCellView updateTransferView) {
    this.rootView = rootView;
    this.downTransferView = downTransferView;
    this.imMessageAttachmentVideoImg = imMessageAttachmentVideoImg;
    this.imMessageItemView = imMessageItemView;
    this.ivAttachmentVideoPlay = ivAttachmentVideoPlay;
    this.messageStatusImg = messageStatusImg;
    this.messageTimeTv = messageTimeTv;
    this.tvDuration = tvDuration;
    this.tvDurationBox = tvDurationBox;
    this.tvDurationIcon = tvDurationIcon;
    this.updateTransferView = updateTransferView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container: the root gets no parent layout parameters and is left detached.
   */
  @NonNull
  public static ChatImMessageVideoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the parent only supplies layout parameters. If
   * attachToParent is true, addView attaches the root, which requires a non-null parent or a
   * NullPointerException is thrown.
   */
  @NonNull
  public static ChatImMessageVideoItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_im_message_video_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatImMessageVideoItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block, leaving id set to the view that was not found.
    missingId: {
      id = R.id.downTransferView;
      IMVideoCellMessageDownCellView downTransferView = ViewBindings.findChildViewById(rootView, id);
      if (downTransferView == null) {
        break missingId;
      }

      id = R.id.imMessageAttachmentVideoImg;
      IMImageView imMessageAttachmentVideoImg = ViewBindings.findChildViewById(rootView, id);
      if (imMessageAttachmentVideoImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a ConstraintLayout.
      ConstraintLayout imMessageItemView = (ConstraintLayout) rootView;

      id = R.id.ivAttachmentVideoPlay;
      AppCompatImageView ivAttachmentVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachmentVideoPlay == null) {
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

      id = R.id.tvDuration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The found view is cast to ConstraintLayout on assignment, so a view with this ID but
      // another type fails with ClassCastException rather than the missing-view error.
      id = R.id.tvDurationBox;
      ConstraintLayout tvDurationBox = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationBox == null) {
        break missingId;
      }

      id = R.id.tvDurationIcon;
      AppCompatImageView tvDurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationIcon == null) {
        break missingId;
      }

      id = R.id.updateTransferView;
      IMVideoCellMessageUpdateCellView updateTransferView = ViewBindings.findChildViewById(rootView, id);
      if (updateTransferView == null) {
        break missingId;
      }

      return new ChatImMessageVideoItemViewBinding((ConstraintLayout) rootView, downTransferView,
          imMessageAttachmentVideoImg, imMessageItemView, ivAttachmentVideoPlay, messageStatusImg,
          messageTimeTv, tvDuration, tvDurationBox, tvDurationIcon, updateTransferView);
    }
    // Reached only through a break. For example, if everything up to tvDuration is present but
    // tvDurationBox is absent, the message names R.id.tvDurationBox in its package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
