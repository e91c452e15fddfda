/*
 * Wraps a location message item layout and holds typed references to its five child views. inflate
 * inflates the layout into a caller-supplied parent, which then serves as the binding's root. bind
 * can also be called on its own for any view that already contains those children. Lookups run in
 * a fixed order, and the first id not found stops the search with an exception that names it.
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
import com.im.sdk.view.message.widget.IMMessageSendingView;

public final class ImMessageLocationItemViewBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate or the view passed to bind, not a separate layout root,
   * and getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView messageLocationSubTitle;

  @NonNull
  public final AppCompatImageView messageLocationThumbnailImg;

  @NonNull
  public final AppCompatTextView messageLocationTitle;

  @NonNull
  public final IMMessageSendingView messageStatusImg;

  @NonNull
  public final AppCompatTextView messageTimeTv;

  private ImMessageLocationItemViewBinding(@NonNull View rootView,
      @NonNull AppCompatTextView messageLocationSubTitle,
      @NonNull AppCompatImageView messageLocationThumbnailImg,
      @NonNull AppCompatTextView messageLocationTitle, @NonNull IMMessageSendingView messageStatusImg,
      @NonNull AppCompatTextView messageTimeTv) {
    this.rootView = rootView;
    this.messageLocationSubTitle = messageLocationSubTitle;
    this.messageLocationThumbnailImg = messageLocationThumbnailImg;
    this.messageLocationTitle = messageLocationTitle;
    this.messageStatusImg = messageStatusImg;
    this.messageTimeTv = messageTimeTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImMessageLocationItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is inflated into it and the parent itself becomes
    // the binding root, so a null is rejected before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the given root by default, so the return value is not
    // needed; bind then searches parent for the children.
    inflater.inflate(R.layout.im_message_location_item_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ImMessageLocationItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break the id names the first view not
    // found. For example, if the thumbnail is absent, the title, status and time ids are never
    // checked.
    missingId: {
      id = R.id.messageLocationSubTitle;
      AppCompatTextView messageLocationSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageLocationSubTitle == null) {
        break missingId;
      }

      id = R.id.messageLocationThumbnailImg;
      AppCompatImageView messageLocationThumbnailImg = ViewBindings.findChildViewById(rootView, id);
      if (messageLocationThumbnailImg == null) {
        break missingId;
      }

      id = R.id.messageLocationTitle;
      AppCompatTextView messageLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageLocationTitle == null) {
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

      return new ImMessageLocationItemViewBinding(rootView, messageLocationSubTitle,
          messageLocationThumbnailImg, messageLocationTitle, messageStatusImg, messageTimeTv);
    }
    // The numeric id is turned into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
