package listener

/** The two buttons of the network-error dialog. */
interface NetworkListener {
    fun onClose()

    fun onSettings()
}
