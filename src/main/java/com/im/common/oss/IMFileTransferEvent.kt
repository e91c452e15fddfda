package com.im.common.oss

/**
 * 一个文件传输的状态变化；status 为 IMFileTransferStatus 的值或 0..100 的进度
 */
class IMFileTransferEvent(val objectId: String, val status: Int)
