/*
 * Serializable type declaring a button-click callback that receives an index.
 */
package com.im.sdk.logic.content

import java.io.Serializable

class IMUidTextMessageContentA : Serializable {

    interface ButtonClickListener {
        fun onClick(index: Int)
    }
}
