/*
 * Exercises NativeAPI's static helpers on a set-up MainActivity. The helpers are given no context,
 * so they act on the running activity. Their effects are read back through Robolectric shadows:
 * started intents, the latest alert dialog and the latest toast. File-based calls go through
 * FileProvider under the app's authority.
 */
package com.unity3d.player

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import com.dallevan.quiz.brainout2.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NativeAPITest {
    /**
     * The content-URI authority expected on every file NativeAPI shares or installs.
     */
    private val authority = "com.dallevan.quiz.brainout2.UTFileProvider"
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // FileProvider keeps each authority's roots in a static cache; every test has its own file dirs.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Helper that returns the most recent dialog cast to AlertDialog, so that its buttons can be
     * fetched by constant.
     */
    private fun latestAlert() = ShadowAlertDialog.getLatestDialog() as AlertDialog

    @Test
    fun installApkWaitsForTheFileThenThePermission() {
        // With no install.apk present yet, installApk neither starts an activity nor shows a
        // dialog.
        NativeAPI.installApk()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowAlertDialog.getLatestDialog())

        File(activity.getExternalFilesDir("data"), "install.apk").writeText("apk")
        NativeAPI.installApk()
        idle()
        // Because the app may not yet install packages, a dialog is shown first, and confirming it
        // opens the unknown-sources settings screen for a result.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", request.intent.action)
        assertEquals(NativeAPI.REQUEST_CODE_UNKNOWN_APP, request.requestCode)

        val pm = shadowOf(activity.packageManager)
        // Once installs are allowed and an activity that handles the APK MIME type exists,
        // installApk starts the view intent straight away.
        pm.setCanRequestPackageInstalls(true)
        val installer = ComponentName("com.android.packageinstaller", "Installer")
        pm.addActivityIfNotPresent(installer)
        pm.addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/vnd.android.package-archive")
        })
        NativeAPI.installApk()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(authority, install.data!!.authority)
        // Masking isolates the read-grant bit, so the check holds whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun openAppStoreDialogsAndMessage() {
        NativeAPI.openAppStore("com.example.game", "com.android.vending")
        val store = shadowOf(activity).nextStartedActivity
        // The market URI carries a referrer naming the calling package, ahead of the target
        // package id.
        assertEquals(Uri.parse("market://details?referrer=utm_source%3Dcom.dallevan.quiz.brainout2&id=com.example.game"), store.data)
        assertEquals("com.android.vending", store.`package`)

        NativeAPI.dialog("Title", "Body")
        assertEquals("Body", shadowOf(latestAlert()).message)
        var clicked = false
        // A listener passed to dialog receives the positive-button click.
        NativeAPI.dialog("T2", "B2") { _, _ -> clicked = true }
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(clicked)

        NativeAPI.message("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareImageSendsTheFileThroughTheProvider() {
        // Registers the provider so that the content resolver can open the shared URI below.
        Robolectric.setupContentProvider(FileProvider::class.java)
        val image = File(activity.filesDir, "shot.png").apply { writeBytes(ByteArray(10)) }
        NativeAPI.shareImage(image.path)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(authority, stream.authority)
        // Reading the stream back yields 10 bytes, which shows that the URI resolves to the
        // written file.
        assertEquals(10, activity.contentResolver.openInputStream(stream)!!.use { it.readBytes().size })
    }
}
