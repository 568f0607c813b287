package listener

/** Told when the user leaves the real-name check (the exit button of the prompt). */
fun interface ExitListener {
    fun onExit()
}
