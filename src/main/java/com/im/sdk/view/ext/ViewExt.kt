/*
 * Small view helpers: visibility toggles, string lookup through the view's context, and Stub,
 * which inflates a ViewStub on first get and caches it.
 */
package com.im.sdk.view.ext

import android.view.View
import android.view.ViewStub
import androidx.annotation.StringRes

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.getString(@StringRes id: Int): String = context.getString(id)

/**
 * 首次 get 时才展开 ViewStub
 */
class Stub<T : View>(private val stub: ViewStub?) {
    private var view: T? = null

    @Suppress("UNCHECKED_CAST")
    fun get(): T? {
        // A null stub returns null on every call.
        if (view == null) view = stub?.inflate() as T?
        return view
    }
}
