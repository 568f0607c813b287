/*
 * Debug-panel helpers for the policy SDK. They cover a disk-cached age value, the birthday derived
 * from it, and view callbacks that show tip dialogs or fill a row's title and value TextViews. The
 * row values report real-name auth, play-time and privacy-policy status. The bind actions expect a
 * view holding tv_title and tv_value, and each reads the SDK state when it runs, so invoking one
 * again refreshes the row.
 */
package app.policy

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.item.ValueInfo
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.AuthState
import java.util.Calendar

object BirthdayCache {

    /**
     * Parses the cached string with toInt, which throws NumberFormatException on text that is not
     * a whole number.
     */
    val ParseIntFunction: String.() -> Int = { toInt() }
    /**
     * Holds an age in years, not a date. The default Int.MIN_VALUE counts as unset, so birthday is
     * null and the age dialog shows the unverified message. With age 30, birthday is today's
     * server-time calendar moved back 30 years.
     */
    private var birthdayInfo =
        DiskCacheLong("birthday", ParseIntFunction, Int.MIN_VALUE)

    /**
     * Returns the same cache object on every call, typed as ValueInfo.
     */
    fun getBirthdayInfo(): ValueInfo<Int>? {
        return birthdayInfo
    }

    /**
     * The birthday for the age set in the debug panel (that many years before today in server
     * time), null while no age above 0 is set.
     */
    val birthday: Long?
        get() = birthdayInfo.value.takeIf { it > 0 }?.let { age ->
            AgeCalculator.toCalendar(ServerClock.currentTimeMillis()).apply { add(Calendar.YEAR, -age) }.timeInMillis
        }

    //展示用户修改年龄的说明
    val ShowAgeDialogAction: (View) -> Unit = {
        val age = getBirthdayInfo()!!.value
        if (age <= 0) {
            // Any age of 0 or below, including the unset default, gives the identity-not-verified
            // message; a positive age gives the edit-age message.
            AlertDialog.Builder(it.context).setMessage("未认证身份信息").show()
        } else {
            AlertDialog.Builder(it.context).setMessage("修改用户当前年龄").show()
        }
    }


    //展示关闭实名认证窗口开关的说明
    val ShowRealNameTipAction: (View) -> Unit = {
        AlertDialog.Builder(it.context).setMessage("开启后，可以关闭实名认证窗口，不强制认证").show()
    }
    //展示修改本地时间开关的说明
    val ShowGameTimeTipAction: (View) -> Unit = {
        AlertDialog.Builder(it.context).setMessage("开启后，可修改本地时间，进行签到，获取体力，提前更新素材等").show()
    }


    //绑定实名认证状态
    val BindRealNameStatusAction: (View) -> Unit = {
        val context = it.context
        val authState = EwPolicySDK.realNameAuthState(context)
        it.findViewById<TextView>(R.id.tv_title).text = "实名认证(点击调用)"
        it.findViewById<TextView>(R.id.tv_value).text = when (authState) {
            // This when is an expression with no else branch, so it must list every AuthState; a
            // new state needs its own label here.
            EwPolicySDK.AuthState.UnAuth -> "未认证"
            AuthState.SkippedAuth -> "已跳过认证"
            AuthState.LocalIDCardNoAuth -> "身份证简单校验"
            AuthState.ServiceAutoPassAuth -> "服务器假验证"
            AuthState.DatabaseCompareAuth -> "数据库对比验证"
            AuthState.RealAuth -> "已联网实名验证"
        }
    }

    //绑定游戏时间状态
    val BindGameTimeAction: (View) -> Unit = {
        val context = it.context
        it.findViewById<TextView>(R.id.tv_title).text = "处于可游戏时间(仅国内)"
        it.findViewById<TextView>(R.id.tv_value).text = if (EwPolicySDK.isGameTime(context)) {
            "是"
        } else {
            "否"
        }
    }

    //绑定隐私政策
    val BindPrivacyPolicyAction: (View) -> Unit = {
        val context = it.context
        val accept = EwPolicySDK.isAcceptedPrivatePolicy(context)

        it.findViewById<TextView>(R.id.tv_title).text = "隐私条款"
        it.findViewById<TextView>(R.id.tv_value).text = if (accept) "已同意" else "暂未同意"
    }

    //展示实名认证框
    val ShowRealNameDialogAction: (Context) -> Unit = {
        val authBuilder = EwPolicySDK.createRealNameAuthDialog(it)

        val appKey = AppKeyProvider.instance.getAppKey(it)
        authBuilder
            .setAccountId(appKey ?: "YOUR_APP_KEY")
            .show()
    }
}
