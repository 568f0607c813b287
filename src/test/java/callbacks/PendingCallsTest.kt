package callbacks

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import support.InitFlags

class PendingCallsTest {
    private class Listener(val name: String, val log: MutableList<String>) {
        var onCall: () -> Unit = {}
        fun call() { log.add(name); onCall() }
    }

    @Test
    fun notifiesEachAddedListenerUntilRemoved() {
        val log = mutableListOf<String>()
        val calls = PendingCalls<Listener>()
        val a = Listener("a", log).also { calls.add(it) }
        calls.notifyListeners { call() }
        calls.remove(a)
        calls.notifyListeners { call() }
        assertEquals(listOf("a"), log)
    }

    @Test
    fun changesDuringANotificationApplyToTheNextOne() {
        val log = mutableListOf<String>()
        val calls = PendingCalls<Listener>()
        val a = Listener("a", log)
        val b = Listener("b", log)
        val late = Listener("late", log)
        a.onCall = { calls.remove(b); calls.add(late) }
        b.onCall = { calls.remove(a); calls.add(late) }
        calls.add(a)
        calls.add(b)
        calls.notifyListeners { call() }
        assertEquals(1, log.size)
        log.clear()
        calls.notifyListeners { call() }
        assertTrue("late" in log)
    }

    @Test
    fun initFlagsMarksInitialized() {
        InitFlags.markInitialized()
        val field = InitFlags::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        assertTrue(field.getBoolean(null))
    }
}
