package prefs

import android.content.Context

class PrefFlagState(context: Context, prefName: String, initialValue: Long = 0L) : FlagState<Long> {
    private val flags = PrefValue(context, prefName, initialValue)

    override fun hasState(mask: Long, action: (() -> Unit)?) = hasFlagsAndRun(mask, action)
    fun setFlag(mask: Long) {
        flags.set(flags.get() or mask)
    }
    fun hasFlagsAndRun(mask: Long, action: (() -> Unit)?) = (((flags.get() and mask) == mask).also { if (it && action != null) action() })
    // Sets the flag only if none of the mask bits were set before and the action agrees.
    fun trySetFlag(mask: Long, action: (() -> Boolean)?): Boolean {
        // Infix and binds tighter than ==, so this tests (flags and mask) == 0.
        val bitsFree = flags.get() and mask == 0L
        if (bitsFree && action != null)
            if (action())
                setFlag(mask)

        // Returns whether the bits were free, even when the action is null or declines and nothing
        // is stored.
        return bitsFree
    }

    override fun value(): Long = flags.get()
}
