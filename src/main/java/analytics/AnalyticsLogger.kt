package analytics

import events.AnalyticsEvent
import io.reactivex.rxjava3.core.Scheduler

object AnalyticsLogger {


  private var worker: Scheduler.Worker? = null

  fun trackEvent(event: String, properties: Map<String, Any>?, eventType: Int) {
    // Nothing is scheduled while worker is null. The timestamp is taken when the task runs, not
    // when trackEvent is called.
    worker?.schedule {
      val currentTimeMillis = System.currentTimeMillis()
      AnalyticsEvent(event, currentTimeMillis, 0, eventType)
    }
  }

  fun trackNamedEvent(name: String, properties: String?, eventType: Int) {
    // Named events are scheduled but record nothing
    worker?.schedule { }
  }


}
