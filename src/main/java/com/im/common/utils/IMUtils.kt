package com.im.common.utils

import android.app.Application

object IMUtils {

    /**
     * 初始化 SDK 时设置的 Application
     */
    lateinit var sApp: Application
}
