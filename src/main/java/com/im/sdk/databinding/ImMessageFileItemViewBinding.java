/*
 * Binds the file message item layout, whose views are inflated straight into a container the
 * caller supplies instead of under a root of their own. inflate adds the layout's views to that
 * parent and then binds the parent itself, so getRoot returns the caller's container rather than a
 * view created here. Bind resolves eight children by ID in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Because the search starts at the given
 * root, every lookup covers all of that root's descendants.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;
import com.im.sdk.view.downview.IMFileMessageCellView;
import com.im.sdk.view.message.widget.IMMessageFileTransferView;
import com.im.sdk.view.message.widget.IMMessageSendingView;

public final class ImMessageFileItemViewBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container was passed in, so no
   * layout-specific cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView failIcon;

  @NonNull
  public final IMFileMessageCellView fileDownTransferProgress;

  @NonNull
  public final AppCompatTextView messageFileNameTv;

  @NonNull
  public final AppCompatImageView messageFileType;

  @NonNull
  public final IMMessageSendingView messageStatusImg;

  @NonNull
  public final AppCompatTextView messageTimeTv;

  @NonNull
  public final AppCompatTextView tvMessageFileSize;

  @NonNull
  public final IMMessageFileTransferView viewMessageFileTransfer;

  private ImMessageFileItemViewBinding(@NonNull View rootView, @NonNull AppCompatImageView failIcon,
      @NonNull IMFileMessageCellView fileDownTransferProgress,
      @NonNull AppCompatTextView messageFileNameTv, @NonNull AppCompatImageView messageFileType,
      @NonNull IMMessageSendingView messageStatusImg, @NonNull AppCompatTextView messageTimeTv,
      @NonNull AppCompatTextView tvMessageFileSize,
      @NonNull IMMessageFileTransferView viewMessageFileTransfer) {
    this.rootView = rootView;
    this.failIcon = failIcon;
    this.fileDownTransferProgress = fileDownTransferProgress;
    this.messageFileNameTv = messageFileNameTv;
    this.messageFileType = messageFileType;
    this.messageStatusImg = messageStatusImg;
    this.messageTimeTv = messageTimeTv;
    this.tvMessageFileSize = tvMessageFileSize;
    this.viewMessageFileTransfer = viewMessageFileTransfer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other item bindings, there is no overload without a parent and no attach flag: the
   * views must be placed into an existing container.
   */
  @NonNull
  public static ImMessageFileItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here with the
    // message parent before the inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent, so the layout's views become
    // children of parent. Calling this twice on the same parent adds them twice.
    inflater.inflate(R.layout.im_message_file_item_view, parent);
    // Binding from parent means the ID lookups search every descendant of parent, including views
    // that were already there before this call.
    return bind(parent);
  }

  @NonNull
  public static ImMessageFileItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.failIcon;
      AppCompatImageView failIcon = ViewBindings.findChildViewById(rootView, id);
      if (failIcon == null) {
        break missingId;
      }

      id = R.id.fileDownTransferProgress;
      IMFileMessageCellView fileDownTransferProgress = ViewBindings.findChildViewById(rootView, id);
      if (fileDownTransferProgress == null) {
        break missingId;
      }

      id = R.id.messageFileNameTv;
      AppCompatTextView messageFileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (messageFileNameTv == null) {
        break missingId;
      }

      id = R.id.messageFileType;
      AppCompatImageView messageFileType = ViewBindings.findChildViewById(rootView, id);
      if (messageFileType == null) {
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

      id = R.id.tvMessageFileSize;
      AppCompatTextView tvMessageFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageFileSize == null) {
        break missingId;
      }

      id = R.id.viewMessageFileTransfer;
      IMMessageFileTransferView viewMessageFileTransfer = ViewBindings.findChildViewById(rootView, id);
      if (viewMessageFileTransfer == null) {
        break missingId;
      }

      // rootView is stored uncast; no view here is assumed to be of a particular container type.
      return new ImMessageFileItemViewBinding(rootView, failIcon, fileDownTransferProgress,
          messageFileNameTv, messageFileType, messageStatusImg, messageTimeTv, tvMessageFileSize,
          viewMessageFileTransfer);
    }
    // Reached only after a break. For example, if failIcon exists but fileDownTransferProgress
    // does not, id still holds R.id.fileDownTransferProgress and its full resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
