/*
 * Wires the SDK into one activity: it points the SDK at a local server seeded with a chat between
 * alice and bob, logs in as alice, and shows the alice-bob chat once an init event reports
 * success. The init listener is registered before login is called, since login reports its outcome
 * only through that event. Every delegate callback just prints its arguments, so taps and errors
 * show up in the log.
 */
package com.im.example

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.im.sdk.IMSdk
import com.im.sdk.config.LoginError
import com.im.sdk.db.event.InitSdkEvent
import com.im.sdk.logic.manager.IMManager
import com.im.sdk.view.ChatView
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMLocationVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.stub.server.IMServerStandIn

/**
 * What an app does with the SDK: start it against the IM server (here the stand-in of stubs/, started and
 * seeded with a few messages), log in, and show the chat with bob once the login has succeeded.
 */
class ChatExampleActivity : AppCompatActivity(), IMSdk.IMDelegate, ChatView.ChatDelegate, ChatView.MediaPreviewDelegate {

    /**
     * Built with the activity, so baseUrl is ready when onCreate hands it to init; the third
     * message quotes the first through hello.amid, and that quote is what RunExample taps.
     */
    val server = IMServerStandIn().apply {
        addUser("alice", "Alice")
        addUser("bob", "Bob")
        addChat("alice-bob", null, false, "alice", "bob")
        val hello = addMessage("alice-bob", "bob", "Hello Alice!")
        addMessage("alice-bob", "alice", "Hi Bob, how are you?")
        addMessage("alice-bob", "bob", "Fine, thanks.", quoteAmid = hello.amid)
    }
    /**
     * Null until the first successful init event; RunExample polls it to know when the chat is on
     * screen.
     */
    var chatView: ChatView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        val sdk = IMSdk.init(application, server.baseUrl, "example-map-key", delegate = this)
        IMManager.addInitSdkCallBack(this, object : InitSdkEvent.InitSdkListener {
            override fun onInitSdk(data: InitSdkEvent.EventData?) {
                println("init status: ${data?.status}")
                // A null event fails this check, and the chatView test keeps a later success from
                // building a second view.
                if (data?.status == InitSdkEvent.SUCCESS && chatView == null) {
                    chatView = sdk.createChatView(this@ChatExampleActivity, "alice-bob", this@ChatExampleActivity, this@ChatExampleActivity)
                    setContentView(chatView)
                }
            }
        })
        // Returns at once; the view is set later, from the callback above.
        sdk.login("alice")
    }

    override fun onDestroy() {
        super.onDestroy()
        server.stop()
    }

    override fun authCodeExpire(auid: String, error: LoginError) = println("delegate: authCodeExpire($auid, $error)")
    override fun onError(code: Int) = println("delegate: onError($code)")
    override fun onFileMessageClick(amid: String, fileData: IMFileData) = println("delegate: onFileMessageClick($amid, $fileData)")
    override fun onReferenceMessageClick(amid: String, text: String) = println("delegate: onReferenceMessageClick($amid, \"$text\")")
    override fun onLocationMessageClick(amid: String, location: IMLocationVo) = println("delegate: onLocationMessageClick($amid, $location)")
    override fun onMomentMessageClick(amid: String, body: CharSequence?) = println("delegate: onMomentMessageClick($amid, $body)")
    override fun onMediaPreviewMessage(amid: String, aChatId: String, messageId: Long, view: View?, thumbPath: String?) =
        println("delegate: onMediaPreviewMessage($amid, $thumbPath)")
    override fun onMediaPreviewFile(amid: String, type: MediaPreviewType, view: View?, imagePath: String) =
        println("delegate: onMediaPreviewFile($amid, $type, $imagePath)")
}
