/*
 * Interface for a numeric flag holder: mask test with optional action, plus raw value.
 */
package prefs

interface FlagState<T : Number> {
    fun hasState(mask: T, action: (() -> Unit)? = null): Boolean
    fun value(): T
}
