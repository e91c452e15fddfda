/*
 * Holds typed references to the views of the SDK initialisation detail layout, whose top-level
 * view is a LinearLayoutCompat. The one-argument inflate delegates with no parent. The
 * three-argument form inflates without attaching, adds the result to parent only when asked, and
 * then hands it to bind. bind casts the root and looks up the retry text, status text, loading
 * view and logo in that order, throwing on the first id not found.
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

import com.allen.library.shape.ShapeTextView;
import com.im.sdk.R;
import com.im.sdk.view.base.IMLoadingView;

public final class LayoutImSdkInitDetailBinding implements ViewBinding {
  /**
   * rootView and root end up as the same object, because bind passes the cast root view for both.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final ShapeTextView tvInitSdkRetry;

  @NonNull
  public final AppCompatTextView tvInitSdkText;

  @NonNull
  public final IMLoadingView viewInitSdkLoading;

  @NonNull
  public final AppCompatImageView viewInitSdkLogo;

  private LayoutImSdkInitDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat root, @NonNull ShapeTextView tvInitSdkRetry,
      @NonNull AppCompatTextView tvInitSdkText, @NonNull IMLoadingView viewInitSdkLoading,
      @NonNull AppCompatImageView viewInitSdkLogo) {
    this.rootView = rootView;
    this.root = root;
    this.tvInitSdkRetry = tvInitSdkRetry;
    this.tvInitSdkText = tvInitSdkText;
    this.viewInitSdkLoading = viewInitSdkLoading;
    this.viewInitSdkLogo = viewInitSdkLogo;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImSdkInitDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params apply and the view stays detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImSdkInitDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so attaching happens at most once, just
    // below; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_im_sdk_init_detail, parent, false);
    // attachToParent set to true needs a non-null parent, since parent.addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImSdkInitDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root needs no id lookup because it is the inflated view itself; the cast fails with
      // ClassCastException if bind is given a view that is not a LinearLayoutCompat.
      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      id = R.id.tvInitSdkRetry;
      ShapeTextView tvInitSdkRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvInitSdkRetry == null) {
        break missingId;
      }

      id = R.id.tvInitSdkText;
      AppCompatTextView tvInitSdkText = ViewBindings.findChildViewById(rootView, id);
      if (tvInitSdkText == null) {
        break missingId;
      }

      id = R.id.viewInitSdkLoading;
      IMLoadingView viewInitSdkLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewInitSdkLoading == null) {
        break missingId;
      }

      id = R.id.viewInitSdkLogo;
      AppCompatImageView viewInitSdkLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewInitSdkLogo == null) {
        break missingId;
      }

      return new LayoutImSdkInitDetailBinding((LinearLayoutCompat) rootView, root, tvInitSdkRetry,
          tvInitSdkText, viewInitSdkLoading, viewInitSdkLogo);
    }
    // The numeric id becomes its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
