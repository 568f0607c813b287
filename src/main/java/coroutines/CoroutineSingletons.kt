/*
 * Declares three enum markers; coroutineSuspended in this package returns COROUTINE_SUSPENDED.
 */
package coroutines

public enum class CoroutineSingletons { COROUTINE_SUSPENDED, UNDECIDED, RESUMED }
