/*
 * Stand-in for androidx.viewbinding:viewbinding (not served by the registries here): only what the
 * project's hand-written bindings call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout's views; its root is the layout's top view. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
