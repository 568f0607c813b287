/*
 * Presents an enum constants array as a read-only List whose lookups use each constant's ordinal
 * instead of scanning the array. When serialized, it is replaced by a SerializedEnumEntries that
 * keeps only the enum class.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        // Bounds check before reading the array.
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    /**
     * Reads the slot given by the element's ordinal. A constant not held here, or one whose
     * ordinal is out of range, gives false rather than an exception.
     */
    override fun contains(element: T): Boolean {
        // Check by identity.
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: T): Int {
        // Check by identity.
        val ordinal = element.ordinal
        // An element with ordinal 2 returns 2 only if entries[2] is that same object; otherwise
        // the result is -1.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Each constant is a distinct object held in a single slot, so the last index always equals
     * the first.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    /**
     * Java serialization calls this and writes the returned object in place of this list and its
     * array.
     */
    private fun writeReplace(): Any = SerializedEnumEntries<T>(entries)
}
