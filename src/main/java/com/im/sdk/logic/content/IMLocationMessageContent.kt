/*
 * Serializable location payload whose coordinates are strings that default to "0".
 */
package com.im.sdk.logic.content

import java.io.Serializable

data class IMLocationMessageContent(
    var lat: String = "0",
    var lon: String = "0",
    var zoom: Int = 15,
    var desc: String? = null,
    var addr: String? = null
) : Serializable
