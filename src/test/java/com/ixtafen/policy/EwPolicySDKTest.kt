/*
 * Drives EwPolicySDK end to end on a Robolectric MainActivity, covering the real-name dialog, the
 * school-age dialog, play-time checks and listeners, the offline dialog, initialization and
 * debug-panel actions. Each test starts from a resumed activity and a fresh initialize(). Inputs
 * arrive through PrefsStore keys, ServerClock and a PolicyServer on a fixed local port, so they
 * must be written before the SDK call that reads them, and some cases run initialize() again. The
 * helpers idle the main looper so that posted dialog and click work has run before a dialog is
 * read or asserted.
 */
package com.ixtafen.policy

import android.app.Application
import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.policy.AgeCalculator
import app.policy.BirthdayCache
import app.policy.HolidayChecker
import app.policy.ServerClock
import com.dallevan.quiz.brainout2.MainActivity
import com.ixtafen.policy.EwPolicySDK.AuthState
import com.ixtafen.pool.AppStatePool
import listener.NetworkListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.PrefFlagState
import prefs.PrefsStore
import remote.RemoteParams
import sdk.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EwPolicySDKTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        initialize()
    }

    private fun initialize() = EwPolicySDK.initialize(app, object : RemoteParams.Source {})
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles first so that a show() posted to the looper has run; it returns the most recently
     * shown dialog, which can be an older one if nothing new appeared.
     */
    private fun shown(): Dialog = idle().let { ShadowDialog.getLatestDialog() }
    private fun Dialog.tap(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun prefs() = PrefsStore.prefs(app).edit()
    /**
     * Polls for work done off the main thread, such as a request to PolicyServer: each round
     * sleeps 10 ms of real time and idles the looper so that results posted back are delivered,
     * and after 10 s check() throws IllegalStateException.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    @Test
    fun job32_realNameCheckStoresStateAndVerifiedIdAndExitGoesThroughPrompt() {
        var age = -1
        var exited = false
        PolicyServer(auth = """{"auth_state":4,"verified_id":"V-1"}""").use { server ->
            EwPolicySDK.showRealNameAuthDialog(activity, { exited = true }, { age = it })
            val dialog = shown()
            dialog.findViewById<EditText>(R.id.real_name_input)!!.setText("张三")
            dialog.findViewById<EditText>(R.id.real_name_id_input)!!.setText(idNumber(2000, 1, 2, girl = true))
            dialog.tap(R.id.real_name_verify)
            waitFor { age >= 0 }
            // The recorded request line plus body must hit /auth and carry both the entered name
            // and the store string.
            assertTrue(server.requests.any { "/auth" in it && "张三" in it && "Google Play" in it })
            assertFalse(dialog.isShowing)
        }
        // These are read after the server is closed, so the age, code 4, the RealAuth state and
        // V-1 all come from what the verification stored.
        assertEquals(EwPolicySDK.getUserAge(app), age)
        assertEquals(4, PrefsStore.getInt(app, "auth_state", -1))
        assertEquals(AuthState.RealAuth, EwPolicySDK.realNameAuthState())
        assertEquals("V-1", EwPolicySDK.realNameAuthVerifiedId(app))
        assertEquals(true, EwPolicySDK.isGirl(app))

        EwPolicySDK.showRealNameAuthDialog(activity, { exited = true })
        val auth = shown()
        // Both halves of the back press are sent because a dialog acts on back at key-up after a
        // tracked key-down; the dialog must still be showing afterwards, so back does not close
        // it.
        auth.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        auth.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(auth.isShowing)
        auth.tap(R.id.real_name_close)
        val prompt = shown()
        prompt.tap(R.id.btn_exit)
        assertTrue(exited)
        assertFalse(prompt.isShowing)
    }

    @Test
    fun job33_schoolAgeDialogShowsAgeAndOpeningAndClosesOnlyByButton() {
        var dismissed = false
        EwPolicySDK.showSchoolAgeDialog(activity) { dismissed = true }
        val plain = shown()
        val text = plain.text(R.id.ew_policy_school_age_msg)
        // The text doubles as the assertion message so that a failure shows it; the default
        // opening and the 8-year age must appear, and the paid-content phrase must not.
        assertTrue(text, text.startsWith("本游戏是一款休闲类游戏") && "8周岁" in text && "付费" !in text)
        plain.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        plain.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(plain.isShowing)
        plain.tap(R.id.school_age_confirm)
        assertTrue(dismissed && !plain.isShowing)

        EwPolicySDK.createSchoolAgeDialog(activity).withAge(12).withOpeningSentence("益智游戏").withIap().show()
        val iap = shown().text(R.id.ew_policy_school_age_msg)
        assertTrue(iap, iap.startsWith("益智游戏") && "12周岁" in iap && "付费" in iap)
    }

    @Test
    fun job34_schoolAgeUserPlaysInTheFridayHourOnlyAndListenersAreToldAtItsStart() {
        // The birthday 2016-01-01 GMT+8 makes the user ten on 2026-12-17. That Thursday at 10:00
        // is outside play time, so checkGameTime() returns true and shows tips whose quit button
        // calls back.
        prefs().putLong("user_birthday", gmt8(2016, 1, 1, 0)).commit()
        ServerClock.update(app, gmt8(2026, 12, 17, 10))
        var closed = false
        assertTrue(EwPolicySDK.checkGameTime(activity) { closed = true })
        val tips = shown()
        tips.tap(R.id.btn_quit)
        assertTrue(closed && !tips.isShowing)

        ServerClock.update(app, gmt8(2026, 12, 18, 19, 59, 30))
        val told = mutableListOf<Boolean>()
        EwPolicySDK.registerGameTimeListener { told += it }
        // initialize() runs after the listener is registered and the clock is set 30 s before
        // Friday 20:00; idling 31 s of looper time crosses the start, and the listener hears true
        // exactly once.
        initialize()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(listOf(true), told)
        ServerClock.update(app, gmt8(2026, 12, 18, 20, 0, 1))
        assertFalse(EwPolicySDK.checkGameTime(activity) {})
    }

    @Test
    fun job35_ageBirthdayAndSchoolAgeFromTheBirthdaySexOnlyWithFlag4() {
        ServerClock.update(app, gmt8(2026, 12, 17, 12))
        val birthday = gmt8(2010, 12, 19, 0)
        prefs().putLong("user_birthday", birthday).putBoolean("user_sex", true).commit()
        // Born 2010-12-19, the user is still 15 on 2026-12-17, two days before turning 16, so
        // school age holds.
        assertEquals(15, EwPolicySDK.getUserAge(app))
        assertEquals(birthday, EwPolicySDK.getUserBirthday(app).timeInMillis)
        assertTrue(EwPolicySDK.isSchoolAge(app))
        // user_sex is stored, but isGirl() stays null until flag 4 is set in policy_state and
        // initialize() runs again.
        assertNull(EwPolicySDK.isGirl(app))
        PrefFlagState(app, "policy_state").setFlag(4L)
        initialize()
        assertEquals(true, EwPolicySDK.isGirl(app))
    }

    @Test
    fun job36_offlineShowsNetworkDialogWhoseButtonsOpenSettingsOrTellClose() {
        assertTrue(EwPolicySDK.isNetworkAvailable(activity))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val told = mutableListOf<String>()
        val listener = object : NetworkListener {
            override fun onClose() { told += "close" }
            override fun onSettings() { told += "settings" }
        }
        assertFalse(EwPolicySDK.networkDialogBuilder(activity).setListener(listener).isNetworkAvailable())
        // The settings button starts Settings.ACTION_SETTINGS and tells onSettings; a second
        // builder's dialog tests the close button, so the listener sees settings first and then
        // close.
        shown().tap(R.id.btn_settings)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        EwPolicySDK.networkDialogBuilder(activity).setListener(listener).isNetworkAvailable()
        val dialog = shown()
        dialog.tap(R.id.btn_close)
        assertEquals(listOf("settings", "close"), told)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun job37_initializeRestoresAuthSyncsClockAndHolidaysAndFillsThePool() {
        val thursday = gmt8(2026, 12, 17, 20, 10)
        prefs().putInt("auth_state", 2).putLong("user_birthday", gmt8(2016, 1, 1, 0)).putBoolean("user_sex", true).commit()
        PrefFlagState(app, "policy_state").setFlag(4L)
        ServerClock.update(app, thursday)
        PolicyServer(date = thursday, holidays = """["2026-12-17"]""").use {
            initialize()
            assertEquals(AuthState.ServiceAutoPassAuth, EwPolicySDK.realNameAuthState())
            waitFor { HolidayChecker.isHoliday(AgeCalculator.toCalendar(thursday)) }
        }
        // The Date header carries whole seconds only, so the synced server time is checked to
        // within 5000 ms.
        assertEquals(thursday.toDouble(), EwPolicySDK.curServerTime().toDouble(), 5000.0)
        // Thursday 20:10 is a holiday inside hour 20, so isGameTime is true; the 2016-01-01
        // birthday gives ageValue 10, and stored sex with flag 4 gives girl.
        assertEquals(true, AppStatePool.getValue("isGameTime"))
        assertEquals(10, AppStatePool.getValue("ageValue"))
        assertEquals("girl", AppStatePool.getValue("gender"))
    }

    @Test
    fun job38_debugPanelActionsBindStateAndShowDialogs() {
        val item = LayoutInflater.from(activity).inflate(R.layout.policy_debug_item, null)
        BirthdayCache.BindRealNameStatusAction(item)
        // With no auth state or birthday stored, both rows get their default labels; the age
        // dialog's message depends on whether an age is known.
        assertEquals("未认证", item.findViewById<TextView>(R.id.tv_value)!!.text)
        BirthdayCache.BindGameTimeAction(item)
        assertEquals("是", item.findViewById<TextView>(R.id.tv_value)!!.text)
        BirthdayCache.ShowAgeDialogAction(item)
        assertEquals("未认证身份信息", shown().text(android.R.id.message))

        // A plain "birthday" string of 12 is read as age 12, which makes the user school age and
        // changes the age dialog's message.
        prefs().putString("birthday", "12").commit()
        assertEquals(12, EwPolicySDK.getUserAge(app))
        assertTrue(EwPolicySDK.isSchoolAge(app))
        BirthdayCache.ShowAgeDialogAction(item)
        assertEquals("修改用户当前年龄", shown().text(android.R.id.message))
        BirthdayCache.ShowRealNameDialogAction(activity)
        assertTrue(shown().findViewById<View>(R.id.real_name_verify) != null)
    }
}
