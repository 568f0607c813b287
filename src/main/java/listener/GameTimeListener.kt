package listener

/** Told when the allowed play hour of a school-age user begins (true) or ends (false). */
fun interface GameTimeListener {
    fun onGameTimeChanged(isGameTime: Boolean)
}
