package prefs

import android.content.Context

class PrefFlagState(context: Context, spName: String, initialValue: Long = 0L) : FlagState<Long> {
    private val flags = PrefValue(context, spName, initialValue)

    override fun hasState(mask: Long, action: (() -> Unit)?) = hasFlagsAndRun(mask, action)
    fun setFlag(mask: Long) {
        flags.set(flags.get() or mask)
    }
    fun hasFlagsAndRun(mask: Long, action: (() -> Unit)?) = (((flags.get() and mask) == mask).also { if (it && action != null) action() })
    // Sets the flag only if none of the mask bits were set before and the action agrees.
    fun trySetFlag(mask: Long, action: (() -> Boolean)?): Boolean {
        // Infix and binds tighter than ==, so this tests (flags and mask) == 0.
        val can = flags.get() and mask == 0L
        if (can && action != null)
            if (action())
                setFlag(mask)

        // Returns whether the bits were free, even when the action is null or declines and nothing
        // is stored.
        return can
    }

    override fun value(): Long = flags.get()
}
