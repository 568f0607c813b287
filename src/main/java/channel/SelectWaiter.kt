/*
 * Holds a Waiter; toString tags it for debug output.
 */
package channel

import kotlinx.coroutines.Waiter

internal class SelectWaiter(
    @JvmField val handler: Waiter
) {
    override fun toString(): String = "WaiterEB($handler)"
}
