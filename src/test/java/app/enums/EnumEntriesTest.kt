/*
 * Tests enumEntries, which presents an enum's values array as a list: indexed get, contains and
 * indexOf, bounds checks and a Java serialization round trip. The shuffled case shows that
 * contains and indexOf look an entry up by its ordinal slot instead of scanning. RED has ordinal 0
 * but slot 0 holds GREEN, so RED is not found. GREEN has ordinal 1 but slot 1 holds RED, so
 * indexOf gives -1.
 */
package app.enums

import org.junit.Assert.*
import org.junit.Test
import java.io.*

class EnumEntriesTest {
    enum class Color { RED, GREEN, BLUE }

    private val entries = enumEntries(Color.values())

    @Test
    fun getContainsIndexOf() {
        assertSame(Color.GREEN, entries[1])
        assertTrue(Color.BLUE in entries)
        assertEquals(2, entries.indexOf(Color.BLUE))
    }

    @Test
    fun boundsAndOrdinalSlot() {
        assertThrows(IndexOutOfBoundsException::class.java) { entries[3] }
        assertThrows(IndexOutOfBoundsException::class.java) { entries[-1] }
        val shuffled = enumEntries(arrayOf(Color.GREEN, Color.RED, Color.BLUE))
        assertFalse(Color.RED in shuffled)
        assertEquals(-1, shuffled.indexOf(Color.GREEN))
    }

    @Test
    fun serializationRoundTrip() {
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(entries) } }
        val back = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() }
        assertTrue(back is EnumEntries<*>)
        assertEquals(entries, back)
        // After deserialization the list still hands out the same RED constant, not a copy.
        assertSame(Color.RED, (back as List<*>)[0])
    }
}
