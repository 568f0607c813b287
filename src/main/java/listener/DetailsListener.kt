package listener

/** Told when the real-name check has passed, with the verified user's age. */
fun interface DetailsListener {
    fun onDetails(age: Int)
}
