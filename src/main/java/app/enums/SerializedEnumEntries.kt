/*
 * Serialized form of an EnumEntriesList: it keeps the enum class and rebuilds the list from it
 * when read back.
 */
package app.enums

import java.io.Serializable

class SerializedEnumEntries<E : Enum<E>>(entries: Array<E>) : Serializable {
    /**
     * The array's element type, such as Color for an Array<Color>, is the only state written out.
     */
    private val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>

    /**
     * Rebuilds the list from the class's current constants, in declaration order.
     */
    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object
}
