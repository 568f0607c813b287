@file:JvmName("SdkX")

package com.ixtafen.sdkx

import ads.AdManager
import ads.SdkXAdapter

/** The SDK layer the game and the app's parts call. */
val sdkX: SdkXComponent get() = SdkXAdapter

/** The ads part of the SDK layer. */
val ads: AdsComponent get() = AdManager
