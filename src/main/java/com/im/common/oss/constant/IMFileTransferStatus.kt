/*
 * Named states use -1, -2, -3 and 101, all outside 0..100, so they never collide with a progress
 * value.
 */
package com.im.common.oss.constant

/**
 * 文件传输状态；0..100 之间的值表示传输中的进度
 */
enum class IMFileTransferStatus(private val value: Int) {
    Default(-1),
    Pause(-2),
    Failure(-3),
    Success(101);

    fun value() = value
}
