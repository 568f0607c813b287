package app.enums

// The constants of an enum class as a list, in ordinal order.
interface EnumEntries<E : Enum<E>> : List<E>
