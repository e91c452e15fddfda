/*
 * Shows a full-cover status panel with four looks: loading, failed with a retry button, forbidden,
 * and message deleted. The layout is inflated once and its four child views are cached. Each show
 * method toggles which of them are visible and sets the icon and text. setUISetting recolours the
 * cached views. setDelegate and setIMContext only store values that the retry click reads later.
 */
package com.im.sdk.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.allen.library.shape.ShapeTextView
import com.blankj.utilcode.util.ColorUtils
import com.im.common.utils.IMUtils
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.config.LoginError
import com.im.sdk.db.model.IMShareMeModel
import com.im.sdk.view.base.IMLoadingView
import com.im.sdk.view.ext.gone
import com.im.sdk.view.ext.visible

class IMCoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Colours read by setUISetting; the defaults resolve colour resources through ColorUtils when
     * an instance is created.
     */
    data class IMCoverUISetting(
        var backgroundColor: Int = ColorUtils.getColor(R.color.white),

        var logoColor: Int = Color.GRAY,

        var textColor: Int = ColorUtils.getColor(R.color.text_0D1324),

        var buttonBorderColor: Int = ColorUtils.getColor(R.color.color_0BCADE),

        var buttonTextColor: Int = ColorUtils.getColor(R.color.color_0BCADE),

        var buttonSolidColor: Int = ColorUtils.getColor(R.color.transparent)
    )

    var loadingView: IMLoadingView? = null
    var logo: AppCompatImageView? = null
    var text: AppCompatTextView? = null
    var retry: ShapeTextView? = null

    private var mDelegate: IMSdk.IMDelegate? = null

    private var mIMContext: IMSdk.IMSDKContext? = null

    var uiSetting = IMCoverUISetting()

    init {
        // A clickable view consumes touch events, so views underneath the cover do not receive
        // taps.
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.layout_im_sdk_init_detail, this)
        loadingView = findViewById(R.id.viewInitSdkLoading)
        logo = findViewById(R.id.viewInitSdkLogo)
        text = findViewById(R.id.tvInitSdkText)
        retry = findViewById(R.id.tvInitSdkRetry)
        // Applies the default colours and starts the loading animation, so a new cover shows the
        // loading look until a show method is called.
        setUISetting(uiSetting)
    }

    fun setUISetting(uiSetting: IMCoverUISetting): IMCoverView {
        this.uiSetting = uiSetting
        loadingView?.setColor(uiSetting.logoColor)
        loadingView?.start()
        logo?.setColorFilter(uiSetting.logoColor)
        text?.setTextColor(uiSetting.textColor)
        // The stroke colour only takes effect once the builder is applied back onto retry with
        // into.
        retry?.shapeBuilder?.setShapeStrokeColor(uiSetting.buttonBorderColor)?.into(retry)
        retry?.setTextColor(uiSetting.buttonTextColor)
        setBackgroundColor(uiSetting.backgroundColor)

        // The layout must contain a view with id root, or this call fails on a null view.
        findViewById<View>(R.id.root).setBackgroundColor(uiSetting.backgroundColor)
        return this
    }

    /**
     * The delegate and context are read only when retry is clicked, so they can be set before or
     * after showFailed.
     */
    fun setDelegate(delegate: IMSdk.IMDelegate?): IMCoverView {
        this.mDelegate = delegate
        return this
    }

    fun setIMContext(imContext: IMSdk.IMSDKContext): IMCoverView {
        mIMContext = imContext
        return this
    }

    fun showLogging(tips: String? = "") {
        logo?.gone()
        retry?.gone()
        loadingView?.visible()
        loadingView?.start()
        text?.visible()
        // A null or empty tips shows the sdk_initializing string; any other text, such as
        // "Connecting", is shown as given.
        text?.text = if (!tips.isNullOrEmpty()) tips else IMUtils.sApp.getString(R.string.sdk_initializing)
    }

    fun showFailed() {
        logo?.visible()
        retry?.visible()
        text?.visible()
        loadingView?.gone()
        loadingView?.stop()
        logo?.setImageResource(R.drawable.ic_sdk_init_failed)
        text?.text = IMUtils.sApp.getString(R.string.sdk_init_failed)
        retry?.text = IMUtils.sApp.getString(R.string.sdk_init_retry)
        // setOnClickListener replaces the previous listener, so calling showFailed again does not
        // stack handlers.
        retry?.setOnClickListener {
            // auid stays empty when there is no context, when me is not an IMShareMeModel, or when
            // aUid is null.
            var auid = ""
            mIMContext?.run {
                (me as? IMShareMeModel)?.apply {
                    auid = aUid ?: ""
                }
            }
            // With no delegate set, the click does nothing and the failed look stays.
            mDelegate?.authCodeExpire(auid, LoginError.UNKNOWN)
        }
    }

    fun showForbid() {
        logo?.visible()
        retry?.gone()
        text?.visible()
        loadingView?.gone()
        loadingView?.stop()
        logo?.setImageResource(R.drawable.ic_sdk_init_forbid)
        text?.text = IMUtils.sApp.getString(R.string.sdk_init_forbid)
    }

    /**
     * Same look as showForbid, but with the failed icon and the message-deleted text.
     */
    fun showMessageDelete() {
        logo?.visible()
        text?.visible()
        retry?.gone()
        loadingView?.gone()
        loadingView?.stop()
        logo?.setImageResource(R.drawable.ic_sdk_init_failed)
        text?.text = IMUtils.sApp.getString(R.string.string_message_already_delete)
    }
}
