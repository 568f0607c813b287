package com.dallevan.quiz.brainout2

import android.Manifest
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ixtafen.sdkx_unity.UnitySdk
import com.unity3d.player.NativeAPI
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android does (Application from the manifest, then the launcher activity) and
 * passes the game's calls to it, in order. Not a test: run it with
 * `mvn -B test -Dtest=Start -Dcalls='init; getChannel; getSafeArea'` (or -Dcalls.file=FILE, a call a line).
 *
 * A call is `method(arg, ...)` on UnitySdk, `NativeAPI.method(arg, ...)`, `UnityPlayer.method(arg, ...)` on the
 * player view (the engine's part, e.g. `showSoftInput(text, hidden, modal)`), `tap(text)` on a shown view, `back`
 * (to the top dialog, else the activity), `offline`, `online` or `idle(ms)`. Arguments are read as a JSON array, so bare words are strings and
 * '{"a":1}' is a string.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val seenDialogs = HashSet<Dialog>()
    private var seenToasts = 0
    private val seenNotifications = HashSet<Notification>()
    private lateinit var activity: MainActivity

    @Test
    fun run() {
        // the user allows notifications; install-time permissions are granted before the app starts (HostApp)
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Android installs the manifest's content providers at start (androidx.startup, Firebase); Robolectric doesn't
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val unity = UnitySdk()
        val file = System.getProperty("calls.file")
        val calls = (if (file != null) File(file).readText() else System.getProperty("calls", ""))
            .split('\n', ';').map { it.trim() }.filter { it.isNotEmpty() }
        report()
        for (call in calls) {
            println("> $call")
            try {
                when {
                    call == "back" -> back()
                    call == "offline" || call == "online" -> network(call == "online")
                    call.startsWith("tap(") -> tap(args(call).getString(0))
                    call.startsWith("idle(") -> shadowOf(Looper.getMainLooper())
                        .idleFor(Duration.ofMillis(args(call).getLong(0)))
                    call.startsWith("NativeAPI.") -> invoke(NativeAPI::class.java, null, call.removePrefix("NativeAPI."))
                    call.startsWith("UnityPlayer.") -> invoke(UnityPlayer::class.java,
                        activity.findViewById<UnityPlayer>(R.id.unitySurfaceView), call.removePrefix("UnityPlayer."))
                    else -> invoke(UnitySdk::class.java, unity, call)
                }
            } catch (e: Throwable) {
                println("  ! ${(e.cause ?: e)}")
            }
            report()
        }
    }

    private fun args(call: String): JSONArray =
        if ('(' in call) JSONArray("[" + call.substringAfter('(').substringBeforeLast(')') + "]") else JSONArray()

    private fun invoke(type: Class<*>, target: Any?, call: String) {
        val name = call.substringBefore('(').trim()
        val args = args(call)
        val method = type.methods.firstOrNull { it.name == name && it.parameterCount == args.length() }
            ?: error("no $name with ${args.length()} arguments")
        val values = method.parameterTypes.mapIndexed { i, t ->
            when (t) {
                Int::class.java -> args.getInt(i)
                Long::class.java -> args.getLong(i)
                Boolean::class.java -> args.getBoolean(i)
                Double::class.java -> args.getDouble(i)
                Float::class.java -> args.getDouble(i).toFloat()
                String::class.java -> if (args.isNull(i)) null else args.get(i).toString()
                else -> args.get(i)
            }
        }
        val result = method.invoke(target, *values.toTypedArray())
        if (method.returnType != Void.TYPE) println("  = $result")
    }

    /** Idles the main thread, then prints what appeared: dialogs, toasts, notifications, started intents. */
    private fun report() {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getShownDialogs().filter { it.isShowing && seenDialogs.add(it) }.forEach { dialog ->
            val texts = ArrayList<String>()
            dialog.window?.decorView?.let { collectTexts(it, texts) }
            println("  [dialog ${dialog.javaClass.simpleName}] ${texts.joinToString(" | ")}")
        }
        val toasts = ShadowToast.shownToastCount()
        if (toasts > seenToasts) println("  [toast] ${ShadowToast.getTextOfLatestToast()}")
        seenToasts = toasts
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { seenNotifications.add(it) }.forEach {
            println("  [notification] ${it.extras.getCharSequence("android.title")} | ${it.extras.getCharSequence("android.text")}")
        }
        val shadowApp = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        generateSequence { shadowApp.nextStartedActivity }.forEach { println("  [intent] $it ${it.extras ?: ""}") }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) into += view.text.toString()
        if (view is WebView) shadowOf(view).run { into += "web: " + (lastLoadedUrl ?: lastLoadDataWithBaseURL?.data?.take(200)) }
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }

    /** The Back key goes to the top shown dialog, as to the top window on a device; else to the activity. */
    private fun back() {
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
            ?: return activity.onBackPressedDispatcher.onBackPressed()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** Takes the device off or back on the network: the active network and the registered callbacks. */
    private fun network(up: Boolean) {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(if (up) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        val network = ShadowNetwork.newInstance(1)
        connectivity.networkCallbacks.forEach { if (up) it.onAvailable(network) else it.onLost(network) }
    }

    private fun tap(text: String) {
        val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.reversed() +
            activity.window.decorView
        val view = roots.firstNotNullOfOrNull { find(it, text) } ?: error("no view shows \"$text\"")
        view.performClick()
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
