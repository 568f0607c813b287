/*
 * Hands out the COROUTINE_SUSPENDED constant through a function typed as Any.
 */
package coroutines

public fun coroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED
