/*
 * Provides one app-wide entry point for privacy-policy consent, real-name authentication and
 * play-time rules for minors. It builds the consent, policy-content, school-age, network and
 * health-tip dialogs, and answers queries about stored consent, auth state, age and gender.
 * Play-time queries read the birthday from BirthdayCache or prefs and convert the server time to
 * GMT+8. They allow a school-age user only during hour 20 of a Friday or a holiday.
 * PolicyInitializer.start is meant to run first: it loads the stored flags and auth state, sets
 * initialized, starts the server clock and a background thread, and may arm a timer whose events
 * run the health-tip check on the resumed activity.
 */
package com.ixtafen.policy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixtafen.pool.AppStatePool
import com.ixtafen.policy.dialog.PolicyContentDialog
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import content.PolicyContentBuilder
import dialog.NetworkErrorDialog
import dialog.PopupDialog
import dialog.RealNameAuthDialog
import dialog.SchoolAgeDialog
import listener.DetailsListener
import listener.ExitListener
import listener.GameTimeListener
import listener.HealthTipListener
import listener.PrivacyPolicyListener
import prefs.PrefFlagState
import provider.LiveValue
import provider.StaticValue
import remote.RemoteParams
import app.policy.AgeCalculator
import app.policy.BirthdayCache
import app.policy.HolidayChecker
import callbacks.PendingCalls
import app.policy.NetworkChecker
import app.policy.PolicyStateStore
import prefs.PrefsStore
import app.policy.ServerClock
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The Context overloads below read prefs only while initialized is false, so what they return
 * depends on whether PolicyInitializer.start has already run.
 */
object EwPolicySDK {

    const val CN_CHINA = 1

    const val GP_OVERSEAS = 2

    /**
     * This file only ever sets this to true, in PolicyInitializer.start. Until then,
     * realNameAuthState(context) and isAcceptedPrivatePolicy(context) load their state from prefs
     * themselves.
     */
    private var initialized = false

    /**
     * Each state is stored as its code under the prefs key "auth_state". It is read back by
     * scanning for the entry with a matching code, with UnAuth as the default when nothing is
     * stored. The codes are unique, so the first match is the only one.
     */
    enum class AuthState(val code: Int) {
        RealAuth(4),
        DatabaseCompareAuth(3),
        ServiceAutoPassAuth(2),
        LocalIDCardNoAuth(1),
        SkippedAuth(0)/* 直接跳过 */,
        UnAuth(-1)/* 未认证 */,
    }

    /**
     * Passed to the privacy dialog through setDisagreeState. showPrivatePolicyDialog uses
     * OnLineCtrl when the caller gives no value.
     */
    enum class DisagreeDisplay(val code: Int) {
        /**
         * 底部
         */
        OnBottom(2),

        OnLeft(3),

        /**
         * 不显示
         */
        Invisible(1),

        /**
         * 在线
         */
        OnLineCtrl(4),

    }

    enum class DisagreeAction(val code: Int) {
        /**
         * 关闭app
         */
        Exit(1),

        /**
         * 弹框
         */
        ShowDialog(2),

        /**
         * toast
         */
        ShowToast(3),

        /**
         * 在线
         */
        OnLineCtrl(4),

    }

    /**
     * showPrivatePolicyContentDialog looks entries up by their enum name through valueOf. The id
     * differs for every entry, and the first two reuse the CN_CHINA and GP_OVERSEAS constants.
     * Display names are not unique, since two entries share one.
     */
    enum class PolicyRegion(val displayName: String, val id: Int) {
        MAINLAND_CHINA("蓝桥示例工作室", CN_CHINA),
        GP_FOCUS_APPS("Lumen Works", GP_OVERSEAS),
        GP_IXTAFEN("Bluefield", 3),
        GP_CREATIVE_APPS("Maple Labs", 4),
        GP_PUZZLE_GAME_FOR_FREE("Quartz Studio", 5),
        GP_HAPPY_COLORING("Brightline", 6),
        GP_COLOR_FIT("Pinegrove", 7),
        GP_DRAW_APP("Oakleaf", 8),
        GP_Hydodo("Riverton", 9),
        GP_COLOR_JOY("Cedar Lane", 10),
        GP_HUNDONG_SOULBOX("Harbor Studio", 11),
        GP_HAPPY_DRAW("Riverton", 12),
    }

    /**
     * Starts as GP_OVERSEAS. Only PolicyInitializer.enableMainlandMode changes it, to CN_CHINA.
     */
    internal var publishArea: Int = GP_OVERSEAS

    /**
     * Stays null until setChannel is called. It is handed to each real-name dialog at the moment
     * that dialog is shown.
     */
    private var channel: String? = null

    /**
     * 展示实名认证弹窗
     *
     * @param context    页面上下文
     * @param listener   实名认证回调
     * @param textConfig 文案配置
     */
    @JvmStatic
    fun showRealNameAuthDialog(
        context: Context,
        listener: ExitListener,
        textConfig: DetailsListener? = null
    ) {
        // The details listener is attached only when the caller gives one. The exit listener and
        // the current channel, possibly null, are always set.
        createRealNameAuthDialog(context).apply {
            textConfig?.let {
                setDetailsListener(it)
            }
            setExitListener(listener)
            setPublishChannel(channel)
        }.show()
    }

    /**
     * 获取当前实名认证状态
     */
    @JvmStatic
    fun realNameAuthState(): AuthState {
        return PolicyStateStore.authState
    }

    @JvmStatic
    fun realNameAuthState(context: Context): AuthState {
        // Before start, this maps the stored code onto the shared store. If the stored code
        // matches no entry, the store keeps its previous state. Once initialized, the store is
        // returned without reading prefs.
        if (!initialized) {
            val code = PrefsStore.getInt(context, "auth_state", AuthState.UnAuth.code)
            for (value in AuthState.values()) {
                if (value.code == code) {
                    PolicyStateStore.authState = value
                    break
                }
            }
        }
        return PolicyStateStore.authState
    }

    /**
     * 服务器认证ID
     */
    @JvmStatic
    fun realNameAuthVerifiedId(context: Context): String? {
        // An empty stored id, which is also the default, comes back as null, so callers never see
        // an empty string.
        return PrefsStore.getString(context, "verified_id", "").takeIf { it.isNotEmpty() }
    }

    /**
     * 展示学龄确认弹窗
     *
     * @param context  页面上下文
     * @param listener 弹窗关闭回调
     */
    @JvmStatic
    fun showSchoolAgeDialog(
        context: Context,
        listener: DialogInterface.OnDismissListener? = null,
    ) {
        createSchoolAgeDialog(context).apply {
            listener?.let {
                setOnDismissListener(it)
            }
        }.show()
    }

    /**
     * 获取用户性别
     */
    @JvmStatic
    fun isGirl(context: Context): Boolean? {
        // Returns null unless the policy flags report state 4. Only then is the stored sex read,
        // with false as its fallback.
        return if (PolicyStateStore.policyFlags.hasState(4L)) {
            PrefsStore.getBoolean(context, "user_sex", false)
        } else {
            null
        }
    }

    /**
     * 获取用户年龄
     */
    @JvmStatic
    fun getUserAge(context: Context): Int {
        // A birthday held in BirthdayCache takes precedence. Otherwise the stored value is used,
        // or 0L when none was saved.
        val birthday = BirthdayCache.birthday ?: PrefsStore.getLong(context, "user_birthday", 0L)
        return AgeCalculator.ageOf(birthday)
    }

    /**
     * 获取当前服务器时间
     */
    @JvmStatic
    fun curServerTime(): Long = ServerClock.currentTimeMillis()

    /**
     * 获取用户生日
     */
    @JvmStatic
    fun getUserBirthday(context: Context): Calendar {
        val birthday = BirthdayCache.birthday ?: PrefsStore.getLong(context, "user_birthday", 0L)
        return AgeCalculator.toCalendar(birthday)
    }

    /**
     * 检测当前是否允许使用应用
     * 非学龄用户总是返回true；学龄用户仅在周五或节假日的20点至21点返回true
     */
    @JvmStatic
    fun isGameTime(context: Context): Boolean {
        val birthday = BirthdayCache.birthday ?: PrefsStore.getLong(context, "user_birthday", 0L)
        if (!AgeCalculator.isSchoolAge(birthday)) {
            return true
        }
        // Day and hour come from the server time placed in a fixed GMT+8 zone, so they do not
        // depend on the device's zone setting.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY && !HolidayChecker.isHoliday(calendar)) {
            return false
        }
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // Hour 20 covers 20:00:00 to 20:59:59, so the allowed window ends at 21:00.
        return hour == 20
    }

    /**
     * 获取本次可用时段剩余时长（秒）
     * return -1 : 用户不是学龄，不受该时段限制
     * return 0 : 当前不在可用时段
     * return >0 : 当前可用时长
     */
    @JvmStatic
    fun remainGameTimeSec(context: Context): Int {
        val birthday = BirthdayCache.birthday ?: PrefsStore.getLong(context, "user_birthday", 0L)
        if (!AgeCalculator.isSchoolAge(birthday)) {
            return -1
        }
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY && !HolidayChecker.isHoliday(calendar)) {
            return 0
        }
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // The epoch millis modulo one hour give the time into the current hour, because GMT+8 is a
        // whole-hour offset. For example, at 20:15:00 that is 900 s, so 3600 - 900 = 2700 seconds
        // remain.
        return if (hour == 20) 3600 - ((calendar.time.time % 3600000L).toInt() / 1000) else 0
    }

    /**
     * 获取距离下一个可用时段开始的时间（秒）
     * return -1 : 用户不是学龄，不受该时段限制
     * return 0 : 当前就可以使用
     * return >0 : 下一个可用时段在多少秒后开始
     */
    @JvmStatic
    fun nextGameTimeSec(context: Context): Int {
        val birthday = BirthdayCache.birthday ?: PrefsStore.getLong(context, "user_birthday", 0L)
        if (!AgeCalculator.isSchoolAge(birthday)) {
            return -1
        }
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // A worked case: on a non-holiday Wednesday at 10:00 with a non-holiday Thursday, the hour
        // part gives 36000. The loop then adds Thursday and Friday, 172800 more, for 208800, which
        // is Friday at 20:00.
        var skipSec = 0
        if (hour != 20 || (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY && !HolidayChecker.isHoliday(calendar))) {
            // Seconds from now to 20:00 today (also within hour 20 of a day without play). This
            // goes negative after 20:00; the day loop below then adds whole days. Example: Friday
            // 21:30 gives -5400, and seven added days give 599400, which is next Friday at 20:00.
            skipSec += (20 - hour) * 3600 - ((calendar.time.time % 3600000L).toInt() / 1000)
        }
        // This branch also runs on a play day after hour 20, because tonight's window has passed.
        // GMT+8 has no daylight saving, so each added day is exactly 86400 seconds.
        if (hour > 20 || (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY && !HolidayChecker.isHoliday(
                calendar
            ))
        ) {
            do {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                skipSec += 3600 * 24
            } while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY && !HolidayChecker.isHoliday(
                    calendar
                )
            )
        }
        return skipSec
    }

    /**
     * 获取网络判断 制作网络弹框的Builder
     */
    @JvmStatic
    fun networkDialogBuilder(activity: FragmentActivity): NetworkErrorDialog.NetworkErrorDialogBuilder {
        return NetworkErrorDialog.NetworkErrorDialogBuilder(activity)
    }

    @JvmStatic
    fun networkDialogBuilder(context: Context): NetworkErrorDialog.NetworkErrorDialogBuilder {
        return NetworkErrorDialog.NetworkErrorDialogBuilder(context)
    }

    /**
     * 网络是否可用
     */
    @JvmStatic
    fun isNetworkAvailable(activity: FragmentActivity): Boolean {
        return networkDialogBuilder(activity).isNetworkAvailable()
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        return networkDialogBuilder(context).isNetworkAvailable()
    }

    /**
     * 判断用户是否为学龄
     *
     * @param context
     */
    @JvmStatic
    fun isSchoolAge(context: Context): Boolean {
        val birthday = BirthdayCache.birthday ?: PrefsStore.getLong(context, "user_birthday", 0L)
        return AgeCalculator.isSchoolAge(birthday)
    }

    /**
     * 自定义防沉迷弹窗 制作防沉迷弹框的Builder
     */
    @JvmStatic
    fun getHealthTipsDialog(
        activity: FragmentActivity, listener: HealthTipListener
    ): PopupDialog.PopupDialogBuilder {
        return PopupDialog.PopupDialogBuilder(activity).setListener(listener)
    }

    @JvmStatic
    fun getHealthTipsDialog(
        context: Context, listener: HealthTipListener
    ): PopupDialog.PopupDialogBuilder {
        return PopupDialog.PopupDialogBuilder(context).setListener(listener)
    }

    /**
     * 防沉迷判断，true是当前禁止游戏并已弹出防沉迷弹窗，false是无需拦截
     */
    @JvmStatic
    fun checkGameTime(activity: FragmentActivity, listener: HealthTipListener): Boolean {
        // The dialog is shown only when PopupDialog.isPopupEnabled() is false and it is outside game
        // time. The return value tells whether play was blocked.
        if (!PopupDialog.isPopupEnabled() && !isGameTime(activity)) {
            getHealthTipsDialog(activity, listener).show()
            return true
        }
        return false
    }

    @JvmStatic
    fun checkGameTime(context: Context, listener: HealthTipListener): Boolean {
        if (!PopupDialog.isPopupEnabled() && !isGameTime(context)) {
            getHealthTipsDialog(context, listener).show()
            return true
        }
        return false
    }

    /**
     * Collects GameTimeListener instances, and the timer callbacks notify every registered one.
     * PolicyInitializer registers its own listener here.
     */
    private val gameTimeNotifier = PendingCalls<GameTimeListener>()

    /**
     * Guards createHealthTipTimer so only one pending timer exists at a time. It is cleared inside
     * the posted callback once that timer fires.
     */
    private var gameTimeTiming = false

    /**
     * 创建Timer
     */
    internal fun createHealthTipTimer(context: Context) {
        // Arms at most one main-looper callback for today, and only for a school-age user on a
        // Friday or holiday before 21:00. No timer is armed on any other day or hour.
        if (gameTimeTiming) return
        if (isSchoolAge(context)) {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
            calendar.time = Date(curServerTime())
            var hour = calendar[Calendar.HOUR_OF_DAY]
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || HolidayChecker.isHoliday(calendar)) {
                if (hour < 21) {
                    gameTimeTiming = true
                    // Inside the window, the delay runs to the end of the hour, and listeners then
                    // hear false. At 20:40 the delay is 20 minutes.
                    if (hour == 20) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            gameTimeNotifier.notifyListeners {
                                onGameTimeChanged(false)
                            }
                            gameTimeTiming = false
                        }, 60 * 60 * 1000L - curServerTime() % (60 * 60 * 1000L))
                    } else {
                        // Before the window, the delay runs to 20:00 and listeners hear true. At
                        // 18:30, hour becomes 2 and the delay is 2 h minus 30 min, which is 90
                        // minutes.
                        hour = 20 - hour
                        Handler(Looper.getMainLooper()).postDelayed({
                            gameTimeNotifier.notifyListeners {
                                onGameTimeChanged(true)
                            }
                            gameTimeTiming = false
                        }, hour * 60 * 60 * 1000L - curServerTime() % (60 * 60 * 1000L))
                    }
                }
            }
        }
    }

    /**
     * 注册游戏时间监听
     */
    @JvmStatic
    fun registerGameTimeListener(listener: GameTimeListener) {
        gameTimeNotifier.add(listener)
    }

    /**
     * 解注册游戏时间监听
     */
    @JvmStatic
    fun unregisterGameTimeListener(listener: GameTimeListener) {
        gameTimeNotifier.remove(listener)
    }

    @JvmStatic
    fun showPrivatePolicyDialog(
        context: Context,
        disagreeState: DisagreeDisplay = DisagreeDisplay.OnLineCtrl,
        listener: PrivacyPolicyListener? = null
    ) {
        // The mode is always CN_CHINA here, whatever publishArea holds.
        createPrivatePolicyDialog(context).apply {
            setDisagreeState(disagreeState)
            setMode(CN_CHINA)
            listener?.let {
                setListener(it)
            }
        }.show()
    }

    @JvmStatic
    fun showPrivatePolicyContentDialog(
        context: Context,
        privacy: Boolean,
        overseas: Boolean,
        account: String,
    ) {
        // Delegates to the full overload with no utm values, so the named account decides the
        // region.
        showPrivatePolicyContentDialog(context, privacy, overseas, account, null, null)
    }

    @JvmStatic
    fun showPrivatePolicyContentDialog(
        context: Context,
        privacy: Boolean,
        overseas: Boolean,
        utmSource: String?,
        utmAppname: String?,
    ) {
        // Delegates to the full overload with no account, so the utm pair decides the region.
        showPrivatePolicyContentDialog(context, privacy, overseas, null, utmSource, utmAppname)
    }

    @JvmStatic
    fun showPrivatePolicyContentDialog(
        context: Context,
        privacy: Boolean,
        overseas: Boolean,
        account: String?,
        utmSource: String?,
        utmAppname: String?,
    ) {
        // Posting to the main executor lets callers invoke this from any thread, since the dialog
        // is built and shown on the main thread.
        ContextCompat.getMainExecutor(context).execute {
            createPrivatePolicyContentDialog(context).apply {
                if (privacy) {
                    // Privacy maps to policy id 1; anything else maps to 2.
                    setPolicyId(1)
                } else {
                    setPolicyId(2)
                }
                var accountSet = false
                if (!account.isNullOrEmpty()) {
                    accountSet = true
                    // The account string must equal a PolicyRegion name exactly, because valueOf
                    // throws IllegalArgumentException for any other value.
                    setAccount(PolicyRegion.valueOf(account))
                } else if (!utmSource.isNullOrEmpty() && !utmAppname.isNullOrEmpty()) {
                    accountSet = true
                    setAccount(if (overseas) {
                        PolicyRegion.GP_IXTAFEN
                    } else {
                        PolicyRegion.MAINLAND_CHINA
                    })
                    // The utm source names the account; the pair carries no contact email.
                    setCustomAccount(utmSource, "", !overseas)
                }
                // Used when no account is named and the utm pair is incomplete, so the dialog
                // always gets a region chosen by the overseas flag.
                if (!accountSet) {
                    setAccount(if (overseas) {
                        PolicyRegion.GP_IXTAFEN
                    } else {
                        PolicyRegion.MAINLAND_CHINA
                    })
                }
            }.show()
        }
    }

    /**
     * Affects only real-name dialogs shown after this call, because the channel is read when each
     * dialog is shown.
     */
    fun setChannel(channel: String) {
        this.channel = channel
    }

    @JvmStatic
    fun getVersionName(): String = "1.7.53"

    /**
     * Type 1 here and type 2 below line up with the policy ids used for privacy and for the other
     * policy in showPrivatePolicyContentDialog. Both always use the mainland region.
     */
    @JvmStatic
    fun getPrivatePolicyContent(context: Context) =
        createPolicyContent(context).setTextColor(4013373).setBackgroundColor(-1)
            .setType(1).setAccount(PolicyRegion.MAINLAND_CHINA).build()

    @JvmStatic
    fun getTermsOfServiceContent(context: Context) =
        createPolicyContent(context).setTextColor(4013373).setBackgroundColor(-1)
            .setType(2).setAccount(PolicyRegion.MAINLAND_CHINA).build()

    @JvmStatic
    fun isAcceptedPrivatePolicy(): Boolean {
        // Reads the shared store without loading prefs, so it reflects only what start or the
        // Context overload has already restored.
        return PolicyStateStore.policyFlags.hasState(1L)
    }

    @JvmStatic
    fun isAcceptedPrivatePolicy(context: Context): Boolean {
        if (!initialized) {
            // Attaches the prefs-backed store so this works before initialize. After
            // PolicyInitializer.start, the store is already attached.
            PolicyStateStore.policyFlags.restoreState(PrefFlagState(context, "policy_state"))
        }
        return PolicyStateStore.policyFlags.hasState(1L)
    }

    @JvmStatic
    fun createPrivatePolicyContentDialog(activity: FragmentActivity) =
        PolicyContentDialog.PolicyContentDialogBuilder(activity)

    @JvmStatic
    fun createPrivatePolicyContentDialog(context: Context) =
        PolicyContentDialog.PolicyContentDialogBuilder(context)

    @JvmStatic
    fun createPrivatePolicyDialog(activity: FragmentActivity) =
        PrivacyPolicyDialog.PrivacyPolicyDialogBuilder(activity)

    @JvmStatic
    fun createPrivatePolicyDialog(context: Context) =
        PrivacyPolicyDialog.PrivacyPolicyDialogBuilder(context)

    @JvmStatic
    fun createRealNameAuthDialog(activity: FragmentActivity) =
        RealNameAuthDialog.RealNameAuthDialogBuilder(activity)

    @JvmStatic
    fun createRealNameAuthDialog(context: Context) =
        RealNameAuthDialog.RealNameAuthDialogBuilder(context)

    @JvmStatic
    fun createSchoolAgeDialog(activity: FragmentActivity) =
        SchoolAgeDialog.SchoolAgeDialogBuilder(activity)

    @JvmStatic
    fun createSchoolAgeDialog(context: Context) =
        SchoolAgeDialog.SchoolAgeDialogBuilder(context)

    @JvmStatic
    fun createPolicyContent(context: Context) =
        PolicyContentBuilder(context)

    @JvmStatic
    fun initialize(context: Application, remoteSource: RemoteParams.Source) {
        // Always enables mainland mode before starting, so publishArea becomes CN_CHINA and
        // game-time tracking is set up.
        PolicyInitializer(context).enableMainlandMode().start()
    }

    /**
     * Collects options through chained calls and applies them in start. It also keeps the weakly
     * held current activity and the health-tip state that the timer and lifecycle callbacks share.
     */
    class PolicyInitializer(private val application: Application) {
        private var mainlandMode = false
        private var gameTimeEnabled = false
        private var currentActivity: WeakReference<Activity>? = null
        private var healthTipListener: HealthTipListener? = null
        /**
         * Set when a game-time event arrives with no tracked activity. The next qualifying resume
         * runs the deferred check and clears it.
         */
        private var pendingCheck = false

        fun enableMainlandMode(): PolicyInitializer {
            publishArea = CN_CHINA
            mainlandMode = true
            // Play-time limits apply in mainland mode, so their timer and tracking start with it.
            gameTimeEnabled = true
            return this
        }

        /**
         * Arms the timer, then registers a listener that runs checkGameTime on the tracked
         * activity. That listener does nothing while healthTipListener is null.
         */
        private fun setupGameTimeTracking() {
            createHealthTipTimer(application)
            registerGameTimeListener(object : GameTimeListener {
                override fun onGameTimeChanged(isGameTime: Boolean) {
                    healthTipListener?.let { listener ->
                        val activity = currentActivity?.get()
                        if (activity != null) {
                            checkGameTime(activity, listener)
                        } else {
                            pendingCheck = true
                        }
                    }
                }
            })
            // Tracks the foreground activity so timer events have a screen to show the health-tip
            // dialog on.
            application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                // 包名以这些前缀开头时不记录当前页面
                private val excludedPrefixes = arrayOf(
                    "com.bytedance",
                    "com.mbridge",
                    "com.anythink",
                    "cn.com.chinatelecom",
                    "cn.m4399",
                    "com.kwad",
                    "com.qq",
                    "com.ss.android",
                    "com.tencent",
                    "com.huawei",
                    "com.baidu",
                    "com.google",
                    "com.android",
                    "com.applovin",
                    "com.chartboost",
                    "com.inmobi",
                    "com.facebook",
                    "com.vungle",
                    "com.smaato",
                    "com.adcolony",
                    "com.ironsource",
                    "com.fyber",
                    "com.unity3d",
                    "com.alxad",
                    "com.amazon",
                    "net.pubnative.lite",
                )

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    val className = activity.javaClass.name
                    // Resumed activities whose class name starts with a listed package prefix
                    // never become currentActivity.
                    for (prefix in excludedPrefixes) {
                        if (className.startsWith(prefix)) {
                            return
                        }
                    }
                    // The WeakReference does not keep the activity alive, so a finished activity
                    // can still be collected while it is tracked.
                    if (currentActivity?.get() != activity) {
                        currentActivity = WeakReference(activity)
                    }
                    if (pendingCheck) {
                        // With no health-tip listener, this returns before clearing pendingCheck,
                        // so the flag stays set for a later resume.
                        val listener = healthTipListener ?: return
                        if (activity is FragmentActivity) {
                            checkGameTime(activity, listener)
                        } else {
                            checkGameTime(activity, listener)
                        }
                        pendingCheck = false
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    // Only the tracked activity clears the reference. Between its pause and the
                    // next resume, timer events set pendingCheck instead of showing a dialog.
                    if (currentActivity?.get() == activity) {
                        currentActivity = null
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {}
            })
        }

        private fun runBackgroundChecks() {
            // Registers value creators by type name before the connectivity check, so they exist
            // even offline. Any other type name gets null.
            AppStatePool.registerCreator { type ->
                when (type) {
                    "isGameTime" -> LiveValue {
                        it?.let { ctx -> isGameTime(ctx) }
                    }

                    "ageValue" -> StaticValue {
                        it?.let { ctx -> getUserAge(ctx) }
                    }

                    "gender" -> StaticValue {
                        // The second let is a plain call, so it also runs when the context is
                        // null. true maps to "girl", false to "boy", and a null result from isGirl
                        // to null.
                        it?.let { ctx -> isGirl(ctx) }.let { isGirl ->
                            if (isGirl == true) {
                                "girl"
                            } else {
                                if (isGirl == false) {
                                    "boy"
                                } else {
                                    null
                                }
                            }
                        }
                    }

                    else -> null
                }
            }

            // Without a connection, the ping and the holiday sync are both skipped for this start.
            if (!NetworkChecker.isConnected(application)) {
                return
            }

            NetworkChecker.ping(application.getString(app.policy.R.string.ew_policy_ping_url), 3, application)

            if (mainlandMode) {
                // Holidays are synced only in mainland mode. This runs on the background thread,
                // so the timer armed in start does not wait for it.
                HolidayChecker.syncHolidays(application)
            }
        }

        fun start() {
            // Evaluating the object name loads BirthdayCache and runs its initializer before
            // anything else in start.
            BirthdayCache
            // The stored flags are copied in before initialized is set. The Context overloads read
            // prefs only while initialized is false, and afterwards they trust the store.
            PolicyStateStore.policyFlags.restoreState(PrefFlagState(application, "policy_state"))
            initialized = true
            if (mainlandMode) {
                // The stored auth state is copied into the shared store only in mainland mode. In
                // other modes, realNameAuthState() keeps whatever the store already holds.
                val code = PrefsStore.getInt(application, "auth_state", AuthState.UnAuth.code)
                for (value in AuthState.values()) {
                    if (value.code == code) {
                        PolicyStateStore.authState = value
                        break
                    }
                }
            }
            // The clock is initialized before setupGameTimeTracking, because the timer computes
            // its delay from curServerTime.
            ServerClock.init(application)
            // Runs the pool registration, the ping and the holiday sync off the calling thread, so
            // start returns without waiting for the network.
            Thread { runBackgroundChecks() }.start()
            if (gameTimeEnabled) {
                setupGameTimeTracking()
            }
        }

    }
}
