package stateproxy

/**
 * The foreground time (ms) of this run of the app.
 */
object SessionTimeTracker : ForegroundTimeTracker() {
    override var kept = 0L
}
