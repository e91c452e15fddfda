/*
 * Turns a transfer status into one view call: the factory wraps the value and showView picks the
 * matching method of OssDownloadViewStatus.
 */
package com.im.common.oss.status

import com.im.common.oss.constant.IMFileTransferStatus
import com.im.common.oss.status.display.OssDownloadViewStatus

object OssDownloadFactory {

    /**
     * 按传输状态给出对应的显示
     */
    fun createDisplay(status: Int): OssDownloadDisplay = OssDownloadDisplay(status)
}

class OssDownloadDisplay(private val status: Int) {
    fun showView(view: OssDownloadViewStatus) {
        // Named states are matched first; 42 gives showProgress(42), and -1 or any other value
        // outside the listed ones gives showDefault.
        when (status) {
            IMFileTransferStatus.Success.value() -> view.showSuccess()
            IMFileTransferStatus.Failure.value() -> view.showFailed()
            IMFileTransferStatus.Pause.value() -> view.showPause()
            in 0..100 -> view.showProgress(status)
            else -> view.showDefault()
        }
    }
}
