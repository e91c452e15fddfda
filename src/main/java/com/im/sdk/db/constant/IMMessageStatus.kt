/*
 * Lists the message delivery states, and each one is stored as its integer in message rows.
 */
package com.im.sdk.db.constant

enum class IMMessageStatus(private val value: Int) {
    Sending(0),
    Send_Failure(1),
    Sent(2),
    Readed(3);

    fun value() = value
}
