package app.internal

// A marker object known by its name.
class NamedMarker(val name: String) {
    override fun toString(): String = "<$name>"
}

object ThreadLocals {
    // A value per thread; the marker names it.
    fun <T> create(name: NamedMarker): ThreadLocal<T> = ThreadLocal()
}
