/*
 * Binds the file download page the same way: inflate builds the tree, optionally attaches it, and
 * bind looks up each child by id. The first missing child stops the lookup with a
 * NullPointerException naming its id. The root itself fills boxPlane, so it needs no lookup and
 * cannot be reported missing. The binding gives direct access to the file name, size, logo,
 * transfer view, the two wifi texts and the failure text.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;
import com.im.sdk.view.message.widget.IMMessageFileTransferView;

/**
 * Binding for the file download page. The root is exposed as boxPlane as well.
 */
public final class ViewImDownloadFileLayoutBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, typed for callers that use it as the page's container.
   */
  @NonNull
  public final FrameLayout boxPlane;

  @NonNull
  public final AppCompatTextView downloadFailTextView;

  @NonNull
  public final AppCompatImageView fileLogoImg;

  @NonNull
  public final AppCompatTextView fileTv;

  @NonNull
  public final AppCompatTextView tvFileSize;

  @NonNull
  public final IMMessageFileTransferView viewDownloadFileTransfer;

  @NonNull
  public final AppCompatTextView wifiTextViewContent;

  @NonNull
  public final AppCompatTextView wifiTextViewTitle;

  private ViewImDownloadFileLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout boxPlane, @NonNull AppCompatTextView downloadFailTextView,
      @NonNull AppCompatImageView fileLogoImg, @NonNull AppCompatTextView fileTv,
      @NonNull AppCompatTextView tvFileSize,
      @NonNull IMMessageFileTransferView viewDownloadFileTransfer,
      @NonNull AppCompatTextView wifiTextViewContent, @NonNull AppCompatTextView wifiTextViewTitle) {
    this.rootView = rootView;
    this.boxPlane = boxPlane;
    this.downloadFailTextView = downloadFailTextView;
    this.fileLogoImg = fileLogoImg;
    this.fileTv = fileTv;
    this.tvFileSize = tvFileSize;
    this.viewDownloadFileTransfer = viewDownloadFileTransfer;
    this.wifiTextViewContent = wifiTextViewContent;
    this.wifiTextViewTitle = wifiTextViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImDownloadFileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImDownloadFileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters from that
    // parent.
    View root = inflater.inflate(R.layout.view_im_download_file_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImDownloadFileLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup, so the error below can name the missing one.
    int id;
    missingId: {
      // A cast, not a lookup: a root of another type throws ClassCastException before any id is
      // checked.
      FrameLayout boxPlane = (FrameLayout) rootView;

      id = R.id.downloadFailTextView;
      // Each lookup searches the children of rootView; a null result breaks out with id still set.
      AppCompatTextView downloadFailTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadFailTextView == null) {
        break missingId;
      }

      id = R.id.fileLogoImg;
      AppCompatImageView fileLogoImg = ViewBindings.findChildViewById(rootView, id);
      if (fileLogoImg == null) {
        break missingId;
      }

      id = R.id.fileTv;
      AppCompatTextView fileTv = ViewBindings.findChildViewById(rootView, id);
      if (fileTv == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      AppCompatTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.viewDownloadFileTransfer;
      // The transfer view is looked up like the text views, so a missing one is reported the same
      // way.
      IMMessageFileTransferView viewDownloadFileTransfer = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadFileTransfer == null) {
        break missingId;
      }

      id = R.id.wifiTextViewContent;
      AppCompatTextView wifiTextViewContent = ViewBindings.findChildViewById(rootView, id);
      if (wifiTextViewContent == null) {
        break missingId;
      }

      id = R.id.wifiTextViewTitle;
      AppCompatTextView wifiTextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiTextViewTitle == null) {
        break missingId;
      }

      // Reached only when all seven children were found; rootView and boxPlane are passed as the
      // same view.
      return new ViewImDownloadFileLayoutBinding((FrameLayout) rootView, boxPlane,
          downloadFailTextView, fileLogoImg, fileTv, tvFileSize, viewDownloadFileTransfer,
          wifiTextViewContent, wifiTextViewTitle);
    }
    // Turns the id into its resource name, which is clearer in the message than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
