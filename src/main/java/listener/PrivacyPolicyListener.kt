package listener

/**
 * Told the user's choice in the privacy-policy dialogs.
 */
interface PrivacyPolicyListener {
    fun onAccept()

    fun onExit()
}
