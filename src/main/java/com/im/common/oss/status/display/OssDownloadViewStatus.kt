/*
 * States a transfer view shows; each showView call invokes exactly one.
 */
package com.im.common.oss.status.display

/**
 * 传输视图的各个状态
 */
interface OssDownloadViewStatus {
    fun showDefault()
    fun showProgress(progress: Int)
    fun showPause()
    fun showFailed()
    fun showSuccess()
}
