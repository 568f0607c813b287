/*
 * Tests PendingCalls, whose notifyListeners runs a block with each listener as its receiver. A
 * removal made during a notification takes effect within that pass, and an addition only from the
 * next one.
 */
package callbacks

import org.junit.Assert.*
import org.junit.Test

class PendingCallsTest {
    private val log = mutableListOf<String>()
    private val calls = PendingCalls<String>()

    @Test
    fun notifiesEachListenerUntilRemoved() {
        calls.add("a")
        calls.notifyListeners { log.add(this) }
        calls.remove("a")
        calls.notifyListeners { log.add(this) }
        assertEquals(listOf("a"), log)
    }

    @Test
    fun changesDuringANotificationApplyFromTheNextOne() {
        calls.add("a")
        calls.add("b")
        calls.notifyListeners { log.add(this); calls.remove(if (this == "a") "b" else "a"); calls.add("late") }
        // Only one listener ran: the first one notified removed the other before its turn, and
        // "late" was not notified in this pass.
        assertEquals(1, log.size)
        calls.notifyListeners { log.add(this) }
        assertTrue("late" in log.drop(1))
    }
}
