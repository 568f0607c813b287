package listener

/** Told when the health-tips dialog is closed by either of its buttons. */
fun interface HealthTipListener {
    fun onExit()
}
