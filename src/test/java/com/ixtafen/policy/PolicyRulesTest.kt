/*
 * Pins the timing and identity rules behind EwPolicySDK: the GMT+8 play hour on Fridays and
 * holidays, holiday sync, the birthday boundary for age and school age, the mapping of stored auth
 * codes, and local ID checks in the real-name dialog. Every time-based rule reads ServerClock, so
 * each case sets the clock first.
 */
package com.ixtafen.policy

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.policy.AgeCalculator
import app.policy.HolidayChecker
import app.policy.ServerClock
import com.dallevan.quiz.brainout2.MainActivity
import com.ixtafen.policy.EwPolicySDK.AuthState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.PrefsStore
import remote.RemoteParams
import sdk.R

@RunWith(RobolectricTestRunner::class)
class PolicyRulesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Server time at the GMT+8 time; then [times] as (isGameTime, remainGameTimeSec, nextGameTimeSec). */
    private fun at(y: Int, mo: Int, d: Int, h: Int, mi: Int = 0, s: Int = 0): Triple<Boolean, Int, Int> {
        ServerClock.update(app, gmt8(y, mo, d, h, mi, s))
        return Triple(EwPolicySDK.isGameTime(app), EwPolicySDK.remainGameTimeSec(app), EwPolicySDK.nextGameTimeSec(app))
    }

    /**
     * Born 2016-01-01 GMT+8, so about ten years old in December 2026 and subject to play-time
     * limits.
     */
    private fun schoolAge() = PrefsStore.prefs(app).edit().putLong("user_birthday", gmt8(2016, 1, 1, 0)).commit()

    @Test
    fun playWindowIsHour20OfFridaysAndHolidaysInGmt8() {
        // With no birthday stored, the user is unrestricted and both second counts are -1.
        assertEquals(Triple(true, -1, -1), at(2026, 12, 16, 10))
        schoolAge()
        assertEquals(Triple(true, 3600, 0), at(2026, 12, 18, 20))
        assertEquals(Triple(true, 1, 0), at(2026, 12, 18, 20, 59, 59))
        // Friday 21:00 waits for next Friday 20:00, which is 7 days less 1 hour = 601200 s.
        assertEquals(Triple(false, 0, 7 * 86400 - 3600), at(2026, 12, 18, 21))
        assertEquals(Triple(false, 0, 1800), at(2026, 12, 18, 19, 30))
        // Thursday is not yet a holiday, so at 20:30 the next start is Friday 20:00, 23.5 h =
        // 84600 s away.
        assertEquals(Triple(false, 0, 84600), at(2026, 12, 17, 20, 30))
        // Saturday 04:00 in GMT+8 is still Friday 20:00 in UTC.
        assertEquals(Triple(false, 0, 6 * 86400 + 16 * 3600), at(2026, 12, 19, 4))

        PolicyServer(holidays = """["2026-12-16", "2026-12-17"]""").use { assertTrue(HolidayChecker.syncHolidays(app)) }
        // Thursday is now a holiday, so 20:10 leaves 50 min = 3000 s.
        assertEquals(Triple(true, 3000, 0), at(2026, 12, 17, 20, 10))
        // Wednesday 21:00 is past its holiday hour; the next start is Thursday's holiday hour, 23
        // h = 82800 s away.
        assertEquals(Triple(false, 0, 82800), at(2026, 12, 16, 21))
        // A failed sync keeps the list held before.
        assertFalse(HolidayChecker.syncHolidays(app))
        assertTrue(HolidayChecker.isHoliday(AgeCalculator.toCalendar(gmt8(2026, 12, 17, 0))))
    }

    @Test
    fun ageTurnsOnTheGmt8BirthdayAndSchoolAgeEndsAt18() {
        val born = gmt8(2008, 12, 18, 0)
        ServerClock.update(app, gmt8(2026, 12, 17, 23, 59))
        // Born 2008-12-18 00:00 GMT+8: one minute before that date in GMT+8 the age is 17 and
        // school age holds; once the date arrives the age is 18 and school age ends.
        assertEquals(17, AgeCalculator.ageOf(born))
        assertTrue(AgeCalculator.isSchoolAge(born))
        ServerClock.update(app, gmt8(2026, 12, 18, 0, 1))
        assertEquals(18, AgeCalculator.ageOf(born))
        assertFalse(AgeCalculator.isSchoolAge(born))
        // No birthday known: not school age.
        assertFalse(EwPolicySDK.isSchoolAge(app))
    }

    @Test
    fun storedAuthCodeIsRestoredAnUnknownOneKeepsTheState() {
        val prefs = PrefsStore.prefs(app)
        // Each code is stored and initialize() runs again. Code 7 comes after 3, so its expected
        // DatabaseCompareAuth is the state that 3 left behind; code 0 maps to SkippedAuth.
        for ((code, state) in listOf(3 to AuthState.DatabaseCompareAuth, 7 to AuthState.DatabaseCompareAuth, 0 to AuthState.SkippedAuth)) {
            prefs.edit().putInt("auth_state", code).commit()
            EwPolicySDK.initialize(app, object : RemoteParams.Source {})
            assertEquals(state, EwPolicySDK.realNameAuthState(app))
        }
        prefs.edit().putString("verified_id", "").commit()
        assertNull(EwPolicySDK.realNameAuthVerifiedId(app))
    }

    @Test
    fun realNameWithoutServiceChecksTheIdLocally() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        EwPolicySDK.initialize(app, object : RemoteParams.Source {})
        var age = -1
        EwPolicySDK.showRealNameAuthDialog(activity, {}, { age = it })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // No PolicyServer is started in this test.
        fun verify(id: String) {
            dialog.findViewById<EditText>(R.id.real_name_input)!!.setText("李四")
            dialog.findViewById<EditText>(R.id.real_name_id_input)!!.setText(id)
            dialog.findViewById<View>(R.id.real_name_verify)!!.performClick()
        }
        val good = idNumber(2012, 2, 29, girl = false)
        // Replaces the check character with a different digit, which the dialog rejects with the
        // real_name_invalid text.
        verify(good.dropLast(1) + if (good.last() == '0') '1' else '0')
        assertEquals(app.getString(R.string.real_name_invalid), dialog.findViewById<TextView>(R.id.real_name_error)!!.text)
        // 2013-02-29 is not a real date, so even with a matching check character from idNumber the
        // state stays UnAuth.
        verify(idNumber(2013, 2, 29, girl = false))
        assertEquals(AuthState.UnAuth, EwPolicySDK.realNameAuthState())
        verify(good)
        // Polls like waitFor() but does not fail on timeout; the assertions below report a miss.
        val end = System.currentTimeMillis() + 10_000
        while (age < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(AuthState.LocalIDCardNoAuth, EwPolicySDK.realNameAuthState())
        // Local acceptance stores code 1, and the sex digit 1 that idNumber writes for girl =
        // false makes isGirl() false.
        assertEquals(1, PrefsStore.getInt(app, "auth_state", -1))
        assertEquals(EwPolicySDK.getUserAge(app), age)
        assertEquals(false, EwPolicySDK.isGirl(app))
    }
}
