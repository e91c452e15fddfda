/*
 * Splits a status into a done flag and a clamped percent: Success gives (1, 100), Pause gives (0,
 * 0).
 */
package com.im.common.utils

import com.im.common.oss.constant.IMFileTransferStatus

object IMOssUtils {

    /**
     * 传输状态 -> (是否完成 1/0, 进度 0..100)
     */
    fun getProgress(status: Int): Pair<Int, Int> =
        Pair(if (status == IMFileTransferStatus.Success.value()) 1 else 0, status.coerceIn(0, 100))
}
