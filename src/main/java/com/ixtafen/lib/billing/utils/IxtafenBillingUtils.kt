package com.ixtafen.lib.billing.utils

import analytics.Analytics
import android.content.Context
import com.android.billingclient.api.Purchase
import com.ixtafen.lib.config.OnlineConfig
import com.ixtafen.ads.getSystemProperty
import com.ixtafen.lib.log.IxtafenLog
import app.signature.SignatureUtil
import core.SdkCore

object IxtafenBillingUtils {
    @JvmStatic
    fun checkSign(context: Context, productId: String?, signArray: Array<String>): Boolean {
        // Set before the early return below, so a skipped check is still recorded as started.
        SdkCore.getSdkConfig().pluginConfig.setBillingCheckStarted(true)
        // Null, empty or "1" keeps the check on; any other value, e.g. "0", returns true without
        // comparing hashes.
        val signIgnoreMsg = OnlineConfig.getString("inapp_check_sign", null)
        if (!signIgnoreMsg.isNullOrEmpty() && "1" != signIgnoreMsg) {
            return true
        }
        var sign = SignatureUtil.getSignatureHash(context)
        // In debug builds, setting debug.ixtafen.billing.sign to "1" or "true" swaps the hash for
        // "test", which fails unless signArray contains "test".
        if (SdkCore.isDebug()) {
            val signTest = getSystemProperty("debug.ixtafen.billing.sign")
            if (!signTest.isNullOrEmpty()
                && ("1" == signTest || "true" == signTest)
            ) {
                IxtafenLog.logBilling("【订单异常】签名异常，拒绝发起购买:test")
                sign = "test"
            }
        }
        var msg = ""
        // An empty signArray rejects every hash.
        if (!signArray.contains(sign)) {
            msg = "sign"
        }
        if (msg.isNotEmpty()) {
            // item_id is put only when productId is non-null, because the map holds non-null
            // values.
            val params = mutableMapOf<String, Any>().apply {
                if (productId != null) {
                    put("item_id", productId)
                }
                put("sign_hash", sign)
                put("flags", "apk_error")
            }
            Analytics.logEvent(context, "pay_identify", params)
            return false
        }
        return true
    }

    @JvmStatic
    fun checkOrder(context: Context, purchaseList: List<Purchase>?): Boolean {
        // Returns true without logging an event or setting the started flag.
        if (purchaseList.isNullOrEmpty()) {
            // 无购买凭证不做校验
            return true
        }

        val orderList = purchaseList.toOrderInfoList()
        // 这里只校验首条数据
        return checkOrder(context, orderList[0])
    }

    @JvmStatic
    fun checkOrder(
        context: Context,
        isPurchased: Boolean,
        productId: String?,
        orderId: String?,
        profileId: String?,
    ): Boolean {
        // createOrderInfo sets isAutoRenewing to false, so orders built from loose fields always
        // reach the one-time order check.
        return checkOrder(context, createOrderInfo(isPurchased, productId, orderId, profileId))
    }

    @JvmStatic
    private fun checkOrder(context: Context, orderInfo: OrderInfo): Boolean {
        SdkCore.getSdkConfig().pluginConfig.setBillingCheckStarted(true)
        // Stays null unless the order is flagged, and that choice picks the event and the return
        // value below.
        var newOrderInfo: OrderInfo? = null
        if (SdkCore.isDebug()) {
            val orderIdTest =
                getSystemProperty("debug.ixtafen.billing.order")
            val profileIdTest =
                getSystemProperty("debug.ixtafen.billing.profile")
            // Debug property that appends "_test" to the order id of a one-time order; it changes
            // the OrderInfo it was given.
            if (!orderIdTest.isNullOrEmpty()
                && ("1" == orderIdTest || "true" == orderIdTest)
                && !orderInfo.isAutoRenewing
            ) {
                orderInfo.orderId = orderInfo.orderId + "_test"
            }
            if (!profileIdTest.isNullOrEmpty()
                && ("1" == profileIdTest || "true" == profileIdTest)
                && !orderInfo.isAutoRenewing
            ) {
                // Debug property that clears the profile id of a one-time order, which leads to
                // the missing-profile branch.
                orderInfo.profileId = null
            }
        }

        // Subscriptions and unpurchased orders always pass, and the remote "inapp_check_order"
        // value defaults to 1, so the check runs when it is unset.
        if (orderInfo.isPurchased
            && !orderInfo.isAutoRenewing
            && OnlineConfig.getInt("inapp_check_order", 1) == 1
        ) {
            // google的订单位数固定29位
            // 取前三位"GPA"固定匹配，只校验长度
            val orderId = orderInfo.orderId
            if (orderId != null && (!orderId.startsWith("GPA") || orderId.length == 29)) {
                var msg = ""
                IxtafenLog.logBilling("【订单异常】订单号异常:${orderId}")
                val profileId = orderInfo.profileId
                // A null or empty profile id is the only thing that flags the order.
                if (profileId.isNullOrEmpty()) {
                    IxtafenLog.logBilling("【订单异常】obfuscatedProfileId异常:$profileId")
                    msg = "作弊订单"
                    newOrderInfo = orderInfo
                }

                if (msg.isNotEmpty()) {
                    IxtafenLog.logBilling(msg)
                }
            }
        }
        // Set on every path, including skipped checks, before the event is logged.
        SdkCore.getSdkConfig().pluginConfig.setOrderCheckFinished(true)

        if (newOrderInfo != null) {
            val params = mutableMapOf<String, Any?>().apply {
                put("item_id", newOrderInfo.productId)
                put("order_id", newOrderInfo.orderId)
                put("sign_hash", SignatureUtil.getSignatureHash(context))
                put("flags", "orderid&profid_error")
                put("payextra_profid", newOrderInfo.profileId)
            }
            // filterValues drops null entries so the map fits Map<String, Any>; e.g. a null
            // orderId leaves order_id out.
            Analytics.logEvent(context, "pay_identify", params.filterValues { it != null }.mapValues { it.value!! })

            return false
        } else {
            val params = mutableMapOf<String, Any?>().apply {
                val proId = orderInfo.productId
                if (proId != null) {
                    put("item_id", proId)
                }
                put("order_id", orderInfo.orderId)
                put("sign_hash", SignatureUtil.getSignatureHash(context))
                put("flags", "normal")
                put("payextra_profid", orderInfo.profileId)
            }
            Analytics.logEvent(context, "pay_identify", params.filterValues { it != null }.mapValues { it.value!! })

            return true
        }
    }

    /**
     * 订单信息
     * [isPurchased] 是否购买成功
     * [isAutoRenewing] 是否订阅 true为订阅，false为一次性购买
     * [orderId] 订单号
     * [productId] 产品ID
     * [profileId] 用户id
     */
    private class OrderInfo(private val purchase: Purchase?) {
        var productId: String? = null
        var orderId: String? = null
        /**
         * False for a null purchase; createOrderInfo then overwrites it with its own argument.
         */
        var isPurchased: Boolean =
            purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        var isAutoRenewing: Boolean = true
        var profileId: String? = null
    }

    private fun Purchase.toOrderInfo(): OrderInfo {
        val orderInfo = OrderInfo(this)
        orderInfo.orderId = orderId
        val products = products
        // Only the first product id is kept, and an empty product list leaves productId null.
        if (products.isNotEmpty()) {
            orderInfo.productId = products[0]
        }
        orderInfo.isAutoRenewing = isAutoRenewing
        // Null when accountIdentifiers is absent, which counts as a missing profile in the order
        // check.
        orderInfo.profileId = accountIdentifiers?.obfuscatedProfileId
        return orderInfo
    }

    private fun createOrderInfo(
        isPurchased: Boolean,
        productId: String?,
        orderId: String?,
        profileId: String?,
    ): OrderInfo {
        val orderInfo = OrderInfo(null)
        orderInfo.orderId = orderId
        if (productId != null) {
            orderInfo.productId = productId
        }
        orderInfo.isPurchased = isPurchased
        orderInfo.isAutoRenewing = false
        orderInfo.profileId = profileId
        return orderInfo
    }

    private fun List<Purchase>.toOrderInfoList(): List<OrderInfo> {
        return ArrayList<OrderInfo>().also {
            for (item in this) {
                it.add(item.toOrderInfo())
            }
        }
    }
}
