/*
 * Checks that PrefValue and PrefFlagState store their values in PrefsStore's shared preferences,
 * so a new instance with the same key reads what an earlier one wrote. Flags are bits ORed into a
 * stored long. trySetFlag reports whether the requested bits are free and stores them only when
 * the action agrees. MemoryFlagState can copy a stored flag set and test bit masks against it.
 */
package prefs

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefValueTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sp get() = PrefsStore.prefs(app)

    @Test
    fun valuesAndFlagsAreKeptInThePreferences() {
        // Reading a missing key returns the default and also writes it, as the next line shows.
        assertEquals(5, PrefValue(app, "count", 5).get())
        assertEquals(5, sp.getInt("count", 0))
        PrefValue(app, "count", 0).set(9)
        assertEquals(9, PrefValue(app, "count", 0).get())
        assertEquals("x", PrefValue(app, "name", "x").get())
        assertEquals(true, PrefValue(app, "on", true).get())

        PrefValue(app, "config", JSONObject()).set(JSONObject().put("a", 1))
        assertEquals(1, PrefValue(app, "config", JSONObject()).get().getInt("a"))

        val flags = PrefFlagState(app, "policy_state")
        flags.setFlag(1)
        assertTrue(flags.trySetFlag(8) { true })
        assertFalse(flags.trySetFlag(1) { true })
        // Bits 1 and 8 have both been stored, so a new instance reads 1 or 8 = 9.
        assertEquals(9L, PrefFlagState(app, "policy_state").value())

        var ran = false
        val memory = MemoryFlagState().apply { restoreState(flags) }
        // hasState runs the block when every bit of the mask is set.
        assertTrue(memory.hasState(8) { ran = true })
        assertTrue(ran)
        // The mask 2 or 8 = 10 includes the unset bit 2, so the check fails.
        assertFalse(memory.hasState(2 or 8))
    }

    @Test
    fun theDefaultProviderWinsOnlyWhenNothingIsStored() {
        // When nothing is stored, the provider's 7 is returned and persisted in place of the
        // default 1.
        assertEquals(7L, PrefValue(app, "p", 1L) { 7L }.get())
        assertEquals(7L, sp.getLong("p", 0))
        // Once a value is stored, it wins over a different provider result.
        assertEquals(7L, PrefValue(app, "p", 1L) { 3L }.get())
        // A provider returning null falls back to the default.
        assertEquals(1L, PrefValue<Long>(app, "q", 1L) { null }.get())
    }

    @Test
    fun trySetFlagReportsFreeBitsButStoresOnlyWhenTheActionAgrees() {
        val flags = PrefFlagState(app, "f")
        // The bit is free, so the call reports true, but a false or null action leaves nothing
        // stored.
        assertTrue(flags.trySetFlag(2) { false })
        assertTrue(flags.trySetFlag(2, null))
        assertEquals(0L, flags.value())
        flags.setFlag(4)
        // The mask 6 overlaps the stored 4, so the call fails and the stored value stays 4.
        assertFalse(flags.trySetFlag(6) { true })
        assertEquals(4L, sp.getLong("f", -1))
    }
}
