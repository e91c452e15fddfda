/*
 * Handles a tap on a quoted file by sending the delegate the message's amid and an IMFileData
 * built from the attachment name, url and strategyVo. The status is chosen from the status code,
 * whether the file exists and the download progress.
 */
package com.im.sdk.view.message.cellview

import com.blankj.utilcode.util.FileUtils
import com.im.common.utils.IMOssUtils
import com.im.sdk.view.vo.FileStatus
import com.im.sdk.view.vo.IMFileData
import com.im.sdk.view.vo.IMMessageVo
import com.im.sdk.view.vo.StrategyVo

class QuoteMessageFileClick(
    private val statusCode: Int,
    private val url: String,
    private val view: IMTextContentMessageCellView,
    private val message: IMMessageVo,
    private val item: IMMessageVo,
    private val strategyVo: StrategyVo,
    private val progress: Int?,
) {
    operator fun invoke() {
        // Counts as downloaded when the first element of IMOssUtils.getProgress(statusCode) is 1
        // or a file already exists at url; either one is enough.
        if (IMOssUtils.getProgress(statusCode).first == 1 || FileUtils.isFileExists(url)) {
            view.delegate?.onFileMessageClick(
                message.amid,
                IMFileData(
                    message.imAttachment?.name ?: "",
                    url,
                    FileStatus.DOWN_SUCCESS,
                    strategyVo
                )
            )
        } else {
            view.delegate?.onFileMessageClick(
                message.amid, IMFileData(
                    message.imAttachment?.name ?: "",
                    url, if (progress != null && progress in 1..100) {
                        FileStatus.DOWN_LOADING
                    } else {
                        FileStatus.DOWN_FAIL
                    }, strategyVo
                )
            )
        }
    }
}
