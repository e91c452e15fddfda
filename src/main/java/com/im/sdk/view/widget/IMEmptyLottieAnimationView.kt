/*
 * Shows a looping Lottie empty-state animation chosen from nine bundled asset paths. The path
 * comes from the im_empty_layout_lottie_fileName XML attribute or from the chainable setters,
 * which only record it; setAnimation or start must run afterwards to load it. setAnimation loads
 * the recorded path only if it is one of the nine known ones, otherwise the default content asset,
 * and always repeats indefinitely. While _loop is false, inflation only loads the asset, attaching
 * to a window plays it and detaching cancels it.
 */
package com.im.sdk.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.im.sdk.R

/**
 * 空白页面  切换布局
 */
class IMEmptyLottieAnimationView : LottieAnimationView {

    /**
     * Asset path to load. It is null until initializeAttrs or a setter runs, and setAnimation then
     * falls back to _content.
     */
    private var emptyLayout: String? = null
    /**
     * Read by onFinishInflate and the attach/detach hooks. When true, inflation starts playback
     * and attach/detach do nothing.
     */
    private var _loop: Boolean = false

    private val _bind: String = "empty_layout/bind.json"
    private val _contact: String = "empty_layout/contact1.json" // 通讯录页面
    private val _content: String = "empty_layout/content.json" // 默认页面
    private val _message: String = "empty_layout/message.json" // 没有消息
    private val _moments: String = "empty_layout/moments.json" // 没有朋友圈
    private val _network: String = "empty_layout/network.json" // 网络不好的情况下显示的页面
    private val _search: String = "empty_layout/search1.json" // 搜索页面
    private val _system: String = "empty_layout/system.json" // 系统消息
    private val _xiangji: String = "empty_layout/xiangji.json" // 我的相册

    /**
     * Code-created views skip attribute parsing, so emptyLayout stays null and setAnimation shows
     * _content unless a setter is called first.
     */
    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initializeAttrs(attrs, 0)
    }

    constructor(
        context: Context?, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        initializeAttrs(attrs, defStyle)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With _loop false this only loads the asset, and playback begins later in
        // onAttachedToWindow.
        if (isInEditMode) return
        if (_loop) start()
        else setAnimation()
    }

    private fun initializeAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.IMEmptyLayoutStyle,
            defStyleAttr,
            0
        )
        // A missing or empty attribute, or any exception while reading it, yields _content. For
        // example, an unset attribute makes getString return null, so _content is used.
        emptyLayout = try {
            val lottie = typedArray.getString(R.styleable.IMEmptyLayoutStyle_im_empty_layout_lottie_fileName)
            if (TextUtils.isEmpty(lottie)) _content else lottie
        } catch (e: Exception) {
            _content
        }
        typedArray.recycle()
    }

    /**
     * Each setter only records the path and returns this for chaining, as in
     * view.network().start(). Nothing reloads until setAnimation or start runs.
     */
    fun bind(): IMEmptyLottieAnimationView {
        this.emptyLayout = _bind
        return this
    }

    fun contact(): IMEmptyLottieAnimationView {
        this.emptyLayout = _contact
        return this
    }

    fun content(): IMEmptyLottieAnimationView {
        this.emptyLayout = _content
        return this
    }

    fun message(): IMEmptyLottieAnimationView {
        this.emptyLayout = _message
        return this
    }

    fun moments(): IMEmptyLottieAnimationView {
        this.emptyLayout = _moments
        return this
    }

    fun network(): IMEmptyLottieAnimationView {
        this.emptyLayout = _network
        return this
    }

    fun search(): IMEmptyLottieAnimationView {
        this.emptyLayout = _search
        return this
    }

    fun system(): IMEmptyLottieAnimationView {
        this.emptyLayout = _system
        return this
    }

    fun xiangji(): IMEmptyLottieAnimationView {
        this.emptyLayout = _xiangji
        return this
    }

    fun start() {
        setAnimation()
        play()
    }

    fun setAnimation() {
        // Stops any running playback before the composition is swapped. repeatCount is set after
        // loading so every asset loops indefinitely.
        cancelAnimation()
        if (checkLegal()) setAnimation(emptyLayout)
        else setAnimation(_content)
        repeatCount = LottieDrawable.INFINITE
    }

    fun play() {
        playAnimation()
    }

    fun pause() {
        pauseAnimation()
    }

    fun cancel() {
        cancelAnimation()
    }

    /**
     * Accepts only the nine known paths, so a custom name from XML such as "foo.json" is replaced
     * by _content at load time.
     */
    private fun checkLegal(): Boolean {
        if (emptyLayout == _bind) return true
        if (emptyLayout == _contact) return true
        if (emptyLayout == _content) return true
        if (emptyLayout == _moments) return true
        if (emptyLayout == _message) return true
        if (emptyLayout == _network) return true
        if (emptyLayout == _search) return true
        if (emptyLayout == _system) return true
        if (emptyLayout == _xiangji) return true
        return false
    }

    /**
     * Stops playback when the view leaves the window. onAttachedToWindow resumes it with play,
     * which reuses the asset already loaded.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) return
        if (_loop) return
        cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        if (_loop) return
        play()
    }

}
