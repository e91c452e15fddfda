/*
 * A callback registers itself with NotificationCenter when constructed, so creating one is enough
 * to start receiving. A given lifecycle owner removes it on destroy; with a null owner it stays
 * until removeCallback is called. Matching events are cast and run on the main looper.
 */
package com.im.common.db.event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.im.common.NotificationCenter

/**
 * 一个已注册的事件回调；owner 销毁时自动移除
 */
class EventCenter<T : Any>(
    owner: LifecycleOwner?,
    private val type: Class<T>,
    private val onEvent: (T) -> Unit
) {
    init {
        NotificationCenter.add(this)
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) removeCallback()
        })
    }

    fun removeCallback() {
        NotificationCenter.remove(this)
    }

    /** 回调在主线程运行 */
    internal fun deliver(event: Any) {
        // Events of other types are dropped silently; a match posted from a background thread
        // reaches onEvent later, on the main thread.
        if (type.isInstance(event)) main.post { onEvent(type.cast(event)!!) }
    }

    private companion object {
        val main = Handler(Looper.getMainLooper())
    }
}
