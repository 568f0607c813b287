package callbacks

open class PendingCalls<CALL> {
    private val calls = HashSet<CALL>()

    fun add(call: CALL) {
        calls.add(call)
    }

    fun remove(call: CALL) {
        calls.remove(call)
    }

    // Iterates over a snapshot so callbacks may change the set; entries removed meanwhile are skipped.
    fun notifyListeners(call: CALL.() -> Unit) {
        if (calls.isEmpty())
            return
        // Entries added by a callback during this dispatch wait until the next notifyListeners.
        val recipients = HashSet<CALL>().also { it.addAll(calls) }
        recipients.forEach {
            if (calls.contains(it))
                call(it)
        }
    }
}
