/*
 * Binds the chat layout: inflate creates the view tree without attaching it, adds the root to the
 * parent only when asked, then hands it to bind. bind looks up each required child by id in a
 * fixed order and stops at the first one missing, throwing with that id's resource name. A
 * complete tree is wrapped in a binding whose public fields give direct access to the list,
 * refresh layout, loading animation, not-seen mark and bottom button. The root must be a
 * FrameLayout.
 */
package com.im.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.sdk.R;
import com.im.sdk.view.widget.IMEmptyLottieAnimationView;
import com.im.sdk.view.widget.IMNotSeeMarkView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the chat screen: the message list inside its refresh layout, the loading animation,
 * the not-seen mark and the back-to-bottom button.
 */
public final class ViewImChatBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chatMessageListView;

  @NonNull
  public final IMEmptyLottieAnimationView loadingLottieView;

  @NonNull
  public final IMNotSeeMarkView notSeeMarkBtn;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatTextView scrollBottomBtn;

  private ViewImChatBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView chatMessageListView,
      @NonNull IMEmptyLottieAnimationView loadingLottieView,
      @NonNull IMNotSeeMarkView notSeeMarkBtn, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull AppCompatTextView scrollBottomBtn) {
    this.rootView = rootView;
    this.chatMessageListView = chatMessageListView;
    this.loadingLottieView = loadingLottieView;
    this.notSeeMarkBtn = notSeeMarkBtn;
    this.refreshLayout = refreshLayout;
    this.scrollBottomBtn = scrollBottomBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters from that
    // parent.
    View root = inflater.inflate(R.layout.view_im_chat, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImChatBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Any break leaves this block and falls through to the error below.
    missingId: {
      id = R.id.chatMessageListView;
      // Searches the children of rootView, not rootView itself.
      RecyclerView chatMessageListView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageListView == null) {
        break missingId;
      }

      id = R.id.loadingLottieView;
      IMEmptyLottieAnimationView loadingLottieView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLottieView == null) {
        break missingId;
      }

      id = R.id.notSeeMarkBtn;
      IMNotSeeMarkView notSeeMarkBtn = ViewBindings.findChildViewById(rootView, id);
      if (notSeeMarkBtn == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.scrollBottomBtn;
      AppCompatTextView scrollBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (scrollBottomBtn == null) {
        break missingId;
      }

      // All five views were found; the cast throws if the root is not a FrameLayout.
      return new ViewImChatBinding((FrameLayout) rootView, chatMessageListView, loadingLottieView,
          notSeeMarkBtn, refreshLayout, scrollBottomBtn);
    }
    // Resource names look like package:id/name, which makes the message point at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
