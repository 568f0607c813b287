/*
 * Turns on crash, error and ANR reporting, first gated by the SDK reporting setting and then by a
 * separate feature check for each. register starts three independent checks, and each callback
 * enables its handler only when its check succeeds. Crash shield and thread checking are enabled
 * only from the crash-report callback, and each also needs its own feature to be enabled.
 */
package app.crash

import androidx.annotation.RestrictTo
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler
import sdk.SdkSettings

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CrashReporter {
    @JvmStatic
    fun register() {
        // With reporting disabled, no feature check runs and no handler is enabled.
        if (!SdkSettings.isReportingEnabled()) {
            return
        }
        FeatureManager.checkFeature(
            FeatureManager.Feature.CrashReport
        )
        { success ->
            onCrashReport(
                success
            )
        }
        FeatureManager.checkFeature(
            FeatureManager.Feature.ErrorReport
        )
        { success ->
            onErrorReport(
                success
            )
        }
        FeatureManager.checkFeature(
            FeatureManager.Feature.AnrReport
        )
        { success ->
            onAnrReport(
                success
            )
        }
    }

    private fun onCrashReport(success: Boolean) {
        if (success) {
            CrashHandler.enable()
            if (FeatureManager.isEnabled(
                    FeatureManager.Feature.CrashShield
                )
            ) {
                // The reporter and the handler for crash shield are always enabled together.
                ExceptionAnalyzer.enable()
                CrashShieldHandler.enable()
            }
            if (FeatureManager.isEnabled(
                    FeatureManager.Feature.ThreadCheck
                )
            ) {
                ThreadCheckHandler.enable()
            }
        }
    }

    private fun onErrorReport(success: Boolean) {
        if (success) {
            ErrorReportHandler.enable()
        }
    }

    private fun onAnrReport(success: Boolean) {
        if (success) {
            ANRHandler.enable()
        }
    }
}
