/*
 * Shows one file message in a media preview, offers download and open actions, and tracks whether
 * a download is running. The instance comes from newInstance. Its init block looks up the message
 * on an IO coroutine and then calls initViews on the main thread. initViews works out the cache
 * path and preview type, links the transfer widget's button and status callbacks to the download
 * helpers, starts small uncached files at once, and watches network changes. A cover view shown
 * through a stub covers the page for SDK init, login and deletion states, and release removes the
 * event callbacks when the view leaves the window.
 */
package com.im.sdk.view.mediapreview.view

import android.content.Context
import android.net.Network
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.im.common.db.event.EventCenter
import com.im.common.net.listener.impl.IMConnectionListenerImpl
import com.im.common.oss.OSS
import com.im.common.oss.constant.IMFileTransferStatus
import com.im.common.oss.filemanager.FileCacheServerImpl
import com.im.common.oss.status.OssDownloadFactory
import com.im.sdk.IMSdk.IMDelegate
import com.im.sdk.IMSdk.IMSDKContext
import com.im.sdk.R
import com.im.sdk.config.IMSdkError
import com.im.sdk.config.IMUiSetting
import com.im.sdk.databinding.ViewImDownloadFileLayoutBinding
import com.im.sdk.db.cache.getAk
import com.im.sdk.db.cache.getShareUserId
import com.im.sdk.db.dao.MessageDb
import com.im.sdk.db.event.IMMessageEvent
import com.im.sdk.db.event.InitSdkEvent
import com.im.sdk.db.model.IMShareMeModel
import com.im.sdk.id.MessageId
import com.im.sdk.logic.manager.IMManager
import com.im.sdk.logic.manager.IMMessageManager
import com.im.sdk.logic.oss.IMFileDownloadManager
import com.im.sdk.view.IMCoverView
import com.im.sdk.view.ext.Stub
import com.im.sdk.view.ext.getString
import com.im.sdk.view.ext.gone
import com.im.sdk.view.ext.visible
import com.im.sdk.view.listener.OnDownloadListener
import com.im.sdk.view.mediapreview.MediaPreview
import com.im.sdk.view.status.IMSdkInitShowStatus
import com.im.sdk.view.status.StatusFactory
import com.im.sdk.view.theme.IMShowThemeUtils
import com.im.sdk.view.theme.IMThemeUtils
import com.im.sdk.view.vo.IMMediaMoreActionVo
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.MediaPreviewType
import com.im.sdk.view.vo.StrategyVo
import com.im.sdk.view.vo.transformToIMMessage
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context must be a LifecycleOwner, because init and every download helper cast it directly to
 * launch coroutines in its lifecycleScope.
 */
class DownloadFileView private constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val mimContext: IMSDKContext,
    private val amid: String,
    private var mOss: OSS? = null,
    internal var imUiSetting: IMUiSetting = IMUiSetting(),
    private var mDelegate: IMDelegate? = null
) :
    ConstraintLayout(context, attrs, defStyleAttr), IMSdkInitShowStatus {

    internal lateinit var binding: ViewImDownloadFileLayoutBinding

    /**
     * Built in init from amid and the context's ak, so it stays empty until the lookup coroutine
     * has run.
     */
    var mid = ""
    var fileName = ""
    /**
     * Set in initViews as messageBody, a dot, then the attachment's fileType, for example "abc"
     * and "pdf" give "abc.pdf"; the same id names the cached file and the transfer task.
     */
    private var fileObjectId = ""
    var filePath = ""
    var fileSize = 0L
    private var mediaFileType = MediaPreviewType.UNKNOWN

    @Volatile
    private var downloadFinish = false

    private val TAG = DownloadFileView::class.java.simpleName
    /**
     * Wraps the viewStub from the layout; get() gives the cover view that every show* method
     * configures and toggles.
     */
    private var mIMCoverViewStub: Stub<IMCoverView>? = null
    /**
     * Holds the user seen when initViews ran; showSuccess compares it with the current user to
     * decide whether to forbid access.
     */
    private var me: IMShareMeModel? = null

    private var initSdkEvent: EventCenter<InitSdkEvent>? = null
    private var messageEvent: EventCenter<IMMessageEvent>? = null

    /**
     * Colours applied to the cover view each time a show* method shows it.
     */
    private val imCoverViewUISetting = IMCoverView.IMCoverUISetting().apply {
        backgroundColor = ColorUtils.getColor(R.color.white)
        buttonTextColor = ColorUtils.getColor(R.color.text_00C6DB)
        buttonBorderColor = ColorUtils.getColor(R.color.text_00C6DB)
        textColor = ColorUtils.getColor(R.color.text_5E6A81)
        logoColor = ColorUtils.getColor(R.color.text_A2A8C3)
    }

    companion object {
        internal fun newInstance(
            context: Context, amid: String, imContext: IMSDKContext, oss: OSS?,
            mDelegate: IMDelegate?, uiSetting: IMUiSetting
        ): DownloadFileView {
            return DownloadFileView(
                context = context,
                mimContext = imContext,
                amid = amid,
                mOss = oss,
                imUiSetting = uiSetting,
                mDelegate = mDelegate
            )
        }
    }

    /**
     * The layout is inflated and attached to this view first, so binding is ready before initViews
     * uses it.
     */
    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewImDownloadFileLayoutBinding.inflate(inflater, this, true)
        mIMCoverViewStub = Stub(findViewById(R.id.viewStub))
        (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
            // Runs on Dispatchers.IO because the ak lookup and the message query are database
            // work.
            val ak = mimContext.getAk()
            mid = MessageId.create(amid, ak)
            val message =
                IMMessageManager.getInstance().queryMessagesByMid(mid, mimContext)
            val imMessage = message.transformToIMMessage(mimContext)
            // Views are touched only after switching to Main; if no message is found for mid,
            // initViews never runs and the page stays unfilled.
            withContext(Dispatchers.Main) { imMessage?.let { initViews(it) } }
        }
    }

    /**
     * Registers the SDK init and message callbacks, fills the file fields, sets up the transfer
     * widget, and then either shows a finished state or starts the download.
     */
    internal fun initViews(imMessage: IMMessageVo) {
        this.me = mimContext.me as? IMShareMeModel
        setupInitSdk()
        setupMessageEvent(mimContext)

        fileName = imMessage.imAttachment?.name ?: ""
        val key = imMessage.messageBody ?: ""
        val fileType = imMessage.imAttachment?.fileType
        fileSize = imMessage.imAttachment?.size ?: 0
        val bucketId = imMessage.imAttachment?.bucketId

        fileObjectId = "$key.$fileType"
        // The cache directory is joined to the object id with no separator added, so the directory
        // string must already end with one.
        filePath = FileCacheServerImpl.INSTANCE.getFileCacheDirectory() + fileObjectId

        binding.boxPlane.setBackgroundColor(IMThemeUtils.getInstance().colorModel.colorPageBg)
        var isCanOpen = false
        // Picks an icon by type first; the else branch below replaces it with the unknown-file
        // icon.
        IMShowThemeUtils.getInstance().fileTypeIcon(
            fileType?.lowercase(Locale.ROOT) ?: "", binding.fileLogoImg
        )

        // The type is lowercased, so "JPG" matches the image case. Images and videos set a preview
        // type. "pdf" only allows opening and keeps UNKNOWN, because openFile sends PDFs on by
        // extension before it looks at mediaFileType.
        when (fileType?.lowercase(Locale.ROOT)) {
            "unknow" -> {
                run { mediaFileType = MediaPreviewType.UNKNOWN }
            }
            "bmp", "gif", "jpg", "png", "jpeg", "webp" -> {
                isCanOpen = true
                run { mediaFileType = MediaPreviewType.MEDIA_FILE_IMAGE }
            }
            "m4v", "mp4", "mov" -> {
                isCanOpen = true
                run { mediaFileType = MediaPreviewType.MEDIA_FILE_VIDEO }
            }
            "pdf" -> {
                isCanOpen = true
            }
            else -> {
                IMThemeUtils.getInstance().colorModel.icMessageIconUnknown?.let {
                    binding.fileLogoImg.setImageDrawable(it)
                } ?: let {
                    binding.fileLogoImg.setImageResource(R.drawable.ic_chat_file_unknown)
                }
                run { mediaFileType = MediaPreviewType.UNKNOWN }
            }
        }
        binding.viewDownloadFileTransfer.setCanOpen(isCanOpen)
        binding.fileTv.text = fileName
        // The size label uses byte2FitMemorySize with one decimal place, so the unit is chosen to
        // fit the byte count.
        binding.tvFileSize.text = "${getString(R.string.picture_size)}：${
            ConvertUtils.byte2FitMemorySize(
                fileSize, 1
            )
        }"

        setUpDownLoad()

        // Links the widget's buttons and status changes to this view. Start, retry and resume all
        // go through startDownload, stop goes to pauseDownload, and status callbacks only switch
        // the failure text and the network hint on or off.
        binding.viewDownloadFileTransfer.addStatusListener(object : OnDownloadListener() {
            override fun onSucceedCallBack() {
                super.onSucceedCallBack()
                // Opens the file 300 ms after success. For a path ending in "apk" the transfer
                // widget is hidden first, and openFile does nothing for it.
                ThreadUtils.runOnUiThreadDelayed({
                    if (filePath.endsWith("apk")) {
                        binding.viewDownloadFileTransfer.gone()
                    }
                    openFile()
                    binding.wifiTextViewTitle.gone()
                    binding.wifiTextViewContent.gone()
                }, 300)
            }

            override fun onBtnStartClick() {
                super.onBtnStartClick()
                startDownload(bucketId)
            }

            override fun onBtnFinishClick() {
                super.onBtnFinishClick()
                openFile()
            }

            override fun onBtnFailClick() {
                super.onBtnFailClick()
                startDownload(bucketId)
                binding.wifiTextViewTitle.gone()
                binding.wifiTextViewContent.gone()
            }

            override fun onProgressStartClick() {
                super.onProgressStartClick()
                startDownload(bucketId)
            }

            override fun onProgressStopClick() {
                super.onProgressStopClick()
                pauseDownload()
            }

            override fun onStatusChangeCallBack() {
                super.onStatusChangeCallBack()
                binding.downloadFailTextView.gone()
                binding.wifiTextViewTitle.gone()
                binding.wifiTextViewContent.gone()
            }

            override fun onFailCallBack() {
                super.onFailCallBack()
                binding.downloadFailTextView.visible()
                binding.wifiTextViewTitle.gone()
                binding.wifiTextViewContent.gone()
            }

            // The network hint is checked only for files at or above fileDownloadCheckSize;
            // smaller downloads always hide it.
            override fun onStartCallback() {
                super.onStartCallback()
                if (fileSize < imUiSetting.fileDownloadCheckSize.fileSize) {
                    binding.wifiTextViewTitle.gone()
                    binding.wifiTextViewContent.gone()
                } else {
                    checkWifiTitle()
                }
            }

            override fun onStopCallback() {
                super.onStopCallback()
                binding.wifiTextViewTitle.gone()
                binding.wifiTextViewContent.gone()
            }
        })
        binding.viewDownloadFileTransfer.visible()

        // The trailing lambda passed to initData starts a download with the same bucketId, the
        // same way the start button does.
        binding.viewDownloadFileTransfer.initData(
            mimContext,
            mOss,
            fileObjectId,
            filePath,
            mid,
            "download page"
        ) {
            startDownload(bucketId)
        }

        // A file already in the cache is shown as finished straight away. Otherwise a file below
        // the size threshold starts downloading with type 1, and larger files wait for the user to
        // tap start.
        if (FileUtils.isFileExists(filePath)) {
            //已下载
            OssDownloadFactory.createDisplay(IMFileTransferStatus.Success.value())
                .showView(binding.viewDownloadFileTransfer)
        } else if (fileSize < imUiSetting.fileDownloadCheckSize.fileSize) {
            grabDownload(bucketId, 1)
        }
        setNetListener()
    }

    /**
     * Re-checks the network hint on a network change or loss, but only while the widget reports a
     * download in progress; the owner comes from getLifecycleOwner.
     */
    private fun setNetListener() {
        mOss?.networkObserver?.addConnectionListener(
            getLifecycleOwner(context), object : IMConnectionListenerImpl() {
                override fun networkChanged() {
                    super.networkChanged()
                    if (binding.viewDownloadFileTransfer.isDownloading()) {
                        checkWifiTitle()
                    }
                }

                override fun networkOnLost(network: Network) {
                    super.networkOnLost(network)
                    if (binding.viewDownloadFileTransfer.isDownloading()) {
                        checkWifiTitle()
                    }
                }
            })
    }

    private var oldIsDownWifi = false
    /**
     * Four cases. With no connection both hints are hidden. On Wi-Fi when the download also began
     * on Wi-Fi, the hints are left as they are. On Wi-Fi when it began elsewhere, the Wi-Fi texts
     * are shown. In every other connected case, the non-Wi-Fi texts are shown.
     */
    private fun checkWifiTitle() {
        (context as LifecycleOwner).lifecycleScope.launch {
            val isOldWifi = binding.viewDownloadFileTransfer.getOldDownTypeIsWifi()
            withContext(Dispatchers.Main) {
                if (!NetworkUtils.isConnected()) {
                    binding.wifiTextViewTitle.gone()
                    binding.wifiTextViewContent.gone()
                    return@withContext
                }
                if (NetworkUtils.isWifiConnected() && isOldWifi) {
                    return@withContext
                }
                if (NetworkUtils.isWifiConnected() && !isOldWifi) {
                    binding.wifiTextViewTitle.apply {
                        visibility = VISIBLE
                        text = getString(R.string.download_network_change_wf)
                    }
                    binding.wifiTextViewContent.apply {
                        visibility = VISIBLE
                        text = getString(R.string.download_network_change_wf_desc)
                    }
                } else {
                    binding.wifiTextViewTitle.apply {
                        visibility = VISIBLE
                        text = getString(R.string.download_network_change_non_wf)
                    }
                    binding.wifiTextViewContent.apply {
                        visibility = VISIBLE
                        text = getString(R.string.download_network_change_non_wf_desc)
                    }
                }
            }
        }
    }

    /**
     * Hands the transfer to IMFileDownloadManager on an IO coroutine. Type 1 comes from the
     * automatic start in initViews and type 2 from startDownload. Because startDownload uses the
     * default isCheckBucketId, the bucket lookup runs again here.
     */
    internal fun grabDownload(
        bucketId: String?,
        type: Int = 1,
        isCheckBucketId: Boolean = true
    ) {
        (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
            oldIsDownWifi = binding.viewDownloadFileTransfer.getOldDownTypeIsWifi()
            if (isCheckBucketId) {
                val downloadBucket = mOss?.syncUploadBucketInfo(bucketId)
                // A null bucket or one with an empty bucketId stops the download with a short
                // failure toast; a null bucketId argument is passed on as an empty string.
                if (downloadBucket == null || TextUtils.isEmpty(downloadBucket.bucketId)) {
                    ToastUtils.showShort(R.string.pc_download_fail)
                    return@launch
                }
            }
            IMFileDownloadManager.grabDownload(
                mid,
                fileObjectId,
                bucketId ?: "",
                type,
                mOss,
                mimContext
            )
        }
    }

    private fun pauseDownload() {
        (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
            IMFileDownloadManager.pauseDownload(mid, fileObjectId, mOss, mimContext)
        }
    }

    /**
     * Checks bucket info on IO, then calls grabDownload from Main, which launches its own IO
     * coroutine.
     */
    private fun startDownload(bucketId: String?) {
        (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
            val downloadBucket = mOss?.syncUploadBucketInfo(bucketId)
            if (downloadBucket == null || TextUtils.isEmpty(downloadBucket.bucketId)) {
                ToastUtils.showShort(R.string.pc_download_fail)
                return@launch
            }
            withContext(Dispatchers.Main) {
                grabDownload(bucketId, 2)
            }
        }
    }

    /**
     * On each SDK init event, passes this view as an IMSdkInitShowStatus to the status object
     * chosen for the event's status code; events with null data are ignored.
     */
    private fun setupInitSdk() {
        initSdkEvent = IMManager.addInitSdkCallBack(context as? LifecycleOwner,
            object : InitSdkEvent.InitSdkListener {
                override fun onInitSdk(data: InitSdkEvent.EventData?) {
                    data ?: return
                    StatusFactory.getStatus(data.status).showView(this@DownloadFileView)
                }
            })
    }

    private fun setupMessageEvent(imContext: IMSDKContext) {
        messageEvent = MessageDb.INSTANCE.addMessageCallback(context as? LifecycleOwner,
            object : IMMessageEvent.MessageListener {
                // Reacts only when a current preview item exists and this view's mid is among the
                // changed message ids; null data counts as an empty set. The refresh then runs on
                // IO with the preview's current index and item.
                override fun onReceiveMessage(data: IMMessageEvent.EventData?) {
                    val dataMids = data?.mids ?: mutableSetOf()
                    var currentIndex = MediaPreview.getInstance().strategy?.currentIndex() ?: 0
                    val currentData =
                        MediaPreview.getInstance().strategy?.current(currentIndex) ?: return
                    if (dataMids.isEmpty()) return
                    if (!dataMids.contains(mid)) return
                    (this@DownloadFileView.context as? LifecycleOwner)?.lifecycleScope?.launch(
                        Dispatchers.IO
                    ) {
                        MediaPreview.getInstance().onRefreshMessage(
                            imContext, this@DownloadFileView, currentIndex, currentData
                        )
                    }
                }
            })
    }

    /**
     * Hides the network hints, returns if the cached file is missing, and otherwise routes by
     * type. APK files do nothing. A path ending in "pdf" or "PDF" goes to onOpenPdf. Images and
     * videos open the media preview. Everything else goes to onOpenOtherFile.
     */
    private fun openFile() {
        binding.wifiTextViewTitle.gone()
        binding.wifiTextViewContent.gone()

        if (!FileUtils.isFileExists(filePath)) return
        try {
            if (filePath.endsWith("apk")) {
                // APK files are not opened from this view
            } else if (filePath.endsWith("pdf") || filePath.endsWith("PDF")) {
                delegate?.onOpenPdf(filePath, fileName, amid)
            } else if (mediaFileType != MediaPreviewType.UNKNOWN) {
                // The shared preview is reset and its transition view cleared before a new
                // StrategyVo, made from amid and the type's ordinal, is handed over.
                MediaPreview.getInstance().reset()
                MediaPreview.getInstance().setTransitionView(null)
                delegate?.onMediaPreview(
                    StrategyVo(amid, mediaFileType.ordinal)
                )
            } else {
                delegate?.onOpenOtherFile(filePath)
            }
        } catch (e: Exception) {
            // Any exception thrown by the delegate calls is caught here and shown as a no-app
            // toast.
            ToastUtils.showShort(R.string.open_file_no_app)
        }
    }

    private fun setUpDownLoad() {

    }

    /**
     * Callbacks openFile uses to leave this view and open a file.
     */
    interface MediaDelegate {
        fun onMediaPreview(strategyVo: StrategyVo)

        fun onOpenPdf(
            filePath: String, fileName: String, amid: String
        )

        fun onOpenApk(filePath: String)

        fun onOpenOtherFile(filePath: String)
    }

    /**
     * While this is null, openFile quietly does nothing for every file type.
     */
    private var delegate: MediaDelegate? = null

    fun setMediaDelegate(delegate: MediaDelegate) {
        this.delegate = delegate
    }

    /**
     * An empty share user id reports TOKEN_EXPIRE through mDelegate and returns null. Otherwise it
     * returns the more-actions data of the current preview strategy, which is null when no
     * strategy is set.
     */
    suspend fun getActionData(): IMMediaMoreActionVo? {
        if (getShareUserId(mimContext).isEmpty()) {
            mDelegate?.onError(IMSdkError.TOKEN_EXPIRE.value)
            return null
        }
        return MediaPreview.getInstance().strategy?.getMediaMoreActionVo()
    }

    /**
     * Only the failed state gets the SDK delegate and context, presumably so that the cover can
     * act on them.
     */
    override fun showFailed() {
        mIMCoverViewStub?.get()?.setUISetting(imCoverViewUISetting)?.setDelegate(mDelegate)
            ?.setIMContext(mimContext)?.showFailed()
        mIMCoverViewStub?.get()?.visible()
    }

    override fun showLogging(tips: String) {
        mIMCoverViewStub?.get()?.setUISetting(imCoverViewUISetting)?.showLogging(tips)
        mIMCoverViewStub?.get()?.visible()
    }

    /**
     * Shows the logging state without tips.
     */
    override fun showTokenError() {
        mIMCoverViewStub?.get()?.setUISetting(imCoverViewUISetting)?.showLogging()
        mIMCoverViewStub?.get()?.visible()
    }

    /**
     * If a user was recorded and the current user differs, access is forbidden. The record is kept,
     * so the page stays forbidden until that user is logged in again.
     */
    override fun showSuccess() {
        // For example, a recorded uid "u1" and a current uid "u2" show the forbid cover. An empty
        // or null recorded uid records the current user and hides the cover.
        if (!me?.uid.isNullOrEmpty() &&
            me?.uid != (mimContext.me as? IMShareMeModel)?.uid
        ) {
            mIMCoverViewStub?.get()?.setUISetting(imCoverViewUISetting)?.showForbid()
            return
        }
        me = mimContext.me as? IMShareMeModel
        mIMCoverViewStub?.get()?.gone()
    }

    fun showMessageDelete() {
        mIMCoverViewStub?.get()?.setUISetting(imCoverViewUISetting)?.showMessageDelete()
        mIMCoverViewStub?.get()?.visible()
    }

    /**
     * Safe to call more than once, since each event is set to null after its callback is removed.
     */
    fun release() {
        initSdkEvent?.removeCallback()
        initSdkEvent = null

        messageEvent?.removeCallback()
        messageEvent = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * Tries the context itself, then the baseContext of a ContextThemeWrapper, each time
     * swallowing the cast exception; the result is null when no cast succeeds.
     */
    private fun getLifecycleOwner(context: Context): LifecycleOwner? {
        var mLifecycleOwner: LifecycleOwner? = null
        try {
            mLifecycleOwner = context as LifecycleOwner
        } catch (e: Exception) {
            try {
                mLifecycleOwner = (context as ContextThemeWrapper).baseContext as LifecycleOwner
            } catch (e: Exception) {
                try {
                    mLifecycleOwner = (context as ContextThemeWrapper).baseContext as AppCompatActivity
                } catch (e: Exception) {
                }
            }
        }
        return mLifecycleOwner
    }
}
