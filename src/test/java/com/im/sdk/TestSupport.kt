package com.im.sdk

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.im.sdk.db.UserDbQueue
import com.im.sdk.db.model.IMShareMeModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** An activity with an AppCompat theme, as an app's would have. */
class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}

fun newActivity(): TestActivity = Robolectric.buildActivity(TestActivity::class.java).setup().get()

fun newSdk(baseUrl: String = "http://127.0.0.1:1"): IMSdk =
    IMSdk.init(RuntimeEnvironment.getApplication(), baseUrl, "map-key")

/** The state a login leaves, without a server. */
fun IMSdk.useLocalUser(uid: String) {
    imContext.me = IMShareMeModel(uid, "a-$uid")
    imContext.userDbQueue = UserDbQueue(uid, "ak-$uid")
}

inline fun <reified T : View> View.find(): T? = find(T::class.java)

fun <T : View> View.find(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
    return null
}

/** Runs the main looper until [done] holds, or fails after five seconds. */
fun awaitUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** The text of the latest toast, as the SDK's ToastUtils lays it out. */
fun latestToastText(): String? =
    org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
