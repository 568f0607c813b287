/*
 * Reads screen facts from a Context: size class and orientation from the current Configuration,
 * and the status bar height in pixels through a reflected system dimension resource. Each call
 * reads the configuration again, so results follow rotation and other configuration changes.
 */
package app.policy

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration

object ScreenInfo {

    // 检查设备是否为大屏设备
    fun isLargeScreen(context: Context): Boolean {
        // 通过 Configuration 获取设备屏幕布局的相关信息
        val screenLayout = context.resources.configuration.screenLayout
        // 使用 screenLayout 和 Configuration.SCREENLAYOUT_SIZE_MASK 来确定屏幕大小
        // Configuration.SCREENLAYOUT_SIZE_LARGE 或更大表示大屏
        return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    //判断设备是否处于竖屏
    fun isPortrait(context: Context): Boolean {
        // Landscape and undefined orientations both return false.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    //反射 获取状态栏高度
    fun getStatusBarHeight(context: Context): Int {
        var height = 0 //获取失败时为0
        try {
            @SuppressLint("PrivateApi") val clazz =
                Class.forName("com.android.internal.R\$dimen")
            val instance = clazz.newInstance()
            // The reflected field holds a resource id, not a size; the next line turns that id
            // into pixels for the current display density.
            height = clazz.getField("status_bar_height")[instance].toString().toInt()
            // 根据资源 id 取得状态栏高度的像素值
            height = context.resources.getDimensionPixelSize(height)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Any failure, from a missing class or field to an unknown resource id, ends here and
            // gives the caller 0.
            height = 0
        }
        return height
    }
}
