// Stands in for the Renlarix ad SDK's SplashAdController (not published): holds the splash ad's web view.
package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

class SplashAdController(val webView: WebView)
