/*
 * Checks the action rules of IMMessageVo (copy, forward, quote, translate, delete) and its
 * equality. Each test builds messages through one helper that varies only the type number, the
 * status and the direction, then asserts each permission on chosen combinations. The tests share
 * no state and may run in any order.
 */
package com.im.sdk.view

import com.im.sdk.db.constant.IMMessageStatus
import com.im.sdk.view.vo.IMMessageVo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IMMessageVoTest {

    /**
     * Fixes uid to u1 so that canDeleteAll can be tried against the owner and against another uid.
     * The mid defaults to m1, which the identity test relies on when it compares copies.
     */
    private fun message(type: Int, status: IMMessageStatus, out: Boolean, mid: String = "m1") =
        IMMessageVo(messageBody = "hi", uid = "u1", messageType = type, status = status.value(), isOutMessage = out, mid = mid)

    @Test
    fun copyOnlyTextAndAt() {
        assertTrue(message(1, IMMessageStatus.Sent, true).canCopy())
        assertTrue(message(15, IMMessageStatus.Sent, true).canCopy())
        assertFalse(message(2, IMMessageStatus.Sent, true).canCopy())
    }

    @Test
    fun forwardNeedsSettledOutgoingAndNoAt() {
        assertTrue(message(1, IMMessageStatus.Readed, true).canForward())
        assertFalse(message(1, IMMessageStatus.Send_Failure, true).canForward())
        // An incoming message may be forwarded even while its status is Sending, so the
        // settled-status rule binds only outgoing messages.
        assertTrue(message(5, IMMessageStatus.Sending, false).canForward())
        assertFalse(message(15, IMMessageStatus.Sent, false).canForward())
    }

    @Test
    fun quoteAllowsAtButNotPendingOutgoing() {
        assertTrue(message(15, IMMessageStatus.Sent, true).canQuote())
        assertFalse(message(2, IMMessageStatus.Sending, true).canQuote())
        assertFalse(message(8, IMMessageStatus.Sent, false).canQuote())
    }

    @Test
    fun translateOnlyIncomingSettledText() {
        assertTrue(message(1, IMMessageStatus.Sent, false).canTranslate())
        assertFalse(message(1, IMMessageStatus.Sent, true).canTranslate())
        assertFalse(message(1, IMMessageStatus.Sending, false).canTranslate())
    }

    @Test
    fun deleteRules() {
        assertTrue(message(1, IMMessageStatus.Sent, true).copy(deleteStatus = 3).isDelete())
        assertFalse(message(1, IMMessageStatus.Sent, true).copy(deleteStatus = 2).isDelete())
        assertFalse(message(1, IMMessageStatus.Sending, true).canDelete())
        assertTrue(message(1, IMMessageStatus.Sent, true).canDeleteAll("u1"))
        assertFalse(message(1, IMMessageStatus.Sent, true).canDeleteAll("u2"))
        // Type 6 is refused even for its owner u1, so canDeleteAll depends on the message type as
        // well as on the uid.
        assertFalse(message(6, IMMessageStatus.Sent, true).canDeleteAll("u1"))
    }

    @Test
    fun identityIsTheMid() {
        val a = message(1, IMMessageStatus.Sending, true)
        // The copy changes body, status and messageId but keeps mid, and it must still be equal
        // with the same hash. Only a different mid breaks equality.
        val b = a.copy(messageBody = "other", status = IMMessageStatus.Readed.value(), messageId = 9)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, a.copy(mid = "m2"))
    }
}
