/*
 * Schedules analytics work on an optional RxJava worker, so both calls do nothing while the worker
 * is null. trackEvent builds an AnalyticsEvent stamped with the current time and channel count.
 */
package analytics

import events.AnalyticsEvent
import io.reactivex.rxjava3.core.Scheduler

object AnalyticsLogger {


  private var worker: Scheduler.Worker? = null

  fun trackEvent(event: String, properties: Map<String, Any>?, channelCount: Int) {
    worker?.schedule {
      AnalyticsEvent(event, System.currentTimeMillis(), 0, channelCount)
    }
  }

  fun trackNamedEvent(name: String, value: String?, channelCount: Int) {
    // Named events are scheduled but record nothing
    worker?.schedule { }
  }


}
