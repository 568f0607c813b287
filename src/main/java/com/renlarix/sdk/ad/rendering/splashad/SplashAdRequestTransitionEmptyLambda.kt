/*
 * Stateless single-instance callback whose invocation does nothing.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object SplashAdRequestTransitionEmptyLambda : () -> Unit {
    override fun invoke() {}
}
