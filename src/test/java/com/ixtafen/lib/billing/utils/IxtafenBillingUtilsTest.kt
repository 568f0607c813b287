/*
 * Tests IxtafenBillingUtils.checkSign and checkOrder through the pay_identify events they send to
 * Analytics listeners. A listener is added before each test and removed after it, and testMode is
 * reset, so a debug override in one test does not leak into the next. debug turns testMode on and
 * sets a system property to 1, which these tests use to make a purchase look forged.
 */
package com.ixtafen.lib.billing.utils

import analytics.Analytics
import app.signature.SignatureUtil
import com.android.billingclient.api.Purchase
import core.SdkCore
import listener.AnalyticsListener
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class IxtafenBillingUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Map<String, Any>>()
    private val listener = object : AnalyticsListener {
        override fun onEvent(event: String, params: Map<String, Any>) {
            // Only pay_identify events are kept, so each check's own report can be counted.
            if (event == "pay_identify") events.add(params)
        }

        override fun onProperty(name: String, value: String) {}
    }
    /**
     * testMode is a static field, read by reflection and set with a null receiver.
     */
    private val testMode = Class.forName("com.ixtafen.ads.UtilsKtKt").getDeclaredField("testMode").apply { isAccessible = true }
    /**
     * An order id of the usual Google form, which checkOrder lets pass.
     */
    private val gpa = "GPA.1234-5678-9012-34567"

    @Before
    fun start() = Analytics.listeners.add(listener)

    @After
    fun stop() {
        Analytics.listeners.remove(listener)
        testMode.setBoolean(null, false)
    }

    private fun debug(property: String) {
        testMode.setBoolean(null, true)
        ShadowSystemProperties.override(property, "1")
    }

    @Test
    fun checkSignMatchesTheApkSignature() {
        val hash = SignatureUtil.getSignatureHash(app)
        assertTrue(IxtafenBillingUtils.checkSign(app, "gems_100", arrayOf(hash)))
        // A passing check marks the billing check as started and sends no event.
        assertTrue(SdkCore.getSdkConfig().pluginConfig.isBillingCheckStarted())
        assertTrue(events.isEmpty())

        assertFalse(IxtafenBillingUtils.checkSign(app, "gems_100", arrayOf("other")))
        // A mismatch sends exactly one event carrying the item, the real hash and the flag
        // apk_error.
        assertEquals(listOf("gems_100", hash, "apk_error"), listOf("item_id", "sign_hash", "flags").map { events.single()[it] })

        debug("debug.ixtafen.billing.sign")
        assertFalse(IxtafenBillingUtils.checkSign(app, null, arrayOf(hash)))
        // With the sign override on, the check fails even though the hash matches, and the event
        // reports "test" as the hash.
        assertEquals("test", events.last()["sign_hash"])
    }

    @Test
    fun checkOrderInItsThreeForms() {
        // A null purchase list passes and sends no event.
        assertTrue(IxtafenBillingUtils.checkOrder(app, null))
        assertTrue(events.isEmpty())
        // A subscription is not checked; a Google order id of the usual length passes.
        for (json in listOf("""{"orderId":"12345","productId":"vip","autoRenewing":true}""", """{"orderId":"$gpa","productId":"gems"}""")) {
            assertTrue(IxtafenBillingUtils.checkOrder(app, listOf(Purchase(json, "sig"))))
        }
        // Each purchase checked, the subscription included, sends one event flagged normal.
        assertEquals(listOf("normal", "normal"), events.map { it["flags"] })
        assertTrue(SdkCore.getSdkConfig().pluginConfig.isOrderCheckFinished())

        // In the five-argument form, order id 12345 with the flag true and no profile id fails
        // with orderid&profid_error. A profile id, or the flag false, lets it pass.
        assertFalse(IxtafenBillingUtils.checkOrder(app, true, "gems", "12345", null))
        assertEquals("orderid&profid_error", events.last()["flags"])
        assertTrue(IxtafenBillingUtils.checkOrder(app, true, "gems", "12345", "profile-1"))
        assertTrue(IxtafenBillingUtils.checkOrder(app, false, "gems", "12345", null))
    }

    @Test
    fun debugOverridesMakeAnOrderLookForged() {
        debug("debug.ixtafen.billing.order")
        assertTrue(IxtafenBillingUtils.checkOrder(app, true, "gems", gpa, "profile-1"))
        // The order override appends _test to the reported order id, yet the check still passes.
        assertEquals("${gpa}_test", events.last()["order_id"])
        debug("debug.ixtafen.billing.profile")
        // The profile override added on top makes the same order fail, because both properties
        // stay set until the test ends.
        assertFalse(IxtafenBillingUtils.checkOrder(app, true, "gems", gpa, "profile-1"))
    }
}
