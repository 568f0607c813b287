/*
 * Checks that invoking SplashAdRequestTransitionLambda makes the controller's WebView visible and
 * detaches the image from its parent. It also checks that an exception thrown during removal is
 * caught and logged under "StabilityHelper" rather than propagated.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.webkit.WebView
import android.widget.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashAdRequestTransitionLambdaTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The WebView starts out GONE, so a VISIBLE result proves the lambda changed it.
     */
    private val web = WebView(app).apply { visibility = View.GONE }
    private val controller = SplashAdController(web)

    @Test
    fun showsTheWebViewAndDetachesTheImage() {
        val parent = FrameLayout(app)
        val image = ImageView(app).also { parent.addView(it) }
        assertSame(parent, image.parent)
        SplashAdRequestTransitionLambda(image, controller)()
        assertEquals(View.VISIBLE, web.visibility)
        assertNull(image.parent)
    }

    @Test
    fun aFailedRemovalIsLoggedNotThrown() {
        val parent = object : FrameLayout(app) {
            // This parent refuses every removal, so the image has to stay attached.
            override fun removeView(view: View?) = throw IllegalStateException("locked")
        }
        val image = ImageView(app).also { parent.addView(it) }
        SplashAdRequestTransitionLambda(image, controller)()
        // The WebView is still made visible even though removal failed, so showing it does not
        // depend on the removal succeeding.
        assertEquals(View.VISIBLE, web.visibility)
        assertSame(parent, image.parent)
        val logged = ShadowLog.getLogsForTag("StabilityHelper").single()
        assertEquals("[Automatically caught]", logged.msg)
        assertEquals("locked", logged.throwable.message)
    }
}
