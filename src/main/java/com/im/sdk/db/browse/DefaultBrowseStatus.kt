/*
 * Immutable browse state in which each startUp returns a new DefaultBrowseStatus whose launch
 * count is one higher.
 */
package com.im.sdk.db.browse

/**
 * 浏览状态
 */
sealed class BrowseStatus {
    /** 一次启动之后的状态 */
    abstract fun startUp(): BrowseStatus
}

/**
 * 默认浏览：记录启动次数，首次启动时为 0
 */
data class DefaultBrowseStatus(val launchCount: Int = 0) : BrowseStatus() {
    override fun startUp(): BrowseStatus = DefaultBrowseStatus(launchCount + 1)
}
