/*
 * Wraps an enum's constants array in a read-only EnumEntries list backed by EnumEntriesList.
 */
package app.enums

public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
