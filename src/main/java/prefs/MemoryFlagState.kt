/*
 * Keeps Long bit flags in memory, starting at zero; hasState delegates to hasFlagsAndRun, and
 * restoreState copies another FlagState's value.
 */
package prefs

class MemoryFlagState : FlagState<Long> {
    private var flags: Long = 0L

    override fun hasState(mask: Long, action: (() -> Unit)?) = hasFlagsAndRun(mask, action)
    /**
     * True only when every mask bit is set, e.g. flags 0b110 with mask 0b010 runs the action.
     */
    fun hasFlagsAndRun(mask: Long, action: (() -> Unit)?) = (((flags and mask) == mask).also { if (it && action != null) action() })

    fun restoreState(state: FlagState<Long>) {
        flags = state.value()
    }

    override fun value(): Long = flags
}
