/*
 * Holds a Waiter; toString tags it for debug output.
 */
package channel

internal class SelectWaiter(
    @JvmField val handler: Waiter
) {
    override fun toString(): String = "WaiterEB($handler)"
}
