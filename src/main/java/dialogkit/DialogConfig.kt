package dialogkit

/**
 * Settings of one dialog kind, shared by every builder of that kind. [values] carries what a Bundle
 * cannot hold (listeners, lambdas) across recreation: slots 0 and 1 hold the builder's own dismiss
 * and show listeners, slots 2 and 3 are the dialog's.
 */
class DialogConfig private constructor() {

    val values = arrayOfNulls<Any?>(4)

    /** Read by the popup and network dialogs; off until set (the health tips show only while it is off). */
    var isEnabled = false

    /** Window animations of the dialogs shown while it stays true (shared flag of [instance]). */
    var isAnimated = true

    /** Whether the policy was accepted through the follow-up dialog (shared flag of [instance]). */
    var accepted = false

    private var flag = false

    fun setFlag(value: Boolean) {
        flag = value
    }

    object DialogType {
        fun config(): DialogConfig = schoolAge
    }

    companion object {
        private val shared = DialogConfig()
        private val default = DialogConfig()
        private val content = DialogConfig()
        private val prompt = DialogConfig()
        private val auth = DialogConfig()
        private val popup = DialogConfig()
        private val network = DialogConfig()
        private val schoolAge = DialogConfig()

        /** The shared flags. */
        @JvmStatic
        fun instance(): DialogConfig = shared

        /** Privacy-policy dialog and its follow-up dialog. */
        @JvmStatic
        fun defaultConfig(): DialogConfig = default

        @JvmStatic
        fun contentConfig(): DialogConfig = content

        @JvmStatic
        fun promptConfig(): DialogConfig = prompt

        @JvmStatic
        fun authConfig(): DialogConfig = auth

        @JvmStatic
        fun popupConfig(): DialogConfig = popup

        @JvmStatic
        fun networkConfig(): DialogConfig = network
    }
}
